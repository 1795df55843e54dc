/*
 * Callbacks the match edit screen gives its presenter: setup, progress, loaded data and outcome.
 */
package com.solveria.footcoach.view.match

import com.solveria.footcoach.model.Match

interface MatchCRUDView {

    fun initialise()
    fun showProgressBar()
    fun hideProgressBar()

    fun matchModified()
    fun matchNotModified()

    fun updateDetailsMatch(match: Match)

}
