package com.solveria.footcoach.model.firebase.player

import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ValueEventListener
import com.solveria.footcoach.model.Player
import com.solveria.footcoach.model.firebase.core.FirebaseInteractor

/**
 * Interactor para todas las
 * operaciones "circundantes" a
 * los jugadores
 */
class PlayerInteractor : IPlayerInteractor{
    /** Referencia a los jugadores del usuario */
    private val playersReference: DatabaseReference = FirebaseInteractor.usersReference.child(FirebaseInteractor.userUID).child("players")

    /**
     * Pide a Firebase los jugadores
     * del usuario que esta logeado
     *
     * @param playersListener El listener output
     */
    override fun getPlayers(playersListener: ValueEventListener) {
        playersReference.addListenerForSingleValueEvent(playersListener)
    }

    /**
     * Pide a Firebase un conjunto de jugadores por sus ids
     *
     * @param players El conjunto de ids de jugadores
     * @param playersListener El listener output
     */
    override fun getPlayers(players: ArrayList<String>, playersListener: ValueEventListener) {
        for(id in players) {
            playersReference.child(id).addListenerForSingleValueEvent(playersListener)
        }
    }

    /**
     * Pide a Firebase un jugador por su id
     *
     * @param id El id del jugador
     * @param playerListener El listener output
     */
    override fun getPlayer(id: String, playerListener: ValueEventListener) {
        playersReference.child(id).addListenerForSingleValueEvent(playerListener)
    }

    /**
     * Actualiza el jugador aportado en Firebase
     *
     * @param player El jugador a actualizar
     */
    override fun updatePlayer(player: Player) {
        playersReference.child(player.id_player).setValue(player)
    }

    /**
     * Guarda el jugador aportado en Firebase
     *
     * @param player El jugador a guardar
     */
    override fun savePlayer(player: Player) {
        val newPlayer = playersReference.push()

        player.id_player = newPlayer.key
        playersReference.child(player.id_player).setValue(player)
    }

    /**
     * Guarda los jugadores introducidos en Firebase
     *
     * @param players La lista de jugadores a guardar
     */
    override fun savePlayers(players: List<Player>) {
        for (player in players){
            val newPlayer = playersReference.push()

            player.id_player = newPlayer.key
            playersReference.child(player.id_player).setValue(player)
        }
    }

    /**
     * Borra un jugador concreto del sistema
     *
     * @param id_player El id del jugador a borrar
     */
    override fun deletePlayer(id_player: String) {
        playersReference.child(id_player).removeValue()
    }
}
