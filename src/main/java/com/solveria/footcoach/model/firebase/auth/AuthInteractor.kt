/*
 * Wraps the shared FirebaseAuth instance from FirebaseInteractor for email/password login, session
 * checks and sign-out; each call reads the current auth state instead of caching it.
 */
package com.solveria.footcoach.model.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseUser
import com.solveria.footcoach.model.firebase.core.FirebaseInteractor

class AuthInteractor : IAuthInteractor {
    override fun login(user: String, pass: String): Task<AuthResult> {
        return FirebaseInteractor.authInstance.signInWithEmailAndPassword(user, pass)
    }

    override fun sessionActived(): Boolean {
        return FirebaseInteractor.authInstance.getCurrentUser() != null
    }

    override fun getCurrentUser(): FirebaseUser? {
        return FirebaseInteractor.authInstance.getCurrentUser()
    }

    override fun signOut() {
        // Guarded by sessionActived, so calling this with no signed-in user does nothing.
        if (sessionActived()) {
            FirebaseInteractor.authInstance.signOut()
        }
    }
}
