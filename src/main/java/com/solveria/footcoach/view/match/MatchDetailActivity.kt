/*
 * Shows one match's details and player list, taking the match id from the launching intent and
 * handing loading, deletion and player changes to a presenter that answers through the
 * MatchDetailView callbacks. The hosted player list fragment sends removals and add requests back
 * through IPlayerListToActivity. The edit and add-player screens are started for a result. Their
 * outcomes, and the presenter's success and error callbacks, call getMatch again so the details
 * and list are refreshed. The activity finishes with RESULT_OK after a deletion and with
 * RESULT_CANCELED on up navigation.
 */
package com.solveria.footcoach.view.match

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.v7.app.AlertDialog
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.MenuItem
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast

import com.solveria.footcoach.R
import com.solveria.footcoach.model.Match
import com.solveria.footcoach.model.Player
import com.solveria.footcoach.presenter.match.MatchDetailPresenter
import com.solveria.footcoach.view.core.BaseActivity
import com.solveria.footcoach.view.core.IPlayerListToActivity
import com.solveria.footcoach.view.player.PlayerAddToActivity
import com.solveria.footcoach.view.player.PlayerListFragment

class MatchDetailActivity : BaseActivity(), MatchDetailView, IPlayerListToActivity {

    companion object {

        /**
         * Extra key written by newIntent and read in onCreate; both must use it or the id never
         * arrives.
         */
        private val ARG_PARAM_MATCH_ID = "matchID"

        /**
         * Callers should launch through this so the match id is stored under the key that onCreate
         * reads.
         */
        fun newIntent(context: Context, id: String): Intent {
            val intent = Intent(context, MatchDetailActivity::class.java)
            intent.putExtra(ARG_PARAM_MATCH_ID, id)

            return intent
        }
    }

    private val TAG = "MatchDetailActivity"
    /**
     * Request codes that tell the two startActivityForResult flows apart in onActivityResult, so
     * they must stay distinct.
     */
    private val TAG_ADD_PLAYER_TO_MATCH_RESULT = 1
    private val TAG_EDIT_MATCH_RESULT = 2

    private lateinit var matchDetailPresenter: MatchDetailPresenter
    private var matchId: String? = null
    /**
     * Set only by updateDetailsMatch and null until then; the delete dialog dereferences it with
     * !!, so a deletion needs a match to have loaded first.
     */
    private var match: Match? = null
    /**
     * Created once with the activity, so every refreshList call from updatePlayerList reaches this
     * same instance.
     */
    private var playerListFragment = PlayerListFragment.newInstance(1)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail_match)

        val toolbar = findViewById<Toolbar>(R.id.details_match_toolbar)
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)

        // Null when launched without the extra; initialise then skips loading, and later !! uses
        // of matchId require it.
        matchId = intent.getStringExtra(ARG_PARAM_MATCH_ID)

        matchDetailPresenter = MatchDetailPresenter(this)
        // The presenter is assigned before start() so any view callback it triggers can already
        // use matchDetailPresenter.
        matchDetailPresenter.start()
    }

    override fun initialise() {
        val editMatchBtn = findViewById<FloatingActionButton>(R.id.edit_match_btn)
        editMatchBtn.setOnClickListener {
            goToEditMatchActivity()
        }

        val deleteMatchBtn = findViewById<FloatingActionButton>(R.id.delete_match_btn)
        deleteMatchBtn.setOnClickListener {
            createConfirmationDialog()
        }

        // The list fragment is added before the match is requested, so player results have a
        // hosted fragment to refresh.
        addFragment(playerListFragment, findViewById<FrameLayout>(R.id.fragment_container).id)

        // Only non-blank ids are loaded; for example "" or "  " request nothing.
        if(matchId != null && matchId!!.isNotBlank()){
            matchDetailPresenter.getMatch(matchId!!)
        }

    }

    private fun goToEditMatchActivity() {
        val intent = MatchCRUDActivity.newIntent(this, matchId!!)
        startActivityForResult(intent, TAG_EDIT_MATCH_RESULT)
    }

    override fun updatePlayerList(players: ArrayList<String>) {
        playerListFragment.refreshList(players)
    }

    /**
     * The removal is followed by getMatch so the details and list are reloaded after the change.
     */
    override fun deletePlayer(player: String) {
        matchDetailPresenter.deletePlayerFromMatch(player, matchId!!)
        matchDetailPresenter.getMatch(matchId!!)
    }

    override fun addPlayersToActivity(players: ArrayList<String>) {
        val intent = PlayerAddToActivity.newIntent(this, players)
        startActivityForResult(intent, TAG_ADD_PLAYER_TO_MATCH_RESULT)
    }

    override fun informPlayersIgnored(players: ArrayList<Player>) {
        TODO("not implemented")
    }

    /**
     * Caches the match for the delete dialog, then copies its fields into the text views.
     */
    override fun updateDetailsMatch(match: Match) {
        this.match = match

        findViewById<TextView>(R.id.date).setText(match.date)
        findViewById<TextView>(R.id.start_time).setText(match.start_time)
        findViewById<TextView>(R.id.end_time).setText(match.end_time)
        findViewById<TextView>(R.id.field).setText(match.field)
        findViewById<TextView>(R.id.rival).setText(match.rival)
    }

    /**
     * Finishes with RESULT_CANCELED and an empty intent, unlike matchDeleted, which reports
     * RESULT_OK.
     */
    override fun returnMatchList() {
        val returnIntent = Intent()
        setResult(Activity.RESULT_CANCELED, returnIntent)
        finish()
    }

    /**
     * Every item is reported as handled, but only the home item closes the screen.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            returnMatchList()
        }
        return true
    }

    override fun matchDeleted() {
        val returnIntent = Intent()
        setResult(Activity.RESULT_OK, returnIntent)
        finish()
    }

    /**
     * Unknown request or result codes are ignored; for an OK from the add screen, data must be
     * non-null and its extra is cast to ArrayList<Player>.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == TAG_ADD_PLAYER_TO_MATCH_RESULT) {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    val listPlayers = data!!.getSerializableExtra(PlayerAddToActivity.RETURN_PARAM_PLAYERS_SELECTED) as ArrayList<Player>
                    matchDetailPresenter.addSelectedPlayers(listPlayers, matchId!!)
                }
                Activity.RESULT_CANCELED -> Log.i(TAG, "Operación cancelada")
            }
        } else if (requestCode == TAG_EDIT_MATCH_RESULT) {
            when (resultCode) {
                Activity.RESULT_OK -> showToastSuccessModifiedMatch()

                Activity.RESULT_CANCELED -> Log.i(TAG, "Operación cancelada")
            }
        }
    }

    /**
     * The success and error paths both reload the match, so the screen refreshes either way.
     */
    override fun showToastSuccessAddPlayersToMatchAndRefresh() {
        Toast.makeText(this, getString(R.string.success_adding_players), Toast.LENGTH_SHORT).show()
        matchDetailPresenter.getMatch(matchId!!)

    }

    override fun showToastErrorAddPlayersToMatch() {
        Toast.makeText(this, getString(R.string.error_adding_players), Toast.LENGTH_SHORT).show()
        matchDetailPresenter.getMatch(matchId!!)
    }

    private fun showToastSuccessModifiedMatch() {
        Toast.makeText(this, getString(R.string.success_modified_match), Toast.LENGTH_SHORT).show()
        matchDetailPresenter.getMatch(matchId!!)
    }

    /**
     * Only the positive button deletes the cached match; the neutral button just cancels the
     * dialog.
     */
    private fun createConfirmationDialog(){
        val mBuilder = AlertDialog.Builder(this).apply {
            setTitle(getString(R.string.text_delete_match))
            setMessage(getString(R.string.text_delete_match_confirm_message))
            setPositiveButton(getString(R.string.text_yes)){_, _ ->
                matchDetailPresenter.deleteMatch(match!!)
            }
            setNeutralButton(getString(R.string.text_cancel)){dialog, _ ->
                dialog.cancel()
            }
        }
        val mDialog = mBuilder.create()
        mDialog.show()
    }

}
