/*
 * Shows a list of players in a RecyclerView, one card per player with shirt number, full name and
 * a position label that the owning PlayerListFragment turns from a stored key into text. Tapping a
 * row asks the fragment to open that player's details, and a long press asks it to delete the
 * player. Even and odd positions use separate view types, so each card gets its alternating colour
 * once, when it is inflated. setItems only replaces the list reference.
 */
package com.solveria.footcoach.view.player

import android.graphics.Color
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.solveria.footcoach.R
import com.solveria.footcoach.model.Player

class PlayerAdapter (var playerList: List<Player>,
                     val playerListFragment: PlayerListFragment) : RecyclerView.Adapter<PlayerAdapter.PlayerViewHolder>() {

    override fun onBindViewHolder(holder: PlayerViewHolder, position: Int) {
        holder.dorsal.text = playerList[position].numDorsal.toString()
        holder.name.text = playerList[position].name + " " + playerList[position].surname
        // The player stores a demarcation key, and the fragment supplies the text shown for it.
        holder.demarcation.text = playerListFragment.getDemarcationValueFromKey(playerList[position].demarcation)

        holder.itemView.setOnClickListener {

            // The position is fixed when the row is bound, so the click acts on whichever player
            // was at that index at that moment.
            this.playerListFragment.viewDetailsPlayer(playerList[position].id_player)

        }
        holder.itemView.setOnLongClickListener {

            // The lambda's last value is the long-click result, so the Boolean from deletePlayer
            // decides whether the press counts as handled.
            this.playerListFragment.deletePlayer(playerList[position])

        }
    }

    // Inflo el layout y lo pinto
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlayerAdapter.PlayerViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.adapter_player, parent, false)
        // Set the background color for alternate row/items
        if (viewType == 0) v.findViewById<CardView>(R.id.card_player_list).setCardBackgroundColor(Color.parseColor("#EAFFF3"))
        else v.findViewById<CardView>(R.id.card_player_list).setCardBackgroundColor(Color.parseColor("#D7FFE9"))

        return PlayerViewHolder(v)
    }

    override fun getItemViewType(position: Int): Int {
        // Even positions give 0 and odd give 1 (position 3 gives 1, the darker card). This keeps
        // recycled cards in the right colour.
        return position % 2
    }

    // indico el tama√±o del RecyclerView
    override fun getItemCount(): Int {
        return playerList.size
    }

    /**
     * Looks up the three labels once per inflated card, so binding does not search the layout
     * again.
     */
    class PlayerViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView){
        val dorsal = itemView.findViewById<TextView>(R.id.player_dorsal)
        val name = itemView.findViewById<TextView>(R.id.player_name)
        val demarcation = itemView.findViewById<TextView>(R.id.player_demarcation)
    }

    fun setItems(items: List<Player>) {
        this.playerList = items
    }

}
