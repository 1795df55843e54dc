/*
 * Loads players from the realtime database through the player interactor and shows them in the
 * list view in three modes: the full list, players fetched by id for a training's detail, and the
 * full list minus players already linked to a training. Each start method sets up the view for its
 * mode and builds the matching ValueEventListener, which the later get method passes to the
 * interactor, so a start call must come before its get call. The full-list and restricted
 * listeners share the players buffer, clearing and refilling it on every snapshot. A player is
 * deleted only when it has no training or match ids, and the full list is then reloaded.
 */
package com.solveria.footcoach.presenter.player

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.solveria.footcoach.model.Player
import com.solveria.footcoach.model.firebase.core.FirebaseInteractor
import com.solveria.footcoach.model.firebase.player.IPlayerInteractor
import com.solveria.footcoach.view.player.PlayerListView

class PlayerListPresenter(val playerView: PlayerListView) {
    private var playerInteractor: IPlayerInteractor = FirebaseInteractor.playerInteractor
    private var players: MutableList<Player> = mutableListOf()
    private var playersRestricted: ArrayList<String> = arrayListOf()
    private lateinit var playerListener: ValueEventListener
    private lateinit var playerListenerFromId: ValueEventListener
    private lateinit var playerListenerRestricted: ValueEventListener

    fun start() {
        playerView.initialise()
        createPlayerListener()
    }

    fun startPlayerListTrainingDetail() {
        playerView.initialisePlayerListTrainingDetail()
        createPlayerFromIdListener()
    }

    fun startPlayerAddToTrainingAdapter(playersToIgnore: ArrayList<String>?) {
        // These ids are read by the restricted listener on every snapshot, so they must be stored
        // before getPlayersRestricted is called.
        this.playersRestricted = playersToIgnore!!
        playerView.initialisePlayerListAddToTraining()
        createPlayerRestrictedListener()
    }

    fun getPlayers() {
        playerView.showRefreshProgressBar()
        // playerListener is only assigned in start(); calling this before start() throws
        // UninitializedPropertyAccessException. The progress bar is hidden when the read ends,
        // whether it succeeds or is cancelled.
        playerInteractor.getPlayers(playerListener)
    }

    /**
     * The listener built by startPlayerListTrainingDetail reads each snapshot as one Player and
     * appends it with addItemToList, so the view grows item by item instead of being replaced.
     */
    fun getPlayersFromIds(playerIds: ArrayList<String>) {
        playerInteractor.getPlayers(playerIds, playerListenerFromId)
    }

    fun getPlayersRestricted() {
        // Reads the same players as getPlayers but through the restricted listener, which filters
        // by the stored ids.
        playerInteractor.getPlayers(playerListenerRestricted)
    }

    fun deletePlayer(player: Player) {
        // A player still listed in any training or match is kept and the view shows an error
        // instead.
        if (player.ids_trainings.isEmpty() && player.ids_matchs.isEmpty()) {
            playerInteractor.deletePlayer(player.id_player)
            // Success is shown as soon as the interactor call returns, and getPlayers then
            // re-reads the list so the removed player disappears.
            playerView.showSuccessDeletingPlayer()
            getPlayers()
        } else {
            playerView.showErrorDeletingPlayer()
        }
    }

    private fun createPlayerListener() {
        playerListener = object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                // Rebuild the player list from the snapshot and update the UI
                players.clear()
                // Children that do not map to a Player give null and are skipped.
                dataSnapshot.children.forEach {
                    it.getValue(Player::class.java)?.let {
                        players.add(it)
                    }
                }
                playerView.updateList(players)
                playerView.hideRefreshProgressBar()
            }

            override fun onCancelled(databaseError: DatabaseError) {
                // Loading players failed, log a message and stop the refresh indicator
                println("loadPlayers:onCancelled ${databaseError.toException()}")
                playerView.hideRefreshProgressBar()
            }
        }

    }


    private fun createPlayerFromIdListener() {
        playerListenerFromId = object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                // Add the loaded player to the UI list
                val player = dataSnapshot.getValue(Player::class.java)!!
                playerView.addItemToList(player)
            }

            override fun onCancelled(databaseError: DatabaseError) {
                // Loading the player failed, log a message
                println("loadPlayer:onCancelled ${databaseError.toException()}")
            }
        }

    }

    private fun createPlayerRestrictedListener() {
        playerListenerRestricted = object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                // Rebuild the player list, leaving out the restricted players
                players.clear()
                dataSnapshot.children.forEach {
                    it.getValue(Player::class.java)?.let {
                        players.add(it)
                    }
                }

                // Example: with restricted ids a and c and players a, b, c in the snapshot, the
                // view is told about a and c, and the list then shows only b.
                val playersToIgnore = ArrayList<Player>(
                    players.filter { player ->
                        playersRestricted.contains(player.id_player)
                    })
                playerView.informPlayersIgnored(playersToIgnore)

                players.removeAll {
                    playersRestricted.contains(it.id_player)

                }
                playerView.updateList(players)
            }

            override fun onCancelled(databaseError: DatabaseError) {
                // Loading players failed, log a message
                println("loadPlayers:onCancelled ${databaseError.toException()}")
            }
        }

    }
}
