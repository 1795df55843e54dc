/*
 * Loads exercise lists for three screens. Each screen has its own start method, which creates the
 * listener that the matching get method later passes to the exercise interactor. The two listeners
 * over the full collection refill the shared exercises list in place before handing it to the
 * view. The restricted one also reports the exercises whose ids are in exercisesRestricted and
 * drops them from the list it shows. Deletion goes ahead only for exercises that are not linked to
 * any training.
 */
package com.solveria.footcoach.presenter.exercise

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.solveria.footcoach.model.Exercise
import com.solveria.footcoach.model.firebase.core.FirebaseInteractor
import com.solveria.footcoach.model.firebase.exercise.IExerciseInteractor
import com.solveria.footcoach.model.firebase.training.ITrainingInteractor
import com.solveria.footcoach.view.exercise.ExerciseListView

class ExerciseListPresenter(val exerciseView: ExerciseListView) {

    private var trainingInteractor: ITrainingInteractor
    private var exerciseInteractor: IExerciseInteractor
    /**
     * These listeners are lateinit and only the start methods create them. Each get method
     * therefore needs its matching start method to run first, or it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var exerciseListener: ValueEventListener
    private lateinit var exerciseListenerRestricted: ValueEventListener
    private lateinit var exerciseListenerFromId: ValueEventListener
    /**
     * This list is cleared and refilled on each callback, so the view is handed this same list
     * object on every update.
     */
    internal var exercises = mutableListOf<Exercise>()
    internal var exercisesRestricted: ArrayList<String> = arrayListOf()

    init {
        trainingInteractor = FirebaseInteractor.trainingInteractor
        exerciseInteractor = FirebaseInteractor.exerciseInteractor
    }

    fun start() {
        exerciseView.initialise()
        createExerciseListener()
    }

    fun startExerciseListTrainingDetail() {
        exerciseView.initialiseExerciseListTrainingDetail()
        createExerciseFromIdListener()
    }

    fun startExerciseAddToTrainingAdapter(exercisesToIgnore: ArrayList<String>?) {
        // Requires a non-null list; its ids name the exercises kept out of the add-to-training
        // list.
        exercisesRestricted = exercisesToIgnore!!
        exerciseView.initialiseExerciseListAddToTraining()
        createExerciseRestrictedListener()
    }

    fun getExercises() {
        exerciseView.showRefreshProgressBar()
        exerciseInteractor.getExercises(exerciseListener)
    }

    fun getExercisesFromIds(exerciseIds: ArrayList<String>) {
        exerciseInteractor.getExercises(exerciseIds, exerciseListenerFromId)
    }

    fun getExercisesRestricted() {
        exerciseInteractor.getExercises(exerciseListenerRestricted)
    }

    fun deleteExercise(exercise: Exercise) {
        // Only exercises with no linked training ids are deleted, and afterwards the full list is
        // requested again so the view refreshes.
        if (exercise.ids_trainings.isEmpty()) {
            exerciseInteractor.deleteExercise(exercise.id_exercise)
            exerciseView.showSuccessDeletingExercise()
            getExercises()
        } else {
            exerciseView.showErrorDeletingExercise()
        }
    }

    private fun createExerciseListener() {
        exerciseListener = object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                exercises.clear()
                // mapNotNullTo skips children whose getValue returns null and appends only the
                // mapped exercises.
                dataSnapshot.children.mapNotNullTo(exercises) { snapshot -> snapshot.getValue(Exercise::class.java) }
                exerciseView.updateList(exercises)
                exerciseView.hideRefreshProgressBar()
            }

            override fun onCancelled(databaseError: DatabaseError) {
                println("loadExercises:onCancelled " + databaseError.toException())
                exerciseView.hideRefreshProgressBar()
            }
        }
    }

    private fun createExerciseFromIdListener() {
        exerciseListenerFromId = object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                // Each callback appends a single Exercise to the view instead of replacing the
                // whole list.
                exerciseView.addItemToList(dataSnapshot.getValue(Exercise::class.java)!!)
            }

            override fun onCancelled(databaseError: DatabaseError) {
                println("loadExercise:onCancelled " + databaseError.toException())
            }
        }
    }

    private fun createExerciseRestrictedListener() {
        exerciseListenerRestricted = object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                exercises.clear()
                dataSnapshot.children.mapNotNullTo(exercises) { snapshot ->
                    snapshot.getValue(Exercise::class.java)
                }

                // Example: with exercises A, B and C loaded and exercisesRestricted holding B's
                // id, the view is first told about [B] and then shown [A, C].
                val exercisesToIgnore = ArrayList(exercises.filter { exercise -> exercisesRestricted.contains(exercise.id_exercise) })
                exerciseView.informExercisesIgnored(exercisesToIgnore)
                // The ignored copy is taken before this step because removeAll changes exercises
                // in place.
                exercises.removeAll { exercise -> exercisesRestricted.contains(exercise.id_exercise) }

                exerciseView.updateList(exercises)
            }

            override fun onCancelled(databaseError: DatabaseError) {
                println("loadExercises:onCancelled " + databaseError.toException())
            }
        }
    }

}
