/*
 * Drives the training detail screen: it loads one training, shows it, and passes its exercise and
 * player ids to the view's fragments. Edits such as removing or adding exercises and players, or
 * deleting the training, go straight to the training interactor. The add and delete methods tell
 * the view as soon as the interactor call returns, with no result callback. getTraining creates a
 * new listener on each call, so the listener field is set before the interactor uses it.
 */
package com.solveria.footcoach.presenter.training

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.solveria.footcoach.model.Exercise
import com.solveria.footcoach.model.Player
import com.solveria.footcoach.model.Training
import com.solveria.footcoach.model.firebase.core.FirebaseInteractor
import com.solveria.footcoach.model.firebase.training.ITrainingInteractor
import com.solveria.footcoach.view.training.TrainingDetailView

class TrainingDetailPresenter(val trainingDetailView: TrainingDetailView) {

    private var trainingInteractor: ITrainingInteractor = FirebaseInteractor.trainingInteractor
    private lateinit var trainingListener: ValueEventListener

    fun start() {
        trainingDetailView.initialise()
    }

    fun getTraining(id: String) {
        createTrainingListener()
        trainingInteractor.getTraining(id, trainingListener)
    }

    fun deleteExerciseFromTraining(exerciseId: String, trainingId: String) {
        trainingInteractor.deleteExerciseFromTraining(exerciseId, trainingId)
    }

    fun deletePlayerFromTraining(playerId: String, trainingId: String) {
        trainingInteractor.deletePlayerFromTraining(playerId, trainingId)
    }

    /**
     * The view is told to show success and refresh straight after the interactor call, without
     * waiting on a database result.
     */
    fun addSelectedExercises(selectedExercises: ArrayList<Exercise>, trainingId: String) {
        trainingInteractor.addSelectedExercisesToTraining(selectedExercises, trainingId)
        trainingDetailView.showToastSuccessAddExercisesToTrainingAndRefresh()
    }

    fun addSelectedPlayers(selectedPlayers: ArrayList<Player>, trainingId: String) {
        trainingInteractor.addSelectedPlayersToTraining(selectedPlayers, trainingId)
        trainingDetailView.showToastSuccessAddPlayersToTrainingAndRefresh()
    }

    fun deleteTraining(training: Training) {
        trainingInteractor.deleteTraining(training)
        trainingDetailView.trainingDeleted()
    }

    private fun createTrainingListener() {
        trainingListener = object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                // Show the training details and pass its exercise and player ids to the fragments
                val training = dataSnapshot.getValue(Training::class.java)!!
                trainingDetailView.updateDetailsTraining(training)
                // Only the keys of the ids_exercises and ids_players maps are passed, copied into
                // new lists; a map with keys e1 and e2 gives the list e1, e2, and the values are
                // dropped.
                trainingDetailView.updateDataFragments(
                    ArrayList(training.ids_exercises.keys),
                    ArrayList(training.ids_players.keys)
                )
            }

            override fun onCancelled(databaseError: DatabaseError) {
                // Loading the training failed, log a message
                println("loadTrainig:onCancelled ${databaseError.toException()}")
            }
        }
    }


}
