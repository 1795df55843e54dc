/*
 * Binds a list of Match items to card rows in a RecyclerView, showing each match's date and rival
 * and sending taps to the owning fragment with that match's id. getItemViewType returns 0 or 1
 * from the row's position parity, and onCreateViewHolder uses that type to choose the card colour.
 * The colour is therefore fixed when a holder is created, and the recycler reuses a holder only
 * for rows of the same type. setItems replaces the backing list without notifying the adapter, so
 * the caller has to trigger the refresh.
 */
package com.solveria.footcoach.view.match

import android.graphics.Color
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.solveria.footcoach.R
import com.solveria.footcoach.model.Match

class MatchAdapter(
    var matchList: List<Match>, val matchListFragment: MatchListFragment
) : RecyclerView.Adapter<MatchAdapter.MatchViewHolder>() {

    override fun onBindViewHolder(holder: MatchViewHolder, position: Int) {
        holder.date.text = matchList[position].date
        holder.rival.text = matchList[position].rival

        // The lambda captures the bound position, and the id is read from matchList only when the
        // row is tapped.
        holder.itemView.setOnClickListener {
            matchListFragment.viewDetailsMatch(matchList[position].id_match)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MatchViewHolder {
        val v: View = LayoutInflater.from(parent.context).inflate(
            R.layout.adapter_match,
            parent, false
        )

        if (viewType == 0){
            val cardView: CardView = v.findViewById(R.id.card_match_list)
            cardView.setCardBackgroundColor(Color.parseColor("#FFE9E9"))
        } else {
            val cardView: CardView = v.findViewById(R.id.card_match_list)
            cardView.setCardBackgroundColor(Color.parseColor("#FFF9F9"))
        }

        return MatchViewHolder(v)
    }

    // Alternates row colours between even and odd positions
    override fun getItemViewType(position: Int): Int {
        return position%2
    }

    override fun getItemCount(): Int {
        return matchList.size
    }


    class MatchViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val date: TextView = itemView.findViewById(R.id.list_item_date_textview)
        val rival: TextView = itemView.findViewById(R.id.list_item_rival_textview)

    }

    fun setItems(items: List<Match>) {
        this.matchList = items
    }
}
