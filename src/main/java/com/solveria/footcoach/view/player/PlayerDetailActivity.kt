/*
 * Shows one player's details and lets the user open an edit screen for that player. The activity
 * is launched through newIntent with a player id, which onCreate reads before creating a
 * PlayerCRUDPresenter bound to this view and starting it. Data comes back through the view
 * callbacks: updateDetailsPlayer fills the name, birthdate, dorsal and position, and the trainings
 * and matches callbacks fill the two counters. The counters read the cached player, so
 * updateDetailsPlayer must run before them. Editing goes through PlayerCRUDActivity for a result,
 * and a successful edit reloads the player from the presenter.
 */
package com.solveria.footcoach.view.player

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.MenuItem
import android.widget.TextView
import android.widget.Toast

import com.solveria.footcoach.R
import com.solveria.footcoach.model.Match
import com.solveria.footcoach.model.Player
import com.solveria.footcoach.model.Training
import com.solveria.footcoach.presenter.player.PlayerCRUDPresenter

class PlayerDetailActivity : AppCompatActivity(), PlayerCRUDView {

    companion object {

        /**
         * Extra key shared by newIntent and onCreate; both must use it for the id to arrive.
         */
        private const val ARG_PARAM_PLAYER_ID = "playerID"

        /**
         * Builds the intent onCreate expects, with the id stored under ARG_PARAM_PLAYER_ID.
         */
        fun newIntent(context: Context, id: String): Intent{
            val intent = Intent(context, PlayerDetailActivity::class.java)
            intent.putExtra(ARG_PARAM_PLAYER_ID, id)
            return intent
        }
    }

    private val TAG = "PlayerDetailActivity"
    /**
     * Set by updateDetailsPlayer; the trainings and matches counters dereference it with !!, so
     * they must not be called before a player has been delivered.
     */
    private var player: Player? = null
    /**
     * Read from the launching intent; it is null if the extra is absent, and then the !! uses in
     * initialise, the edit flow and the reload throw.
     */
    private var playerId: String? = null
    private lateinit var playerCRUDPresenter: PlayerCRUDPresenter
    /**
     * Request code for the edit screen; onActivityResult ignores results that carry any other
     * code.
     */
    private val TAG_EDIT_PLAYER_RESULT = 1


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_player_detail)

        var toolbar = findViewById<Toolbar>(R.id.details_player_toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        playerId = intent.getStringExtra(ARG_PARAM_PLAYER_ID)


        // playerId is already read at this point, so it is set when view callbacks such as
        // initialise use it.
        playerCRUDPresenter = PlayerCRUDPresenter(this)
        playerCRUDPresenter.start()

    }

    /**
     * Wires the edit button and requests the player; the data returns through updateDetailsPlayer.
     */
    override fun initialise() {
        findViewById<FloatingActionButton>(R.id.edit_player_btn).setOnClickListener {
            goToEditPlayerActivity()
        }
        playerCRUDPresenter.getPlayer(playerId!!)
    }

    private fun goToEditPlayerActivity() {
        // The edit screen's result comes back to onActivityResult under TAG_EDIT_PLAYER_RESULT.
        var intent = PlayerCRUDActivity.newIntent(this, playerId!!)
        startActivityForResult(intent, TAG_EDIT_PLAYER_RESULT)
    }

    /**
     * Only the toolbar up arrow is handled, and it finishes with RESULT_CANCELED; true is returned
     * for every item, handled or not.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when(item.itemId) {
            android.R.id.home -> {
                playerNotModified()
            }
        }

        return true
    }

    override fun playerModified() {
        TODO("not implemented")
    }

    override fun playerNotModified() {
        // An empty intent with RESULT_CANCELED tells the caller that nothing changed.
        var returnIntent = Intent()
        setResult(RESULT_CANCELED, returnIntent)
        finish()
    }

    override fun updateDetailsPlayer(player: Player) {
        this.player = player
        //complete name
        findViewById<TextView>(R.id.complete_name).text = player.name + " " + player.surname

        findViewById<TextView>(R.id.birthdate).text = player.birthdate

        findViewById<TextView>(R.id.num_dorsal).text = player.numDorsal.toString()

        // The key and value arrays are parallel, so the index of the stored key picks the label.
        // For example, a demarcation found at index 2 gives demarcation_values[2], and the
        // position is then looked up in the medium arrays and appended after " - ". An unknown
        // demarcation leaves the text empty, and an unknown position leaves only the demarcation
        // label.
        val demarcation_keys = resources.getStringArray(R.array.demarcation_keys)
        val demarcation_idx = demarcation_keys.indexOf(player.demarcation)
        var pos = ""
        if(demarcation_idx != -1) {
            pos = resources.getStringArray(R.array.demarcation_values)[demarcation_idx]
            // Indices 0 to 3 select the goalkeep, defenses, medium and attack position arrays; any
            // other index adds no position.
            when(demarcation_idx) {
                0 -> {
                    val arr_keys = resources.getStringArray(R.array.position_goalkeep_keys)
                    val idx = arr_keys.indexOf(player.position)
                    if (idx != -1) {
                        pos += " - "
                        pos += resources.getStringArray(R.array.position_goalkeep_values)[idx]
                    }
                }
                1 -> {
                    val arr_keys = resources.getStringArray(R.array.position_defenses_keys)
                    val idx = arr_keys.indexOf(player.position)
                    if (idx != -1) {
                        pos += " - "
                        pos += resources.getStringArray(R.array.position_defenses_values)[idx]
                    }
                }
                2 -> {
                    val arr_keys = resources.getStringArray(R.array.position_medium_keys)
                    val idx = arr_keys.indexOf(player.position)
                    if (idx != -1){
                        pos += " - "
                        pos += resources.getStringArray(R.array.position_medium_values)[idx]
                    }
                }
                3 -> {
                    val arr_keys = resources.getStringArray(R.array.position_attack_keys)
                    val idx = arr_keys.indexOf(player.position)
                    if(idx != -1) {
                        pos += " - "
                        pos += resources.getStringArray(R.array.position_attack_values)[idx]
                    }
                }
            }
        }
        findViewById<TextView>(R.id.position).text = pos


    }

    override fun updateDetailsPlayerTrainings(trainings: ArrayList<Training>) {
        // Shows the player's count over the total; 5 training ids on the player and 8 trainings
        // gives "5 / 8".
        findViewById<TextView>(R.id.num_trainings).text = "${player!!.ids_trainings.size} / ${trainings.size}"
    }

    override fun updateDetailsPlayerMatchs(matchs: ArrayList<Match>) {
        // The same ratio for matches, using the player's ids_matchs.
        findViewById<TextView>(R.id.num_matchs).text = "${player!!.ids_matchs.size} / ${matchs.size}"
    }

    override fun showProgressBar() {
        TODO("not implemented")
    }

    override fun hideProgressBar() {
        TODO("not implemented")
    }

    /**
     * A successful edit shows a toast and asks the presenter for the player again so the screen
     * shows the new values. A cancel is only logged, and any other result code shows the error
     * toast.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        if(requestCode == TAG_EDIT_PLAYER_RESULT) {
            when(resultCode) {
                Activity.RESULT_OK -> {
                    Toast.makeText(this,
                            getString(R.string.success_modified_player),Toast.LENGTH_SHORT).show()
                    playerCRUDPresenter.getPlayer(playerId!!)
                }
                Activity.RESULT_CANCELED -> {
                    // Ha cancelado la activity CRUD
                    Log.i(TAG, "Operación cancelada")
                }
                else -> showToastErrorUpdatePlayer()
            }
        }
    }

    private fun showToastErrorUpdatePlayer() {
        Toast.makeText(this,
                getString(R.string.error_updating_player), Toast.LENGTH_SHORT).show()
    }


}
