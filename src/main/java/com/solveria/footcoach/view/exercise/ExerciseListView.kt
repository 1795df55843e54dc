/*
 * Calls a presenter makes on an exercise list screen: list changes, refresh spinner, setup for
 * adding to or showing a training, and delete results.
 */
package com.solveria.footcoach.view.exercise

import com.solveria.footcoach.model.Exercise

interface ExerciseListView {

    fun initialise()
    fun addItemToList(exercise: Exercise)
    fun informExercisesIgnored(exercisesToIgnore: ArrayList<Exercise>)
    fun updateList(exerciseList: List<Exercise>)
    fun showRefreshProgressBar()
    fun hideRefreshProgressBar()
    fun initialiseExerciseListAddToTraining()
    fun initialiseExerciseListTrainingDetail()
    fun showSuccessDeletingExercise()
    fun showErrorDeletingExercise()

}
