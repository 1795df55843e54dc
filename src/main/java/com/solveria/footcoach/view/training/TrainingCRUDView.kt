/*
 * Callbacks the training form screen offers its presenter: setup, showing loaded details, progress
 * display and the closing result.
 */
package com.solveria.footcoach.view.training

import com.solveria.footcoach.model.Training

interface TrainingCRUDView {
    fun initialise()

    fun updateDetailsTraining(training: Training)
    fun hideProgressBar()
    fun showProgressBar()
    fun trainingModified()
    fun trainingNotModified()
}
