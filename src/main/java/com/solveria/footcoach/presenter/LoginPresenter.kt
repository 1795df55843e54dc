/*
 * Drives the login screen: it asks the shared auth interactor whether a session already exists,
 * and login runs an asynchronous sign-in. When that sign-in completes, the view hides its progress
 * bar and then either moves on or shows an error.
 */
package com.solveria.footcoach.presenter

import com.solveria.footcoach.model.firebase.auth.IAuthInteractor
import com.solveria.footcoach.model.firebase.core.FirebaseInteractor
import com.solveria.footcoach.view.login.LoginView

class LoginPresenter(val loginView: LoginView) {

    private var authInteractor: IAuthInteractor

    init {
        authInteractor = FirebaseInteractor.authInteractor
    }

    fun start() {
        // An existing session skips the login form and goes straight to the success path.
        if (authInteractor.sessionActived()) {
            loginView.loginSucessfull()
        } else {
            loginView.initialise()
        }
    }

    fun login(user: String, pass: String) {
        loginView.showProgressBar(true)
        authInteractor.login(user, pass).addOnCompleteListener { task ->
            if (task.isSuccessful) {
                loginView.showProgressBar(false)
                loginView.loginSucessfull()
            } else {
                // If sign in fails, display a message to the user.
                loginView.showProgressBar(false)
                loginView.showLoginErrorToast()
            }
        }
    }
}
