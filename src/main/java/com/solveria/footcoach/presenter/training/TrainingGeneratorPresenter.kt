/*
 * Generates a training by drawing random exercises of each requested type from the database and
 * saving it. start() initialises the view and builds the exercise listener; it must run before
 * generateTraining, which stores the training, target duration and type map and then hands that
 * listener to the interactor. Generation goes on in the listener's callback: it refills
 * exerciseList, draws exercises per type into ids_exercises, and saveDataTraining saves the
 * training, links the drawn exercises and reports the new id to the view.
 */
package com.solveria.footcoach.presenter.training

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.solveria.footcoach.model.Exercise
import com.solveria.footcoach.model.Training
import com.solveria.footcoach.model.firebase.core.FirebaseInteractor
import com.solveria.footcoach.model.firebase.exercise.IExerciseInteractor
import com.solveria.footcoach.model.firebase.training.ITrainingInteractor
import com.solveria.footcoach.view.training.TrainingGeneratorView
import java.util.Random

class TrainingGeneratorPresenter(val trainingGeneratorView : TrainingGeneratorView) {

    private var trainingInteractor : ITrainingInteractor = FirebaseInteractor.trainingInteractor
    private var exerciseInteractor : IExerciseInteractor = FirebaseInteractor.exerciseInteractor

    private lateinit var training : Training
    private var exerciseList = ArrayList<Exercise>()
    /**
     * Maps an exercise type, matched against Exercise.type, to the number of minutes to fill with
     * exercises of that type.
     */
    private lateinit var exercisesTypes : HashMap<String, Int>

    private lateinit var exerciseListener: ValueEventListener
    private var trainingDuration : Int = 0

    fun start(){
        trainingGeneratorView.initialise()
        createExerciseListener()
    }

    fun generateTraining(training : Training, duration_training: Int, exercisesTypes: HashMap<String,Int>) {
        trainingGeneratorView.showProgressBar(true)
        this.training = training
        trainingDuration = duration_training
        this.exercisesTypes = exercisesTypes
        // Returns at once; the rest of the generation runs when the listener receives the
        // exercises.
        exerciseInteractor.getExercises(exerciseListener)
    }

    private fun addExercisesToTraining() {
        var exercisesToTraining = HashMap<String, Boolean>()
        val random = Random()
        for ((type, duration) in exercisesTypes) {
            // get exercises filtered by typeExercise
            val exercisesFiltered = exerciseList.filter { exercise -> exercise.type == type }
            // get randomly exercises while the duration does not exceed the duration of the training
            val exercisesAdded = ArrayList<Int>()
            var index: Int
            val last = exercisesFiltered.size
            var count = 0
            var countAux = 0
            var durationSum = 0F
            // count counts distinct exercises tried and countAux counts every draw, repeats
            // included, so the loop stops after each filtered exercise is tried once or after 50
            // draws. With no exercise of this type, last is 0 and the loop never calls nextInt(0).
            while(count < last && countAux<50){
                index = random.nextInt(last)
                if (!exercisesAdded.contains(index)) {
                    val exercise = exercisesFiltered[index]
                    val newDuration = durationSum + exercise.duration
                    // The added training is not excessively longer than the indicated one
                    if(newDuration <= duration+5){
                        durationSum += exercise.duration
                        exercisesAdded.add(index)
                        // One map holds the ids drawn for all types, so an id drawn under several
                        // types appears only once.
                        exercisesToTraining[exercise.id_exercise] = true
                    }
                    count ++
                }
                countAux ++
            }

        }
        training.ids_exercises = exercisesToTraining
        saveDataTraining()
    }

    fun saveDataTraining(){
        // The returned training is used from here on, so its id_training is the one passed to the
        // linking call and to the view.
        training = trainingInteractor.saveTraining(training)
        // Links each drawn exercise back to the training, as adding exercises from its detail does.
        val drawnExercises = exerciseList.filter { training.ids_exercises.containsKey(it.id_exercise) }
        trainingInteractor.addSelectedExercisesToTraining(ArrayList(drawnExercises), training.id_training)
        trainingGeneratorView.trainingGenerated(training.id_training)
    }

    private fun createExerciseListener() {
        exerciseListener = object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                // Cleared first so that each new snapshot replaces the list instead of adding to
                // it; every call of onDataChange runs a full new draw and save.
                exerciseList.clear()
                for (snapshot in dataSnapshot.children) {
                    val exercise = snapshot.getValue(Exercise::class.java)
                    exercise?.let { exerciseList.add(exercise) }
                }
                addExercisesToTraining()
            }

            // Logs the error and hides the progress bar. No training is generated or saved.
            override fun onCancelled(databaseError: DatabaseError) {
                println("loadExercises:onCancelled " + databaseError.toException())
                trainingGeneratorView.showProgressBar(false)
            }
        }
    }
}
