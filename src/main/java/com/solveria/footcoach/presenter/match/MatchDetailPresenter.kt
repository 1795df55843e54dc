/*
 * Drives the match detail screen. It loads one match through a Firebase value listener and
 * forwards both the details and the player ids to the view. Player removal, player addition and
 * match deletion go straight to the shared match interactor. Addition and deletion notify the view
 * right after the interactor call. Removing a player gives the view no call here.
 */
package com.solveria.footcoach.presenter.match

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.solveria.footcoach.model.Match
import com.solveria.footcoach.model.Player
import com.solveria.footcoach.model.firebase.core.FirebaseInteractor
import com.solveria.footcoach.model.firebase.match.IMatchInteractor
import com.solveria.footcoach.view.match.MatchDetailView

class MatchDetailPresenter(val matchDetailView: MatchDetailView) {

    private var matchInteractor: IMatchInteractor = FirebaseInteractor.matchInteractor
    private lateinit var matchListener: ValueEventListener

    fun start() {
        matchDetailView.initialise()
    }

    fun getMatch(id: String) {
        // A new listener replaces the field on every load, so getMatch must run before any
        // callback can use it.
        createMatchListener()
        matchInteractor.getMatch(id, matchListener)
    }

    fun deletePlayerFromMatch(playerId: String, matchId: String) {
        matchInteractor.deletePlayerFromMatch(playerId, matchId)
    }

    fun addSelectedPlayers(selectedPlayers: ArrayList<Player>, matchId: String) {
        matchInteractor.addSelectedPlayersToMatch(selectedPlayers, matchId)
        // The success toast appears once the interactor call returns, not from a database
        // callback.
        matchDetailView.showToastSuccessAddPlayersToMatchAndRefresh()
    }

    fun deleteMatch(match: Match) {
        matchInteractor.deleteMatch(match)
        // The view is told the match is gone immediately after deleteMatch returns.
        matchDetailView.matchDeleted()
    }

    private fun createMatchListener() {
        matchListener = object : ValueEventListener {

            override fun onDataChange(dataSnapshot: DataSnapshot) {
                // Details are pushed before the player list, and the list uses the same decoded
                // match. A match that no longer exists sends the screen back to the list.
                val match = dataSnapshot.getValue(Match::class.java) ?: return matchDetailView.returnMatchList()
                matchDetailView.updateDetailsMatch(match)
                // Only the keys of ids_players are passed, copied into a fresh ArrayList. For
                // example, a map holding two player ids gives a two-element list, and an empty map
                // gives an empty list.
                matchDetailView.updatePlayerList(ArrayList(match.ids_players.keys))
            }

            override fun onCancelled(databaseError: DatabaseError) {
                println("loadTrainig:onCancelled " + databaseError.toException())
            }
        }
    }

}
