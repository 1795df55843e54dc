/*
 * Contract for the exercise store; reads deliver results through a ValueEventListener callback,
 * while writes and deletes return nothing, so callers get no completion signal.
 */
package com.solveria.footcoach.model.firebase.exercise

import com.google.firebase.database.ValueEventListener
import com.solveria.footcoach.model.Exercise

import java.util.ArrayList

interface IExerciseInteractor {
    fun getExercises(exercisesListener: ValueEventListener)
    fun getExercises(exercises: ArrayList<String>, exercisesListener: ValueEventListener)
    fun getExercise(id: String,exerciseListener: ValueEventListener)
    fun saveExercise(exercise: Exercise)
    fun saveExercises(exercises: List<Exercise>)
    fun updateExercise(exercise: Exercise)
    fun deleteExercise(id_exercise: String)
}
