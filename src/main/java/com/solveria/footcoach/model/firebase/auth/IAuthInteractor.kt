/*
 * Contract for authentication used through FirebaseInteractor.authInteractor; login is
 * asynchronous and returns a Task the caller observes.
 */
package com.solveria.footcoach.model.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseUser

interface IAuthInteractor {
    fun login(user: String, pass: String): Task<AuthResult>
    fun sessionActived(): Boolean
    fun signOut()
    fun getCurrentUser(): FirebaseUser?
}
