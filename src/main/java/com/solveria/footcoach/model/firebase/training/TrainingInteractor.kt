package com.solveria.footcoach.model.firebase.training

import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ValueEventListener
import com.solveria.footcoach.model.Exercise
import com.solveria.footcoach.model.Player
import com.solveria.footcoach.model.Training
import com.solveria.footcoach.model.firebase.core.FirebaseInteractor

/**
 * Interactor para todas las
 * operaciones "circundantes" a
 * los entrenamientos
 */
class TrainingInteractor : ITrainingInteractor{
    /** TrainingsReference */
    private val trainingsReference: DatabaseReference = FirebaseInteractor.usersReference.child(FirebaseInteractor.userUID).child("trainings")

    /**
     * Obtiene los entrenamientos del user que esta
     * logeado del sistema
     *
     * @param trainingListener El listener output
     */
    override fun getTrainings(trainingListener: ValueEventListener) {
        trainingsReference.addListenerForSingleValueEvent(trainingListener)
    }

    /**
     * Obtiene un entrenamiento concreto del usuario
     *
     * @param id El id del entrenamiento a obtener
     * @param trainingListener El listener output
     */
    override fun getTraining(id: String, trainingListener: ValueEventListener) {
        trainingsReference.child(id).addListenerForSingleValueEvent(trainingListener)
    }

    /**
     * Guarda el training introducido en Firebase
     *
     * @param training El training a guardar
     */
    override fun saveTraining(training: Training) : Training {
        val newTraining = trainingsReference.push()

        training.id_training = newTraining.key
        trainingsReference.child(training.id_training).setValue(training)

        return training
    }

    /**
     * Actualiza el training aportado
     *
     * @param training El training a actualizar
     */
    override fun updateTraining(training: Training) {
        trainingsReference.child(training.id_training).setValue(training)
    }

    /**
     * Aplica la actualizacion pertinente al training de Firebase
     * eliminando la aparicion del ejercicio aportado de dicho
     * training
     * Actualiza tambien el ejercicio en Firebase
     *
     * @param exerciseId Id del ejercicio que se desea eliminar de un entrenamiento
     * @param trainingId Id del entrenamiento del que se desea eliminar ejercicio
     */
    override fun deleteExerciseFromTraining(exerciseId: String, trainingId: String) {
        trainingsReference.child(trainingId).child("/ids_exercises").child(exerciseId).removeValue()
        FirebaseInteractor.usersReference.child(FirebaseInteractor.userUID).child("/exercises").child(exerciseId).child("/ids_trainings").child(trainingId).removeValue()
    }

    /**
     * Elimina la aparicion de un
     * jugador de un entrenamiento
     *
     * @param playerId Id del jugador que se desea eliminar de un entrenamiento
     * @param trainingId Id del entrenamiento del que se desea eliminar al jugador
     */
    override fun deletePlayerFromTraining(playerId: String, trainingId: String) {
        trainingsReference.child(trainingId).child("/ids_players").child(playerId).removeValue()
        FirebaseInteractor.usersReference.child(FirebaseInteractor.userUID).child("/players").child(playerId).child("/ids_trainings").child(trainingId).removeValue()
    }

    /**
     * Actualiza el training aportado con un listado
     * de ejercicios para el mismo
     *
     * @param selectedExercises Listado actualizado de ejercicios a añadir al entrenamiento
     * @param trainingId Id del entrenamiento con el que se deben relacionrlos
     */
    override fun addSelectedExercisesToTraining(selectedExercises: ArrayList<Exercise>, trainingId: String) {

        //Create training exercises tree
        val selectedExercisesIds = HashMap<String, Any>()
        for(exercise in selectedExercises){
            selectedExercisesIds[exercise.id_exercise] = true
        }

        val childUpdates = HashMap<String, Any>()
        childUpdates["/trainings/$trainingId/ids_exercises"] = selectedExercisesIds

        //Create exercise trainings update tree
        for(exercise in selectedExercises) {
            val selectedTraining = HashMap<String, Any>()
            exercise.ids_trainings.toMap(selectedTraining)
            selectedTraining[trainingId] = true
            childUpdates["/exercises/${exercise.id_exercise}/ids_trainings"] = selectedTraining
        }
        FirebaseInteractor.usersReference.child(FirebaseInteractor.userUID).updateChildren(childUpdates)
    }

    /**
     * Actualiza el training aportado con un listado
     * de jugadores seleccionados para el mismo
     *
     * @param selectedPlayers Listado actualizado de jugadores a añadir al entrenamiento
     * @param trainingId Id del entrenamiento con el que se deben relacionrlos
     */
    override fun addSelectedPlayersToTraining(selectedPlayers: ArrayList<Player>, trainingId: String) {

        //Create training players tree
        val selectedPlayersIds = HashMap<String, Any>()
        for(player in selectedPlayers){
            selectedPlayersIds[player.id_player] = true
        }

        val childUpdates = HashMap<String, Any>()
        childUpdates["/trainings/$trainingId/ids_players"] = selectedPlayersIds

        //Create player trainings update tree
        for(player in selectedPlayers) {
            val selectedTraining = HashMap<String, Any>()
            player.ids_trainings.toMap(selectedTraining)
            selectedTraining[trainingId] = true
            childUpdates["/players/${player.id_player}/ids_trainings"] = selectedTraining
        }
        FirebaseInteractor.usersReference.child(FirebaseInteractor.userUID).updateChildren(childUpdates)
    }

    /**
     * Elimina el entrenamiento
     *
     * @param training El entrenamiento a eliminar
     */
    override fun deleteTraining(training: Training) {
        //Remove training from exercises
        for (exercise in training.ids_exercises){
            FirebaseInteractor.usersReference.child(FirebaseInteractor.userUID).child("/exercises").child(exercise.key).child("/ids_trainings").child(training.id_training).removeValue()
        }
        //Remove training from players
        for (player in training.ids_players){
            FirebaseInteractor.usersReference.child(FirebaseInteractor.userUID).child("/players").child(player.key).child("/ids_trainings").child(training.id_training).removeValue()
        }
        //Remove training
        trainingsReference.child(training.id_training).removeValue()
    }
}
