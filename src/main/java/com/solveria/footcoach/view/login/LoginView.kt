/*
 * Callbacks the login presenter uses for setup, navigation, progress and errors.
 */
package com.solveria.footcoach.view.login

interface LoginView{

    fun initialise()
    fun loginSucessfull()
    fun showLoginErrorToast()
    fun showProgressBar(state:Boolean)
}
