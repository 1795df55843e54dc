package com.solveria.footcoach.model.firebase.match

import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ValueEventListener
import com.solveria.footcoach.model.Match
import com.solveria.footcoach.model.Player
import com.solveria.footcoach.model.firebase.core.FirebaseInteractor

/**
 * Interactor para todas las
 * operaciones "circundantes" a
 * los partidos
 */
class MatchInteractor : IMatchInteractor{
    /** Referencia a los partidos del usuario */
    private val matchsReference: DatabaseReference = FirebaseInteractor.usersReference.child(FirebaseInteractor.userUID).child("matchs")

    /**
     * Obtiene los partidos del user que esta
     * logeado del sistema
     *
     * @param matchListener El listener output
     */
    override fun getMatchs(matchListener: ValueEventListener) {
        matchsReference.addListenerForSingleValueEvent(matchListener)
    }

    /**
     * Obtiene un partido concreto del usuario
     *
     * @param id El id del partido a obtener
     * @param matchListener El listener output
     */
    override fun getMatch(id: String, matchListener: ValueEventListener) {
        matchsReference.child(id).addListenerForSingleValueEvent(matchListener)
    }

    /**
     * Guarda el match introducido en Firebase
     *
     * @param match El match a guardar
     */
    override fun saveMatch(match: Match) : Match {
        val newMatch = matchsReference.push()

        match.id_match = newMatch.key
        matchsReference.child(match.id_match).setValue(match)

        return match
    }

    /**
     * Actualiza el match aportado
     *
     * @param match El match a actualizar
     */
    override fun updateMatch(match: Match) {
        matchsReference.child(match.id_match).setValue(match)
    }

    /**
     * Elimina la aparicion de un
     * jugador de un partido
     *
     * @param playerId Id del jugador que se desea eliminar de un partido
     * @param matchId Id del partido del que se desea eliminar al jugador
     */
    override fun deletePlayerFromMatch(playerId: String, matchId: String) {
        matchsReference.child(matchId).child("/ids_players").child(playerId).removeValue()
        FirebaseInteractor.usersReference.child(FirebaseInteractor.userUID).child("/players").child(playerId).child("/ids_matchs").child(matchId).removeValue()
    }

    /**
     * Actualiza el partido aportado con un listado
     * de jugadores convocados para el mismo
     *
     * @param selectedPlayers Listado actualizado de jugadores a añadir al partido
     * @param matchId Id del partido con el que se deben relacionrlos
     */
    override fun addSelectedPlayersToMatch(selectedPlayers: ArrayList<Player>, matchId: String) {

        //Create match players tree
        val selectedPlayersIds = HashMap<String, Any>()
        for(player in selectedPlayers){
            selectedPlayersIds[player.id_player] = true
        }

        val childUpdates = HashMap<String, Any>()
        childUpdates["/matchs/$matchId/ids_players"] = selectedPlayersIds

        //Create player matchs update tree
        for(player in selectedPlayers) {
            val selectedMatchId = HashMap<String, Any>()
            player.ids_matchs.toMap(selectedMatchId)
            selectedMatchId[matchId] = true
            childUpdates["/players/${player.id_player}/ids_matchs"] = selectedMatchId
        }
        FirebaseInteractor.usersReference.child(FirebaseInteractor.userUID).updateChildren(childUpdates)
    }

    /**
     * Elimina el partido
     *
     * @param match El partido a eliminar
     */
    override fun deleteMatch(match: Match) {
        //Remove match from players
        for (player in match.ids_players){
            FirebaseInteractor.usersReference.child(FirebaseInteractor.userUID).child("/players").child(player.key).child("/ids_matchs").child(match.id_match).removeValue()
        }
        //Remove match
        matchsReference.child(match.id_match).removeValue()
    }
}
