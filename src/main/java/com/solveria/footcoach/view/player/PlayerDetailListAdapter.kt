/*
 * Lists players as cards showing dorsal, full name and demarcation, each with a delete icon. The
 * owning PlayerListFragment turns demarcation keys into labels and carries out deletion from the
 * training. Rows alternate between two card backgrounds according to the view type, which is the
 * parity of the position. setItems and addItem only change the backing list, and redrawing is left
 * to the caller.
 */
package com.solveria.footcoach.view.player

import android.graphics.Color
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.solveria.footcoach.R
import com.solveria.footcoach.model.Player

class PlayerDetailListAdapter(var playerList: MutableList<Player>,
                              val playerListFragment: PlayerListFragment) :
        RecyclerView.Adapter<PlayerDetailListAdapter.PlayerViewHolder>() {

    class PlayerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val dorsal = itemView.findViewById<TextView>(R.id.dorsal)
        val name = itemView.findViewById<TextView>(R.id.complete_name)
        val demarcation = itemView.findViewById<TextView>(R.id.demarcation)
        val delete_btn = itemView.findViewById<ImageView>(R.id.delete_btn)
    }

    /**
     * Fills a row from playerList[position]; a click on the delete icon passes that player's
     * id_player to the fragment.
     */
    override fun onBindViewHolder(holder: PlayerViewHolder, position: Int) {


        holder.dorsal.text = playerList[position].numDorsal.toString()
        holder.name.text = playerList[position].name+ " " + playerList[position].surname
        holder.demarcation.text = playerListFragment.getDemarcationValueFromKey(playerList[position].demarcation)
        holder.delete_btn.setOnClickListener({
            playerListFragment.deletePlayerFromTraining(playerList[position].id_player)
        })

    }

    /**
     * viewType comes from getItemViewType: 0 for even positions and 1 for odd ones, which gives
     * alternating card colours.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlayerViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.adapter_player_detail_training,
                parent, false)
        if (viewType == 0) {
            v.findViewById<CardView>(R.id.card_player_detail_training).
                    setCardBackgroundColor(Color.parseColor("#EAFFF3"))
        }
        else {
            v.findViewById<CardView>(R.id.card_player_detail_training).
                    setCardBackgroundColor(Color.parseColor("#D7FFE9"))
        }
        return PlayerViewHolder(v)
    }

    override fun getItemViewType(position: Int): Int {
        // For example, position 4 gives type 0 and position 7 gives type 1.
        return position % 2
    }

    override fun getItemCount(): Int {
        return playerList.size
    }

    fun setItems(items: MutableList<Player>){
        playerList = items
    }

    fun addItem(item: Player) {
        playerList.add(item)
    }

    fun playersIds() : ArrayList<String>{
        // toSet removes duplicate ids and keeps first-occurrence order, so ids a, b, a give [a,
        // b].
        return ArrayList(playerList.map { t -> t.id_player }.toSet())
    }

}
