/*
 * Backs the match create and edit form. A submitted match is either saved as new or updated,
 * depending on its id, and the view is told the form is done as soon as that interactor call
 * returns. An existing match is loaded into the form through a Firebase value listener.
 */
package com.solveria.footcoach.presenter.match

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.solveria.footcoach.model.Match
import com.solveria.footcoach.model.firebase.core.FirebaseInteractor
import com.solveria.footcoach.model.firebase.match.IMatchInteractor
import com.solveria.footcoach.view.match.MatchCRUDView

class MatchCRUDPresenter(val matchCRUDView: MatchCRUDView) {

    private var matchInteractor: IMatchInteractor = FirebaseInteractor.matchInteractor
    private lateinit var matchListener: ValueEventListener

    fun start() {
        matchCRUDView.initialise()
    }

    fun addOrUpdateMatch(match: Match) {
        // A null, empty or whitespace-only id counts as a new match. Any other id goes to
        // updateMatch.
        if (match.id_match.isNullOrBlank()) {
            matchInteractor.saveMatch(match)
        } else {
            matchInteractor.updateMatch(match)
        }
        matchCRUDView.matchModified()
    }

    fun getMatch(id: String) {
        // The listener is rebuilt on every call and stored before the interactor receives it.
        // Calling getMatch is what first initialises the lateinit field.
        createMatchListener()
        matchInteractor.getMatch(id, matchListener)
    }

    private fun createMatchListener() {
        matchListener = object : ValueEventListener {

            override fun onDataChange(dataSnapshot: DataSnapshot) {
                // A match that no longer exists closes the form unchanged.
                val match = dataSnapshot.getValue(Match::class.java) ?: return matchCRUDView.matchNotModified()
                matchCRUDView.updateDetailsMatch(match)
            }

            override fun onCancelled(databaseError: DatabaseError) {
                println("loadTrainig:onCancelled " + databaseError.toException())
            }
        }
    }

}
