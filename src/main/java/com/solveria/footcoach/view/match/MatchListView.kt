/*
 * Operations the match list screen offers: setup, list updates and refresh indicator control.
 */
package com.solveria.footcoach.view.match

import com.solveria.footcoach.model.Match

interface MatchListView {
    fun initialise()
    fun updateList(matchList: MutableList<Match>)
    fun showRefreshProgressBar()
    fun hideRefreshProgressBar()
}
