/*
 * Holds the app-wide Firebase handles and the data interactors built on them. Its init gets the
 * auth and database instances, enables offline persistence, points at the Users node and creates
 * the auth and register interactors. The per-user interactors are made later by
 * initUsersInteractors, which must run only after login, because ExerciseInteractor reads userUID
 * when it is built. singOut clears the flag, so the next call rebuilds them for whoever signs in
 * next.
 */
package com.solveria.footcoach.model.firebase.core

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.solveria.footcoach.model.firebase.auth.AuthInteractor
import com.solveria.footcoach.model.firebase.auth.IAuthInteractor
import com.solveria.footcoach.model.firebase.exercise.ExerciseInteractor
import com.solveria.footcoach.model.firebase.exercise.IExerciseInteractor
import com.solveria.footcoach.model.firebase.match.IMatchInteractor
import com.solveria.footcoach.model.firebase.match.MatchInteractor
import com.solveria.footcoach.model.firebase.player.IPlayerInteractor
import com.solveria.footcoach.model.firebase.player.PlayerInteractor
import com.solveria.footcoach.model.firebase.register.IRegisterInteractor
import com.solveria.footcoach.model.firebase.register.RegisterInteractor
import com.solveria.footcoach.model.firebase.training.ITrainingInteractor
import com.solveria.footcoach.model.firebase.training.TrainingInteractor

object FirebaseInteractor {
    private var mAuth: FirebaseAuth
    private var mDatabase: FirebaseDatabase
    private var mUsersReference: DatabaseReference
    /**
     * True once the per-user interactors exist; repeated initUsersInteractors calls do nothing
     * until singOut resets it.
     */
    private var initialised: Boolean = false

    //Interactors
    var authInteractor: IAuthInteractor
    var registerInteractor: IRegisterInteractor
    /**
     * These lateinit fields throw if they are read before initUsersInteractors has run.
     */
    lateinit var trainingInteractor: ITrainingInteractor
    lateinit var exerciseInteractor: IExerciseInteractor
    lateinit var playerInteractor: IPlayerInteractor
    lateinit var matchInteractor: IMatchInteractor

    val authInstance: FirebaseAuth
        get() = mAuth
    val databaseInstance: FirebaseDatabase
        get() = mDatabase
    val usersReference: DatabaseReference
        get() = mUsersReference
    /**
     * Throws NullPointerException when nobody is signed in, since the current user is asserted
     * non-null.
     */
    val userUID: String
        get() = FirebaseInteractor.authInteractor.getCurrentUser()!!.uid

    init {
        println("Getting Firebase Instances!!")
        mAuth = FirebaseAuth.getInstance()
        mDatabase = FirebaseDatabase.getInstance()
        // Firebase requires persistence to be set before any other use of the database instance,
        // so it comes before getReference.
        mDatabase.setPersistenceEnabled(true)
        mUsersReference = mDatabase.getReference().child("Users")
        println("Initialisig interactors!!")
        authInteractor = AuthInteractor()
        registerInteractor = RegisterInteractor()
        println("Interactors initilised!!")

    }

    fun initUsersInteractors(){
        if(!initialised) {
            println("Initialisig users interactors!!")
            trainingInteractor = TrainingInteractor()
            exerciseInteractor = ExerciseInteractor()
            playerInteractor = PlayerInteractor()
            matchInteractor = MatchInteractor()
            println("Users interactors initialised!!")
            initialised = true
        }
    }

    fun singOut(){
        initialised = false
        authInteractor.signOut()
    }
}
