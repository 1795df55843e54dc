/*
 * Backs the player form. It saves new players or updates existing ones by id, and loading a player
 * chains three reads. When the player's data arrives, the view gets the details, and then all
 * matches and all trainings are requested. Each of those reads has its own listener, which fills a
 * list owned by the presenter and pushes it to the view. Nothing here filters those lists by
 * player. Both listeners are recreated on every player delivery.
 */
package com.solveria.footcoach.presenter.player

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.solveria.footcoach.model.Match
import com.solveria.footcoach.model.Player
import com.solveria.footcoach.model.Training
import com.solveria.footcoach.model.firebase.core.FirebaseInteractor
import com.solveria.footcoach.model.firebase.match.IMatchInteractor
import com.solveria.footcoach.model.firebase.player.IPlayerInteractor
import com.solveria.footcoach.model.firebase.training.ITrainingInteractor
import com.solveria.footcoach.view.player.PlayerCRUDView

class PlayerCRUDPresenter(val playerCRUDView: PlayerCRUDView) {

    private var playerInteractor: IPlayerInteractor = FirebaseInteractor.playerInteractor
    private var matchInteractor: IMatchInteractor = FirebaseInteractor.matchInteractor
    private var trainingInteractor: ITrainingInteractor = FirebaseInteractor.trainingInteractor
    private lateinit var playerListener: ValueEventListener
    /**
     * Reused across deliveries: it is cleared and refilled, and the same instance reaches the view
     * each time. matchs below works the same way.
     */
    private var trainings = ArrayList<Training>()
    private lateinit var trainingListener: ValueEventListener
    private var matchs = ArrayList<Match>()
    private lateinit var matchListener: ValueEventListener

    fun start() {
        playerCRUDView.initialise()
    }

    fun addOrUpdatePlayer(player: Player) {
        // A null or blank id means savePlayer, otherwise updatePlayer. Either way the view hears
        // playerModified right after.
        if (player.id_player.isNullOrBlank()) {
            playerInteractor.savePlayer(player)
        } else {
            playerInteractor.updatePlayer(player)
        }
        playerCRUDView.playerModified()
    }

    fun getPlayer(id: String) {
        createPlayerListener()
        // getPlayer is what initialises playerListener, so it must run before any player callback.
        playerInteractor.getPlayer(id, playerListener)
    }

    private fun createPlayerListener() {
        playerListener = object : ValueEventListener {

            override fun onDataChange(dataSnapshot: DataSnapshot) {
                val player = dataSnapshot.getValue(Player::class.java)
                // A snapshot with no decodable player makes !! throw, and the match and training
                // reads below are then not started.
                playerCRUDView.updateDetailsPlayer(player!!)

                // Matches are requested before trainings, but each result reaches the view on its
                // own, in whatever order the callbacks arrive.
                createMatchListener()
                matchInteractor.getMatchs(matchListener)

                createTrainingListener()
                trainingInteractor.getTrainings(trainingListener)
            }

            override fun onCancelled(databaseError: DatabaseError) {
                // Failure is only printed. The view gets no call, so the form keeps whatever it
                // showed before.
                println("loadExercises:onCancelled " + databaseError.toException())
            }
        }
    }

    private fun createTrainingListener() {
        trainingListener = object : ValueEventListener {

            override fun onDataChange(dataSnapshot: DataSnapshot) {
                trainings.clear()
                // Undecodable children are skipped. For example, four children with one null
                // decode gives three trainings.
                for (trainingSnapshot in dataSnapshot.children) {
                    val training = trainingSnapshot.getValue(Training::class.java)
                    if (training != null) {
                        trainings.add(training)
                    }
                }

                playerCRUDView.updateDetailsPlayerTrainings(trainings)
            }

            override fun onCancelled(databaseError: DatabaseError) {
                println("loadTrainings:onCancelled " + databaseError.toException())
            }
        }
    }

    private fun createMatchListener() {
        matchListener = object : ValueEventListener {

            override fun onDataChange(dataSnapshot: DataSnapshot) {
                matchs.clear()
                for (matchSnapshot in dataSnapshot.children) {
                    val match = matchSnapshot.getValue(Match::class.java)
                    if (match != null) {
                        matchs.add(match)
                    }
                }

                // Every decodable match is pushed, not only those involving this player.
                playerCRUDView.updateDetailsPlayerMatchs(matchs)
            }

            override fun onCancelled(databaseError: DatabaseError) {
                println("loadMatchs:onCancelled " + databaseError.toException())
            }
        }
    }


}
