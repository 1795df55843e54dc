/*
 * Saves, updates or loads one training for the create and edit screen through the training
 * interactor. A training whose id is null or blank is treated as new and saved, and any other is
 * updated. The view is told of the change as soon as the interactor call returns. getTraining
 * builds a new listener on each call before handing it over, so the listener field is always set
 * when it is used.
 */
package com.solveria.footcoach.presenter.training

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.solveria.footcoach.model.Training
import com.solveria.footcoach.model.firebase.core.FirebaseInteractor
import com.solveria.footcoach.model.firebase.training.ITrainingInteractor
import com.solveria.footcoach.view.training.TrainingCRUDView

class TrainingCRUDPresenter(val trainingCRUDView: TrainingCRUDView) {
    private var trainingInteractor: ITrainingInteractor = FirebaseInteractor.trainingInteractor
    private lateinit var trainingListener: ValueEventListener

    fun start() {
        trainingCRUDView.initialise()
    }

    fun addOrUpdateTraining(training: Training) {
        // Example: an id of only spaces goes to saveTraining, while an id such as t1 goes to
        // updateTraining.
        if (training.id_training.isNullOrBlank()) {
            trainingInteractor.saveTraining(training)
        } else {
            trainingInteractor.updateTraining(training)
        }
        trainingCRUDView.trainingModified()
    }

    fun getTraining(id: String) {
        // Assigning the listener here, before the read starts, keeps the lateinit field from being
        // read unset.
        createTrainingListener()
        trainingInteractor.getTraining(id, trainingListener)
    }

    private fun createTrainingListener() {
        trainingListener = object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                // Show the loaded training details
                val training = dataSnapshot.getValue(Training::class.java)!!
                trainingCRUDView.updateDetailsTraining(training)
            }

            override fun onCancelled(databaseError: DatabaseError) {
                // Loading the training failed, log a message
                println("loadTrainig:onCancelled ${databaseError.toException()}")
            }
        }
    }
}
