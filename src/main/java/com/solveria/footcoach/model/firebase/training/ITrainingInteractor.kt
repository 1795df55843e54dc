package com.solveria.footcoach.model.firebase.training

import com.google.firebase.database.ValueEventListener
import com.solveria.footcoach.model.Exercise
import com.solveria.footcoach.model.Player
import com.solveria.footcoach.model.Training

/**
 * Interface que define el comportamiento de TrainingInteractor
 */
interface ITrainingInteractor {
    /**
     * Obtiene los entrenamientos del user que esta
     * logeado del sistema
     *
     * @param trainingListener El listener output
     */
    fun getTrainings(trainingListener: ValueEventListener)

    /**
     * Obtiene un entrenamiento concreto del usuario
     *
     * @param id El id del entrenamiento a obtener
     * @param trainingListener El listener output
     */
    fun getTraining(id: String, trainingListener: ValueEventListener)

    /**
     * Guarda el training introducido en Firebase
     *
     * @param training El training a guardar
     */
    fun saveTraining(training: Training) : Training

    /**
     * Actualiza el training aportado
     *
     * @param training El training a actualizar
     */
    fun updateTraining(training: Training)

    /**
     * Aplica la actualizacion pertinente al training de Firebase
     * eliminando la aparicion del ejercicio aportado de dicho
     * training
     * Actualiza tambien el ejercicio en Firebase
     *
     * @param exerciseId Id del ejercicio que se desea eliminar de un entrenamiento
     * @param trainingId Id del entrenamiento del que se desea eliminar ejercicio
     */
    fun deleteExerciseFromTraining(exerciseId: String, trainingId: String)

    /**
     * Elimina la aparicion de un
     * jugador de un entrenamiento
     *
     * @param playerId Id del jugador que se desea eliminar de un entrenamiento
     * @param trainingId Id del entrenamiento del que se desea eliminar al jugador
     */
    fun deletePlayerFromTraining(playerId: String, trainingId: String)

    /**
     * Actualiza el training aportado con un listado
     * de ejercicios para el mismo
     *
     * @param selectedExercises Listado actualizado de ejercicios a añadir al entrenamiento
     * @param trainingId Id del entrenamiento con el que se deben relacionrlos
     */
    fun addSelectedExercisesToTraining(selectedExercises: ArrayList<Exercise>, trainingId: String)

    /**
     * Actualiza el training aportado con un listado
     * de jugadores seleccionados para el mismo
     *
     * @param selectedPlayers Listado actualizado de jugadores a añadir al entrenamiento
     * @param trainingId Id del entrenamiento con el que se deben relacionrlos
     */
    fun addSelectedPlayersToTraining(selectedPlayers: ArrayList<Player>, trainingId: String)

    /**
     * Elimina el entrenamiento
     *
     * @param training El entrenamiento a eliminar
     */
    fun deleteTraining(training: Training)
}
