/*
 * Reads and writes the signed-in user's exercises under Users/<uid>/exercises. The path is fixed
 * when the object is built, so each instance serves only the user who was signed in at that
 * moment.
 */
package com.solveria.footcoach.model.firebase.exercise

import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ValueEventListener
import com.solveria.footcoach.model.Exercise
import com.solveria.footcoach.model.firebase.core.FirebaseInteractor

import java.util.ArrayList

class ExerciseInteractor : IExerciseInteractor {
    private val exercisesReference: DatabaseReference

    init {
        exercisesReference = FirebaseInteractor.usersReference.child(FirebaseInteractor.userUID).child("exercises")
    }

    /**
     * Single-value listeners fire once with the current snapshot and are not kept for later
     * changes.
     */
    override fun getExercises(exercisesListener: ValueEventListener) {
        exercisesReference.addListenerForSingleValueEvent(exercisesListener)
    }

    /**
     * Fires the same listener once per id, so it runs exercises.size times and never for an empty
     * list.
     */
    override fun getExercises(exercises: ArrayList<String>, exercisesListener: ValueEventListener) {
        for(id in exercises){
            exercisesReference.child(id).addListenerForSingleValueEvent(exercisesListener)
        }
    }

    override fun getExercise(id: String, exerciseListener: ValueEventListener) {
        exercisesReference.child(id).addListenerForSingleValueEvent(exerciseListener)
    }

    override fun saveExercise(exercise: Exercise) {
        // push() generates a unique key without writing anything; the key is stored in the
        // exercise first, so the saved record carries its own id.
        val reference = exercisesReference.push()
        val key = reference.key
        exercise.id_exercise = key
        exercisesReference.child(key).setValue(exercise)
    }

    override fun updateExercise(exercise: Exercise) {
        // Replaces the whole node at the existing id, so fields missing from the object are
        // dropped.
        exercisesReference.child(exercise.id_exercise).setValue(exercise)
    }

    override fun saveExercises(exercises: List<Exercise>) {
        for(exercise in exercises) {
            val reference = exercisesReference.push()
            val key = reference.key
            exercise.id_exercise = key
            exercisesReference.child(key).setValue(exercise)
        }
    }

    override fun deleteExercise(id_exercise: String) {
        exercisesReference.child(id_exercise).removeValue()
    }
}
