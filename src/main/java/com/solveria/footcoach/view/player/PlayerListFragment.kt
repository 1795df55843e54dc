/*
 * Shows a list of players in one of three modes picked by an integer argument: the plain list with
 * an add button and pull-to-refresh (any value but 1 or 2, or no argument), a training detail list
 * (1) whose ids go to the host activity, and a selectable add-to-training list (2) given ids to
 * skip. onCreate reads the mode and starts the presenter in it, and onCreateView inflates that
 * mode's layout, attaches its adapter and asks the presenter for data. Data comes back through
 * updateList and addItemToList. The host activity must implement IPlayerListToActivity, and
 * selection, deletion and id lists are passed to it.
 */
package com.solveria.footcoach.view.player

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import com.solveria.footcoach.R
import com.solveria.footcoach.model.Player
import com.solveria.footcoach.presenter.player.PlayerListPresenter
import com.solveria.footcoach.view.core.IPlayerListToActivity

import java.util.ArrayList

@Suppress("UNREACHABLE_CODE")
class PlayerListFragment : Fragment(), PlayerListView {

    /**
     * Each adapter is lateinit and set only by its initialise method. Which ones exist depends on
     * what the presenter calls for the current mode, and reading one that was never set throws.
     */
    private lateinit var playersAdapter: PlayerAdapter
    private lateinit var playerDetailListAdapter: PlayerDetailListAdapter
    private lateinit var playersAddToAdapter: PlayerAddToAdapter
    /**
     * Mode read from the arguments in onCreate. It stays null with no argument, which every branch
     * treats like the plain list.
     */
    private var method: Int? = null
    private lateinit var playerListPresenter: PlayerListPresenter
    /**
     * This and progressBar are assigned only in the plain-list branch of onCreateView, so the
     * refresh and progress methods rely on that mode.
     */
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var progressBar: ProgressBar
    /**
     * Held only between onAttach and onDetach. The !! uses below throw if called while detached.
     */
    private var activityCallback: IPlayerListToActivity? = null
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult.
     */
    private val TAG_ADD_PLAYER_RESULT = 1
    private val TAG_DETAILS_PLAYER_RESULT = 2

    /**
     * Throws ClassCastException at attach when the host lacks the callback interface, so later
     * code can assume the cast held.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is IPlayerListToActivity) {
            activityCallback = context
        } else {
            throw ClassCastException(context.toString() + " must implement IPlayerListToActivity")
        }
    }

    override fun onDetach() {
        activityCallback = null
        super.onDetach()
    }

    /**
     * The presenter is built before the mode check because every branch calls into it. For
     * example, newInstanceSelectedPlayers(2, ["a", "b"]) leads to
     * startPlayerAddToTrainingAdapter(["a", "b"]).
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        playerListPresenter = PlayerListPresenter(this)
        // 1 -> playerListTrainingDetail
        //2 --> add to training
        if ((arguments != null) && (arguments!!.containsKey(ARG_FRAGMENT_METHOD_ID))) {
            method = arguments!!.getInt(ARG_FRAGMENT_METHOD_ID)
            if ((method != null) && (method == 1)) {
                playerListPresenter.startPlayerListTrainingDetail()
            } else if ((method != null) && (method == 2)) {
                // This is null when the fragment came from newInstance rather than
                // newInstanceSelectedPlayers, and the null is passed on as is.
                val playersToIgnore = arguments!!.getStringArrayList(ARG_FRAGMENT_PLAYERS_ID)
                playerListPresenter.startPlayerAddToTrainingAdapter(playersToIgnore)
            } else {
                playerListPresenter.start()
            }
        } else {
            playerListPresenter.start()
        }
    }

    /**
     * Runs after onCreate, so the adapter for the mode should already exist. Each branch attaches
     * it before requesting data, so results have a RecyclerView to show in.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        when {
            ((method != null) && (method == 1)) -> {
                val view = inflater.inflate(R.layout.fragment_list_players_detail_list, container, false)
                val rv: RecyclerView = view.findViewById(R.id.rv_listPlayers)
                rv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                rv.adapter = playerDetailListAdapter
                val btn: Button = view.findViewById(R.id.add_players_btn)
                btn.setOnClickListener { addPlayersToTraining() }
                // Starts the detail list from an empty id list. refreshList later reloads it with
                // real ids.
                playerListPresenter.getPlayersFromIds(ArrayList())
                return view
            }
            ((method != null) && (method == 2)) -> {
                val view = inflater.inflate(R.layout.fragment_list_players_add_to_training, container, false)
                val rv: RecyclerView = view.findViewById(R.id.rv_listPlayers)
                rv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                rv.adapter = playersAddToAdapter
                // updateList sends mode 2 data to this same adapter.
                playerListPresenter.getPlayersRestricted()
                return view
            }
            else -> {
                val view = inflater.inflate(R.layout.fragment_list_players, container, false)
                val rv: RecyclerView = view.findViewById(R.id.rv_listPlayers)
                rv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                rv.adapter = playersAdapter
                val fab: FloatingActionButton = view.findViewById(R.id.fab_add_player)
                fab.setOnClickListener { newPlayer() }
                swipeRefreshLayout = view.findViewById(R.id.swipe_list_players)
                progressBar = view.findViewById(R.id.progressBar_players)
                initSwipeToRefreshView()
                // The spinner stays visible until hideRefreshProgressBar sets it to GONE.
                progressBar.visibility = View.VISIBLE
                playerListPresenter.getPlayers()
                return view
            }
        }
    }

    override fun initialise() {
        playersAdapter = PlayerAdapter(ArrayList(), this)
    }

    override fun initialisePlayerListTrainingDetail() {
        playerDetailListAdapter = PlayerDetailListAdapter(ArrayList(), this)
    }

    override fun initialisePlayerListAddToTraining() {
        playersAddToAdapter = PlayerAddToAdapter(ArrayList(), this)
    }

    /**
     * Mode 2 fills the add-to-training adapter. Every other mode goes to playersAdapter and
     * toggles the empty-state text when the view exists.
     */
    override fun updateList(playerList: List<Player>) {
        if ((method != null) && (method == 2)) {
            // toMutableList gives the adapter its own copy, so later changes to playerList don't
            // reach it.
            playersAddToAdapter.setItems(playerList.toMutableList())
            playersAddToAdapter.notifyDataSetChanged()
        } else {
            playersAdapter.setItems(playerList)
            playersAdapter.notifyDataSetChanged()
            if (playerList.isEmpty()) {
                // view is null before onCreateView or after the view is destroyed, and
                // findViewById is null if the layout has no emptyState. Either way the safe calls
                // skip the change.
                view?.findViewById<TextView>(R.id.emptyState)?.visibility = View.VISIBLE
            } else {
                view?.findViewById<TextView>(R.id.emptyState)?.visibility = View.GONE
            }
        }
    }

    override fun informPlayersIgnored(playersToIgnore: ArrayList<Player>) {
        activityCallback!!.informPlayersIgnored(playersToIgnore)
    }

    /**
     * Appends one player to the detail list and redraws the whole list.
     */
    override fun addItemToList(player: Player) {
        playerDetailListAdapter.addItem(player)
        playerDetailListAdapter.notifyDataSetChanged()

    }

    /**
     * Clears the backing list first. An empty id list then just redraws zero rows, while
     * refreshList(["p1"]) clears and asks the presenter to load p1.
     */
    fun refreshList(players: ArrayList<String>) {
        playerDetailListAdapter.playerList.clear()
        if (players.isEmpty()) {
            playerDetailListAdapter.notifyDataSetChanged()
        } else {
            playerListPresenter.getPlayersFromIds(players)
        }
    }

    /**
     * Reads the selection from the add-to-training adapter, which exists only when
     * initialisePlayerListAddToTraining ran.
     */
    fun getPlayersFromAdapter(): ArrayList<Player> {
        return playersAddToAdapter.getSelectedPlayers()
    }

    fun deletePlayerFromTraining(idPlayer: String) {
        activityCallback!!.deletePlayer(idPlayer)
    }

    /**
     * Hands the host the ids currently held by the detail list.
     */
    private fun addPlayersToTraining() {
        activityCallback!!.addPlayersToActivity(playerDetailListAdapter.playersIds())
    }


    private fun newPlayer() {
        startActivityForResult(PlayerCRUDActivity.newIntent(context!!, ""),TAG_ADD_PLAYER_RESULT)
    }

    fun viewDetailsPlayer(id: String) {
        startActivityForResult(PlayerDetailActivity.newIntent(context!!, id),TAG_DETAILS_PLAYER_RESULT)
    }


    /**
     * For both request codes, RESULT_OK shows a success toast and reloads, RESULT_CANCELED only
     * logs, and any other code shows an error. For example, code 2 with result 5 calls
     * showToastErrorUpdatePlayer. Unknown request codes are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == TAG_ADD_PLAYER_RESULT) {
            when {
                resultCode == Activity.RESULT_OK -> {
                    Toast.makeText(
                        context,
                        getString(R.string.success_adding_player),
                        Toast.LENGTH_SHORT
                    ).show()
                    // Reloads the list so the new player shows.
                    playerListPresenter.getPlayers()
                }
                resultCode == Activity.RESULT_CANCELED -> {
                    Log.i(TAG, "Operación cancelada")
                }
                else -> showToastErrorAddPlayer()
            }
        } else if (requestCode == TAG_DETAILS_PLAYER_RESULT) {
            when {
                resultCode == Activity.RESULT_OK -> {
                    Toast.makeText(
                        context,
                        getString(R.string.success_modified_player),
                        Toast.LENGTH_SHORT
                    ).show()
                    playerListPresenter.getPlayers()
                }
                resultCode == Activity.RESULT_CANCELED -> {
                    Log.i(TAG, "Operación cancelada")
                }
                else -> showToastErrorUpdatePlayer()
            }
        }
    }

    private fun showToastErrorAddPlayer() {
        Toast.makeText(context, getString(R.string.error_adding_player), Toast.LENGTH_SHORT).show()
    }

    private fun showToastErrorUpdatePlayer() {
        Toast.makeText(context, getString(R.string.error_updating_player), Toast.LENGTH_SHORT).show()
    }

    override fun showErrorDeletingPlayer() {
        Toast.makeText(context, getString(R.string.error_deleting_player), Toast.LENGTH_SHORT).show()
    }

    override fun showSuccessDeletingPlayer() {
        Toast.makeText(context, getString(R.string.success_deleting_player), Toast.LENGTH_SHORT).show()
    }

    companion object {
        private const val ARG_FRAGMENT_METHOD_ID = "methodID"
        private const val ARG_FRAGMENT_PLAYERS_ID = "playersID"
        private const val TAG = "PlayerListFragment"

        /**
         * Stores only the mode, so in mode 2 the ignore list read in onCreate is null.
         */
        fun newInstance(method: Int): PlayerListFragment {
            val args = Bundle()
            args.putInt(ARG_FRAGMENT_METHOD_ID, method)
            val fragment = PlayerListFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * Stores the mode and the ids to skip, both read back in onCreate.
         */
        fun newInstanceSelectedPlayers(method: Int, selectPlayers: ArrayList<String>): PlayerListFragment {
            val args = Bundle()
            args.putInt(ARG_FRAGMENT_METHOD_ID, method)
            args.putStringArrayList(ARG_FRAGMENT_PLAYERS_ID, selectPlayers)
            val fragment = PlayerListFragment()
            fragment.arguments = args
            return fragment
        }

    }

    /**
     * A pull to refresh reloads through the same getPlayers call as the first load.
     */
    private fun initSwipeToRefreshView() {
        swipeRefreshLayout.isEnabled = true
        swipeRefreshLayout.setOnRefreshListener {
            playerListPresenter.getPlayers()
        }
    }

    /**
     * Posted so the change runs on the view's message queue. Swiping is disabled while refreshing,
     * so a pull can't start a second load. Nothing is posted if a refresh already shows.
     */
    override fun showRefreshProgressBar() {
        if (!swipeRefreshLayout.isRefreshing) {
            swipeRefreshLayout.post {
                swipeRefreshLayout.isRefreshing = true
                swipeRefreshLayout.isEnabled = false
            }
        }
    }

    /**
     * Swiping is re-enabled before the indicator stops. progressBar is hidden even when no refresh
     * was showing, so this also ends the first-load spinner.
     */
    override fun hideRefreshProgressBar() {
        if (swipeRefreshLayout.isRefreshing) {
            swipeRefreshLayout.post {
                swipeRefreshLayout.isEnabled = true
                swipeRefreshLayout.isRefreshing = false
            }
        }
        progressBar.visibility = View.GONE
    }

    /**
     * Finds the key's position in demarcation_keys and returns the entry at the same position in
     * demarcation_values. For example, a key at index 3 gives demarcation_values[3]. An unknown
     * key gives an empty string. The two arrays must line up by position.
     */
    fun getDemarcationValueFromKey(key: String): String {
        var value = ""
        val arrayKeys = resources.getStringArray(R.array.demarcation_keys)
        val index = arrayKeys.indexOf(key)
        if (index != -1) {
            val arrayValues = resources.getStringArray(R.array.demarcation_values)
            value = arrayValues[index]
        }
        return value
    }

    /**
     * Only the positive button deletes, and success or failure comes back through
     * showSuccessDeletingPlayer or showErrorDeletingPlayer. It returns true as soon as the dialog
     * shows, before the user answers.
     */
    fun deletePlayer(player: Player): Boolean {
        val mBuilder = AlertDialog.Builder(context!!)
        mBuilder.setTitle(getString(R.string.text_delete_player))
        mBuilder.setMessage(getString(R.string.text_delete_player_confirm_message))
        mBuilder.setPositiveButton(getString(R.string.text_yes)) { dialog, _ ->
            playerListPresenter.deletePlayer(player)
        }
        mBuilder.setNeutralButton(getString(R.string.text_cancel)) { dialog, _ ->
            dialog.cancel()
        }
        val mDialog = mBuilder.create()
        mDialog.show()
        return true
    }

}
