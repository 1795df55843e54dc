/*
 * Sets up the user-scoped interactors on the shared Firebase holder before the main view builds
 * itself.
 */
package com.solveria.footcoach.presenter

import com.solveria.footcoach.model.firebase.core.FirebaseInteractor
import com.solveria.footcoach.view.main.MainView

class MainPresenter(val mainView: MainView) {

    fun start() {
        FirebaseInteractor.initUsersInteractors()
        mainView.initialise()
    }
}
