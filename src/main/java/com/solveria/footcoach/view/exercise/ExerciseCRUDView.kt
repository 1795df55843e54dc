/*
 * Callbacks the exercise CRUD presenter can use to drive the form screen and report the outcome.
 */
package com.solveria.footcoach.view.exercise

import com.solveria.footcoach.model.Exercise

interface ExerciseCRUDView {

    fun initialise()
    fun showProgressBar()
    fun hideProgressBar()
    fun updateDetailsExercise(exercise: Exercise)
    fun exerciseModified()
    fun exerciseNotModified()
}
