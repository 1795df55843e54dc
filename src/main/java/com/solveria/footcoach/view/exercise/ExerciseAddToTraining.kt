/*
 * Shows an ExerciseListFragment for picking exercises and returns the chosen exercises to the
 * activity that started it. Callers build the Intent with newIntent, passing the ids already
 * selected. onCreate reads those ids back under the same private key and hands them to the
 * fragment. Exercises passed to informExercisesIgnored are collected in selectedExercises. The add
 * button then appends the fragment adapter's picks and returns the whole list with RESULT_OK. Back
 * and any options item instead finish with RESULT_CANCELED and no data.
 */
package com.solveria.footcoach.view.exercise

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.widget.Button
import android.widget.FrameLayout

import com.solveria.footcoach.R
import com.solveria.footcoach.model.Exercise
import com.solveria.footcoach.view.core.BaseActivity
import com.solveria.footcoach.view.core.IExerciseListToActivity

class ExerciseAddToTraining : BaseActivity(), IExerciseListToActivity {

    /**
     * Assigned in onCreate from the launching Intent, before the fragment is built, so it is set
     * before any other use.
     */
    private lateinit var selectedExercisesIds: ArrayList<String>
    /**
     * Starts empty and only grows. Both informExercisesIgnored and the add button append to it.
     */
    private var selectedExercises: ArrayList<Exercise> = ArrayList()
    var exerciseFragment: ExerciseListFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exercise_add_to_training)
        setSupportActionBar(findViewById<Toolbar>(R.id.add_exercise_to_training_toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        selectedExercisesIds = intent.getStringArrayListExtra(ARG_PARAM_EXERCISES_SELECTED)
        exerciseFragment = ExerciseListFragment.newInstanceSelectedExercises(2, selectedExercisesIds)
        // The fragment is placed in the container found by the list_exercises id, so that view
        // must exist in the layout set just above.
        addFragment(exerciseFragment!!, findViewById<FrameLayout>(R.id.list_exercises).id)
        findViewById<Button>(R.id.btn_add_exercises).setOnClickListener {
            returnExercisesToDetailActivity()
        }
    }

    override fun deleteExercise(exercise: String) {
        TODO("not implemented")
    }

    override fun addExercisesToTraining(exercisesIds: ArrayList<String>) {
        TODO("not implemented")
    }

    override fun informExercisesIgnored(exercisesToIgnore: ArrayList<Exercise>) {
        selectedExercises.addAll(exercisesToIgnore)
    }

    private fun returnExercisesToDetailActivity() {
        val returnIntent = Intent()
        // The order is first the exercises reported through informExercisesIgnored, then the
        // fragment adapter's picks. Entries present in both lists appear twice.
        selectedExercises.addAll(exerciseFragment!!.getExercisesFromAdapter())
        returnIntent.putExtra(RETURN_PARAM_EXERCISES_SELECTED, selectedExercises)
        setResult(Activity.RESULT_OK, returnIntent)
        finish()
    }

    /**
     * Every menu item, the up arrow included, cancels and returns true, so the selection is
     * consumed here.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        backToDetails()
        return true
    }

    /**
     * super is not called, so the default back behaviour is replaced by a cancelled result
     * followed by finish.
     */
    override fun onBackPressed() {
        backToDetails()
    }

    private fun backToDetails() {
        val returnIntent = Intent()
        setResult(Activity.RESULT_CANCELED, returnIntent)
        finish()
    }

    companion object {

        /**
         * Callers can read this key to fetch the result list, but only this class can change it.
         */
        var RETURN_PARAM_EXERCISES_SELECTED = "selectedExerciseIDS"
            private set
        /**
         * newIntent writes and onCreate reads under this same key, so the two must stay in step.
         */
        private var ARG_PARAM_EXERCISES_SELECTED = "exerciseIDS"

        fun newIntent(context: Context,
                      exercises: ArrayList<String>): Intent {
            val intent = Intent(context, ExerciseAddToTraining::class.java)
            intent.putStringArrayListExtra(ARG_PARAM_EXERCISES_SELECTED, exercises)
            return intent
        }
    }
}
