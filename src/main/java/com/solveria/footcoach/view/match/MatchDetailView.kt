/*
 * Callbacks a presenter uses to drive the match detail screen: setup, toasts, list and detail
 * refresh, and closing.
 */
package com.solveria.footcoach.view.match

import com.solveria.footcoach.model.Match

interface MatchDetailView {

    fun initialise()
    fun showToastSuccessAddPlayersToMatchAndRefresh()
    fun showToastErrorAddPlayersToMatch()
    fun updatePlayerList(players : ArrayList<String>)
    fun updateDetailsMatch(match: Match)
    fun returnMatchList()
    fun matchDeleted()

}
