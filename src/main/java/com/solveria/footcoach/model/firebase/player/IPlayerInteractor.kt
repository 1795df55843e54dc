package com.solveria.footcoach.model.firebase.player

import com.google.firebase.database.ValueEventListener
import com.solveria.footcoach.model.Player

interface IPlayerInteractor {
    /**
     * Pide a Firebase los jugadores
     * del usuario que esta logeado
     *
     * @param playersListener El listener output
     */
    fun getPlayers(playersListener: ValueEventListener)

    /**
     * Pide a Firebase un conjunto de jugadores por sus ids
     *
     * @param players El conjunto de ids de jugadores
     * @param playersListener El listener output
     */
    fun getPlayers(players: ArrayList<String>, playersListener: ValueEventListener)

    /**
     * Pide a Firebase un jugador por su id
     *
     * @param id El id del jugador
     * @param playerListener El listener output
     */
    fun getPlayer(id: String, playerListener: ValueEventListener)

    /**
     * Actualiza el jugador aportado en Firebase
     *
     * @param player El jugador a actualizar
     */
    fun updatePlayer(player: Player)

    /**
     * Guarda el jugador aportado en Firebase
     *
     * @param player El jugador a guardar
     */
    fun savePlayer(player: Player)

    /**
     * Guarda los jugadores introducidos en Firebase
     *
     * @param players La lista de jugadores a guardar
     */
    fun savePlayers(players: List<Player>)

    /**
     * Borra un jugador concreto del sistema
     *
     * @param id_player El id del jugador a borrar
     */
    fun deletePlayer(id_player: String)
}
