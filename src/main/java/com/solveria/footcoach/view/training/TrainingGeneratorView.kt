/*
 * Screen callbacks for setup, progress display and a generated training's id.
 */
package com.solveria.footcoach.view.training

interface TrainingGeneratorView {

    fun initialise()

    fun showProgressBar(state: Boolean)

    fun trainingGenerated(id: String)

}
