/*
 * Callbacks through which the training list screen is set up and updated.
 */
package com.solveria.footcoach.view.training

import com.solveria.footcoach.model.Training

interface TrainingListView {
    fun initialise()
    fun updateList(trainingList: List<Training>)
    fun showRefreshProgressBar()
    fun hideRefreshProgressBar()
}
