/*
 * Contract a player-list screen implements: setup variants, replacing or appending list items,
 * delete feedback, the refresh indicator and reporting skipped players.
 */
package com.solveria.footcoach.view.player

import com.solveria.footcoach.model.Player

interface PlayerListView {

    fun initialise()
    fun initialisePlayerListAddToTraining()
    fun initialisePlayerListTrainingDetail()
    fun updateList(playerList: List<Player>)
    fun addItemToList(player: Player)

    fun showSuccessDeletingPlayer()
    fun showErrorDeletingPlayer()
    fun showRefreshProgressBar()
    fun hideRefreshProgressBar()

    fun informPlayersIgnored(playersToIgnore: ArrayList<Player>)
}
