package com.solveria.footcoach.view.player

import android.graphics.Color
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import com.solveria.footcoach.R
import com.solveria.footcoach.model.Player

class PlayerAddToAdapter (var playerList: MutableList<Player>,
                          val playerListFragment: PlayerListFragment) : RecyclerView.Adapter<PlayerAddToAdapter.PlayerViewHolder>()  {

    /**
     * Players whose checkbox is ticked. Unticking removes the first entry equal to that row's
     * player.
     */
    private var selectedPlayers = ArrayList<Player>()

    override fun onBindViewHolder(holder: PlayerViewHolder, position: Int) {
        holder.dorsal.text = playerList[position].numDorsal.toString()
        holder.name.text = playerList[position].name + " " + playerList[position].surname
        holder.demarcation.text = playerListFragment.getDemarcationValueFromKey(playerList[position].demarcation)

        // A recycled row shows the tick of the player it now holds; the old listener is dropped
        // first so that setting the tick changes no selection. The row's position is fixed when
        // the listener is set, so a tick adds or removes the player bound at that moment.
        holder.checkBox.setOnCheckedChangeListener(null)
        holder.checkBox.isChecked = selectedPlayers.contains(playerList[position])
        holder.checkBox.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked){
                this.selectedPlayers.add(playerList[position])
            } else {
                this.selectedPlayers.remove(playerList[position])
            }
        }

    }

    // Inflo el layout y lo pinto
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlayerAddToAdapter.PlayerViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.adapter_player_add_to, parent, false)
        // Set the background color for alternate row/items
        if (viewType == 0) v.findViewById<CardView>(R.id.card_player_add_to).setCardBackgroundColor(Color.parseColor("#EAFFF3"))
        else v.findViewById<CardView>(R.id.card_player_add_to).setCardBackgroundColor(Color.parseColor("#D7FFE9"))

        return PlayerAddToAdapter.PlayerViewHolder(v)
    }

    override fun getItemViewType(position: Int): Int {
        // Type 0 for even rows and 1 for odd, matching the two card colours.
        return position % 2
    }

    // indico el tama√±o del RecyclerView
    override fun getItemCount(): Int {
        return playerList.size
    }

    class PlayerViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView){
        val dorsal = itemView.findViewById<TextView>(R.id.player_dorsal)
        val name = itemView.findViewById<TextView>(R.id.player_name)
        val demarcation = itemView.findViewById<TextView>(R.id.player_demarcation)
        val checkBox = itemView.findViewById<CheckBox>(R.id.checked)
    }

    fun setItems(items: MutableList<Player>) {
        // removePlayersSelected changes this list in place, so a list passed here is changed too.
        this.playerList = items
    }

    fun getSelectedPlayers() : ArrayList<Player> {
        // The live list is returned, not a copy.
        return selectedPlayers
    }

    fun removePlayersSelected(playerSelected : ArrayList <String>?){
        // Drops rows whose id_player is in the given ids. A null argument throws only if the list
        // has rows. The adapter is not notified here.
        this.playerList.removeAll { playerSelected!!.contains(it.id_player) }
    }

}
