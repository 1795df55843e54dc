/*
 * Callbacks a registration screen implements so its presenter can drive it.
 */
package com.solveria.footcoach.view.register

interface RegisterView {

    fun initialise()
    fun registerSucessfull()
    fun showRegisterErrorToast()
    fun showSaveUserErrorToast()
    fun showProgressBar(state: Boolean)
}
