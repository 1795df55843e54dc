/*
 * Declares the single initialise callback that MainActivity implements to set up its screen.
 */
package com.solveria.footcoach.view.main

interface MainView {

    fun initialise()

}
