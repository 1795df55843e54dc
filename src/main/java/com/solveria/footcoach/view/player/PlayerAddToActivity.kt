/*
 * Hosts a PlayerListFragment for picking players and sends the picks back to the screen that
 * started it. The caller builds the start Intent with newIntent, and onCreate reads the list of
 * ids from that Intent and hands it to the fragment. Pressing the add button merges the fragment's
 * players with any already reported through informPlayersIgnored. It then finishes with RESULT_OK
 * and that list. The up arrow, any menu item and the system back key all finish with
 * RESULT_CANCELED and no data.
 */
package com.solveria.footcoach.view.player

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.Button

import com.solveria.footcoach.R
import com.solveria.footcoach.model.Player
import com.solveria.footcoach.view.core.BaseActivity
import com.solveria.footcoach.view.core.IPlayerListToActivity

class PlayerAddToActivity : BaseActivity(), IPlayerListToActivity {

    override fun deletePlayer(player: String) {
        TODO("not implemented")
    }

    override fun addPlayersToActivity(players: ArrayList<String>) {
        TODO("not implemented")
    }

    private lateinit var selectedPlayersIds : ArrayList<String>
    var playerFragment: PlayerListFragment? = null
    private var selectedPlayers = ArrayList<Player>()

    companion object {
        // This is the extra key the caller reads the returned players from.
        val RETURN_PARAM_PLAYERS_SELECTED = "selectedPlayerIDS"

        // newIntent writes under this key and onCreate reads under it, so both must use the same
        // value.
        private var ARG_PARAM_PLAYERS_SELECTED = "playerIDS"

        fun newIntent(context: Context, players: ArrayList<String>): Intent {
            val intent = Intent(context, PlayerAddToActivity::class.java)
            intent.putStringArrayListExtra(ARG_PARAM_PLAYERS_SELECTED, players)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_player_add_to)

        setSupportActionBar(findViewById(R.id.add_player_to_activity_toolbar))

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // This expects the Intent built by newIntent. Any other Intent leaves this without the
        // ids.
        this.selectedPlayersIds = intent.getStringArrayListExtra(ARG_PARAM_PLAYERS_SELECTED)

        // The fragment gets the already-chosen ids so it knows which players were picked before.
        playerFragment = PlayerListFragment.newInstanceSelectedPlayers(2, this.selectedPlayersIds)

        addFragment(playerFragment!!,R.id.list_players)

        val btnAdd : Button = findViewById(R.id.btn_add_players)
        btnAdd.setOnClickListener { returnPlayersToDetailActivity()}

    }



    private fun returnPlayersToDetailActivity() {
        val returnIntent = Intent()

        // This adds to players gathered earlier through informPlayersIgnored, so the result holds
        // both groups. It relies on onCreate having set playerFragment.
        this.selectedPlayers.addAll(playerFragment!!.getPlayersFromAdapter())

        returnIntent.putExtra(RETURN_PARAM_PLAYERS_SELECTED, selectedPlayers)

        setResult(Activity.RESULT_OK, returnIntent)
        finish()
    }

    /**
     * Metodo que recoge los jugadores que han llegado al adapter y estaban seleccionados.
     */
    override fun informPlayersIgnored(players: ArrayList<Player>) {
        // Players collected here stay in the list until the add button returns them.
        this.selectedPlayers.addAll(players)
    }

    // Al pulsar en la flecha de volver a atras, volvemos.
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Every menu item ends the screen as cancelled and is reported as handled.
        backToDetails()
        return true
    }

    // Si pulsamos al boton del sistema de volver, se sale normalmente.
    override fun onBackPressed() {
        backToDetails()
    }

    // Metodo que crea un intent y devuelve Result_Canceled.
    private fun backToDetails() {
        val returnIntent = Intent()
        // The returned Intent is empty, so the caller gets no players on cancel.
        setResult(Activity.RESULT_CANCELED, returnIntent)
        finish()
    }
}
