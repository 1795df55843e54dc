/*
 * Callbacks by which a player list reports to its host activity the players added, deleted or
 * ignored.
 */
package com.solveria.footcoach.view.core

import com.solveria.footcoach.model.Player

interface IPlayerListToActivity{
    fun addPlayersToActivity(players : ArrayList<String>)
    fun deletePlayer(player: String)
    fun informPlayersIgnored(players: ArrayList<Player>)
}
