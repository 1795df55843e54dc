/*
 * Backs the exercise create and edit screen. addOrUpdateExercise chooses between saving and
 * updating by whether the exercise already has an id. getExercise builds a fresh listener before
 * handing it to the interactor, and that listener's callback pushes the loaded Exercise into the
 * view.
 */
package com.solveria.footcoach.presenter.exercise

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.solveria.footcoach.model.Exercise
import com.solveria.footcoach.model.firebase.core.FirebaseInteractor
import com.solveria.footcoach.model.firebase.exercise.IExerciseInteractor
import com.solveria.footcoach.view.exercise.ExerciseCRUDView

class ExerciseCRUDPresenter(val exerciseCRUDView: ExerciseCRUDView) {

    private var exerciseInteractor: IExerciseInteractor
    private lateinit var exerciseListener: ValueEventListener

    init {
        exerciseInteractor = FirebaseInteractor.exerciseInteractor
    }

    fun start() {
        exerciseCRUDView.initialise()
    }

    fun addOrUpdateExercise(exercise: Exercise) {

        // A null, empty or whitespace-only id marks a new exercise, so it is saved; any other id
        // is treated as an existing record and updated.
        if (exercise.id_exercise.isNullOrBlank()) {
            exerciseInteractor.saveExercise(exercise)
        } else {
            exerciseInteractor.updateExercise(exercise)
        }
        exerciseCRUDView.exerciseModified()
    }

    fun getExercise(id: String) {
        createExerciseListener()
        exerciseInteractor.getExercise(id, exerciseListener)
    }

    private fun createExerciseListener() {
        // A new listener object is built on each getExercise call and replaces the previous one.
        exerciseListener = object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                exerciseCRUDView.updateDetailsExercise(dataSnapshot.getValue(Exercise::class.java)!!)
            }

            override fun onCancelled(databaseError: DatabaseError) {
                println("loadExercises:onCancelled " + databaseError.toException())
            }
        }
    }
}
