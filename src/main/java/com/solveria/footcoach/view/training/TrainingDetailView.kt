/*
 * Callbacks a training-detail screen implements: initial setup, leaving with or without deletion,
 * showing the details and id lists, and add-result toasts.
 */
package com.solveria.footcoach.view.training

import com.solveria.footcoach.model.Training

interface TrainingDetailView {

    fun initialise()

    fun returnTrainingList()

    fun trainingDeleted()

    fun updateDetailsTraining(training: Training)

    fun updateDataFragments(exercises: ArrayList<String>, players: ArrayList<String>)

    fun showToastSuccessAddExercisesToTrainingAndRefresh()

    fun showToastErrorAddExercisesToTraining()

    fun showToastSuccessAddPlayersToTrainingAndRefresh()

    fun showToastErrorAddPlayersToTraining()
}
