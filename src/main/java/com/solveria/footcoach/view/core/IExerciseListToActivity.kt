/*
 * Callbacks by which an exercise list reports to its host activity the exercises added, deleted or
 * ignored.
 */
package com.solveria.footcoach.view.core

import com.solveria.footcoach.model.Exercise

interface IExerciseListToActivity{
    fun addExercisesToTraining(exercisesIds : ArrayList<String>)
    fun deleteExercise(exercise: String)
    fun informExercisesIgnored(exercisesToIgnore: ArrayList<Exercise>)
}
