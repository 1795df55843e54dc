/*
 * Callbacks a player screen implements so its logic can show progress, report whether a save
 * worked, and refresh the player's details, matches and trainings.
 */
package com.solveria.footcoach.view.player

import com.solveria.footcoach.model.Match
import com.solveria.footcoach.model.Player
import com.solveria.footcoach.model.Training

interface PlayerCRUDView {

    fun initialise()

    fun playerModified()

    fun playerNotModified()

    fun showProgressBar()

    fun hideProgressBar()

    fun updateDetailsPlayer(player : Player)

    fun updateDetailsPlayerMatchs(matchs : ArrayList<Match>)

    fun updateDetailsPlayerTrainings(trainings : ArrayList<Training>)

}
