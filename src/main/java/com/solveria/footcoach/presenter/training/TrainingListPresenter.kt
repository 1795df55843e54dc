/*
 * Loads every training from the database and shows it in the list view. start() initialises the
 * view and creates the listener and must run before getTrainings, which shows the refresh
 * indicator and passes the listener to the interactor. The callback rebuilds the list and hides
 * the indicator, which is also hidden when the read is cancelled.
 */
package com.solveria.footcoach.presenter.training

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.solveria.footcoach.model.Training
import com.solveria.footcoach.model.firebase.core.FirebaseInteractor
import com.solveria.footcoach.model.firebase.training.ITrainingInteractor
import com.solveria.footcoach.view.training.TrainingListView

class TrainingListPresenter (val trainingListView: TrainingListView) {

    private var trainings = mutableListOf<Training>()
    private lateinit var trainingListener: ValueEventListener

    private var trainingInteractor : ITrainingInteractor = FirebaseInteractor.trainingInteractor

    fun start(){
        trainingListView.initialise()
        createTrainingListener()
    }

    fun getTrainings(){
        trainingListView.showRefreshProgressBar()
        trainingInteractor.getTrainings(trainingListener)
    }

    private fun createTrainingListener() {
        trainingListener = object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                // Cleared so that each snapshot replaces the shown trainings; entries that cannot
                // be read as a Training are skipped, and the same list object is passed to the
                // view every time.
                trainings.clear()
                for (snapshot in dataSnapshot.children) {
                    val training = snapshot.getValue(Training::class.java)
                    training?.let { trainings.add(training) }
                }
                trainingListView.updateList(trainings)
                trainingListView.hideRefreshProgressBar()
            }

            override fun onCancelled(databaseError: DatabaseError) {
                println("loadTrainings:onCancelled " + databaseError.toException())
                trainingListView.hideRefreshProgressBar()
            }
        }
    }

}
