/*
 * Feeds the match list screen. start builds the listener once. Each getMatchs call then shows the
 * refresh spinner and asks the interactor for all matches, using that same listener. Results fill
 * one list owned by the presenter, which is cleared and refilled on every delivery and then handed
 * to the view.
 */
package com.solveria.footcoach.presenter.match

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.solveria.footcoach.model.Match
import com.solveria.footcoach.model.firebase.core.FirebaseInteractor
import com.solveria.footcoach.model.firebase.match.IMatchInteractor
import com.solveria.footcoach.view.match.MatchListView

class MatchListPresenter(val matchListView: MatchListView) {

    private var matchInteractor: IMatchInteractor = FirebaseInteractor.matchInteractor
    private lateinit var matchListener: ValueEventListener
    private val matchs = mutableListOf<Match>()

    /**
     * start must run before getMatchs, because the lateinit listener is only created here.
     */
    fun start() {
        matchListView.initialise()
        createMatchListener()
    }

    fun getMatchs() {
        matchListView.showRefreshProgressBar()
        matchInteractor.getMatchs(matchListener)
    }

    private fun createMatchListener() {
        matchListener = object : ValueEventListener {

            override fun onDataChange(dataSnapshot: DataSnapshot) {
                // Clearing first keeps repeated deliveries from duplicating entries. Children that
                // do not decode to a Match are skipped, so three children with one undecodable
                // give two matches.
                matchs.clear()
                for (matchSnapshot in dataSnapshot.children) {
                    val match = matchSnapshot.getValue(Match::class.java)
                    if (match != null) {
                        matchs.add(match)
                    }
                }
                // The same list instance goes to the view each time, so the view sees later clears
                // and refills.
                matchListView.updateList(matchs)
                matchListView.hideRefreshProgressBar()
            }

            override fun onCancelled(databaseError: DatabaseError) {
                println("loadMatchs:onCancelled " + databaseError.toException())
                // The spinner is also hidden on failure, so it does not stay on screen when the
                // read is cancelled.
                matchListView.hideRefreshProgressBar()
            }
        }
    }

}
