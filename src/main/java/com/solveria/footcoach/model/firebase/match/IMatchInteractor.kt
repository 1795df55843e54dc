package com.solveria.footcoach.model.firebase.match

import com.google.firebase.database.ValueEventListener
import com.solveria.footcoach.model.Match
import com.solveria.footcoach.model.Player

/**
 * Interface que define el comportamiento de MatchInteractor
 */
interface IMatchInteractor {
    /**
     * Obtiene los partidos del user que esta
     * logeado del sistema
     *
     * @param matchListener El listener output
     */
    fun getMatchs(matchListener: ValueEventListener)

    /**
     * Obtiene un partido concreto del usuario
     *
     * @param id El id del partido a obtener
     * @param matchListener El listener output
     */
    fun getMatch(id: String, matchListener: ValueEventListener)

    /**
     * Guarda el match introducido en Firebase
     *
     * @param match El match a guardar
     */
    fun saveMatch(match: Match) : Match

    /**
     * Actualiza el match aportado
     *
     * @param match El match a actualizar
     */
    fun updateMatch(match: Match)

    /**
     * Elimina la aparicion de un
     * jugador de un partido
     *
     * @param playerId Id del jugador que se desea eliminar de un partido
     * @param matchId Id del partido del que se desea eliminar al jugador
     */
    fun deletePlayerFromMatch(playerId: String, matchId: String)

    /**
     * Actualiza el partido aportado con un listado
     * de jugadores convocados para el mismo
     *
     * @param selectedPlayers Listado actualizado de jugadores a añadir al partido
     * @param matchId Id del partido con el que se deben relacionrlos
     */
    fun addSelectedPlayersToMatch(selectedPlayers: ArrayList<Player>, matchId: String)

    /**
     * Elimina el partido
     *
     * @param match El partido a eliminar
     */
    fun deleteMatch(match: Match)
}
