/*
 * Drives sign-up: registerUser starts an asynchronous registration through the register
 * interactor. Once that succeeds, it reads the uid of the now signed-in user from the auth
 * interactor, stores it on the User and saves that record. On failure it only hides the progress
 * bar and shows an error toast.
 */
package com.solveria.footcoach.presenter

import com.solveria.footcoach.model.User
import com.solveria.footcoach.model.firebase.auth.IAuthInteractor
import com.solveria.footcoach.model.firebase.core.FirebaseInteractor
import com.solveria.footcoach.model.firebase.register.IRegisterInteractor
import com.solveria.footcoach.view.register.RegisterView

class RegisterPresenter(val registerView: RegisterView) {

    private var authInteractor: IAuthInteractor
    private var registerInteractor: IRegisterInteractor

    init {
        authInteractor = FirebaseInteractor.authInteractor
        registerInteractor = FirebaseInteractor.registerInteractor
    }

    fun start() {
        registerView.initialise()
    }

    fun registerUser(user: User) {
        registerView.showProgressBar(true);
        registerInteractor.registerUser(user).addOnCompleteListener { task ->
            if (task.isSuccessful) {
                // The uid comes from the current auth user, so this step relies on registration
                // leaving the new user signed in.
                user.uid = authInteractor.getCurrentUser()!!.uid
                registerInteractor.saveUser(user)
                registerView.showProgressBar(false)
                registerView.registerSucessfull()
            } else {
                // If registration fails, display a message to the user.
                registerView.showProgressBar(false)
                registerView.showRegisterErrorToast()
            }
        }

    }
}
