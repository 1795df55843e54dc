/*
 * Shows a list of exercises in one of three modes chosen by a fragment argument: a training's
 * exercises with a button to add more, a selectable list of exercises to add to a training, or the
 * full list with create, edit, delete and pull-to-refresh. onCreate builds the presenter and calls
 * the start method for the mode. onCreateView then inflates that mode's layout, binds the adapter
 * made by the matching initialise callback and asks the presenter for data. The presenter answers
 * through the view methods here. Changes to a training go to the host activity through
 * activityCallback, and results from the create and edit screens come back through
 * onActivityResult.
 */
package com.solveria.footcoach.view.exercise

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import com.solveria.footcoach.R
import com.solveria.footcoach.model.Exercise
import com.solveria.footcoach.presenter.exercise.ExerciseListPresenter
import com.solveria.footcoach.view.core.IExerciseListToActivity

class ExerciseListFragment : Fragment(), ExerciseListView {

    /**
     * Request codes for startActivityForResult. onActivityResult uses them to tell the create
     * screen (1) from the edit screen (2).
     */
    private val TAG_ADD_EXERCISE_RESULT: Int = 1
    private val TAG_DETAILS_EXERCISE_RESULT: Int = 2
    private val TAG = "ExerciseListFragment"

    /**
     * Set only between onAttach and onDetach. The !! uses below throw if a click or presenter
     * callback arrives outside that window.
     */
    private var activityCallback : IExerciseListToActivity? = null

    private lateinit var exerciseListPresenter: ExerciseListPresenter
    /**
     * Each adapter is assigned only in its initialise callback. Reading one whose callback never
     * ran throws UninitializedPropertyAccessException.
     */
    private lateinit var exercisesAddToTrainingAdapter: ExerciseAddToTrainingAdapter
    private lateinit var exercisesDetailTrainingAdapter: ExerciseDetailTrainingAdapter
    /**
     * These two views are bound only in the full-list branch of onCreateView, so the refresh
     * methods below can be used only in that mode.
     */
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var progressBar: ProgressBar
    private lateinit var exercisesAdapter: ExerciseAdapter
    // 1: exercises of a training, 2: exercises to add to a training, otherwise the full list
    private var method : Int? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // If the host does not implement the interface, the cast throws ClassCastException,
            // which is rethrown with a message naming the context.
            this.activityCallback = context as IExerciseListToActivity
        } catch (e: ClassCastException) {
            throw ClassCastException(context.toString() + " must implement IExerciseListToDetailActivity")
        }
    }

    override fun onDetach() {
        this.activityCallback = null
        super.onDetach()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter must exist before the start calls below, and it gets this fragment as its
        // view.
        exerciseListPresenter = ExerciseListPresenter(this)
        val args = arguments
        if (args != null) {
            if (args.containsKey(ARG_FRAGMENT_METHOD_ID)) {
                method = args.getInt(ARG_FRAGMENT_METHOD_ID)
                if (method == 1) {
                    exerciseListPresenter.startExerciseListTrainingDetail()
                } else if (method == 2) {
                    // This is null when the fragment was built with newInstance rather than
                    // newInstanceSelectedExercises. It is passed on as it is.
                    val exercisesToIgnore = args.getStringArrayList(ARG_FRAGMENT_EXERCISES_ID)
                    exerciseListPresenter.startExerciseAddToTrainingAdapter(exercisesToIgnore)
                } else {
                    exerciseListPresenter.start()
                }
                // Any other mode shows the full list, as when no mode argument is given.
                return
            }
        }
        // Reached with no arguments at all or with no mode key, giving the full list.
        exerciseListPresenter.start()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // method is still null here when no mode argument was given, so that case takes the else
        // branch.
        when (method) {
            1 -> {
                val view: View = inflater.inflate(R.layout.fragment_list_exercises_detail_training, container, false)
                val rv = view.findViewById<RecyclerView>(R.id.recycler_view)
                rv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                rv.adapter = exercisesDetailTrainingAdapter
                val btn = view.findViewById<Button>(R.id.add_exercises_btn)
                btn.setOnClickListener { addExercisesToTraining() }
                // The first request uses an empty id list. refreshList later asks again with real
                // ids.
                exerciseListPresenter.getExercisesFromIds(ArrayList())
                return view
            }
            2 -> {
                val view: View = inflater.inflate(R.layout.fragment_list_exercises_add_to_training, container, false)
                val rv = view.findViewById<RecyclerView>(R.id.recycler_view)
                rv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                rv.adapter = exercisesAddToTrainingAdapter
                exerciseListPresenter.getExercisesRestricted()
                return view
            }
            else -> {
                val view: View = inflater.inflate(R.layout.fragment_list_exercises, container, false)
                val rv = view.findViewById<RecyclerView>(R.id.recycler_view)
                rv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                rv.adapter = exercisesAdapter
                val fab = view.findViewById<FloatingActionButton>(R.id.fab_add_exercise)
                fab.setOnClickListener { newExercise() }
                swipeRefreshLayout = view.findViewById(R.id.swipe_list_exercises)
                progressBar = view.findViewById(R.id.progressBar_exercises)
                initSwipeToRefreshView()
                // The bar stays visible until hideRefreshProgressBar sets it to GONE.
                progressBar.visibility = View.VISIBLE
                exerciseListPresenter.getExercises()
                return view
            }
        }
    }

    override fun initialise() {
        exercisesAdapter = ExerciseAdapter(ArrayList<Exercise>(), this)
    }

    override fun initialiseExerciseListTrainingDetail() {
        exercisesDetailTrainingAdapter = ExerciseDetailTrainingAdapter(ArrayList<Exercise>(), this)
    }

    override fun initialiseExerciseListAddToTraining() {
        exercisesAddToTrainingAdapter = ExerciseAddToTrainingAdapter(ArrayList<Exercise>(), this)
    }

    /**
     * Only mode 2 skips the empty-state view, so every other layout has to contain
     * R.id.emptyState. Before onCreateView or after the view is destroyed only the adapter is
     * filled.
     */
    override fun updateList(exerciseList: List<Exercise>) {
        if (method != 2) {
            // toMutableList hands the adapter a new list, so later changes to the caller's list do
            // not reach it.
            exercisesAdapter.setItems(exerciseList.toMutableList())
            exercisesAdapter.notifyDataSetChanged()
            if (exerciseList.isEmpty()) {
                // view is null before onCreateView returns and after the view is destroyed. The
                // safe calls then skip the empty-state change.
                val emptyState = view?.findViewById<TextView>(R.id.emptyState)
                emptyState?.visibility = View.VISIBLE
            } else {
                val emptyState = view?.findViewById<TextView>(R.id.emptyState)
                emptyState?.visibility = View.GONE
            }
        } else {
            exercisesAddToTrainingAdapter.setItems(exerciseList.toMutableList())
            exercisesAddToTrainingAdapter.notifyDataSetChanged()
        }
    }

    override fun addItemToList(exercise: Exercise) {
        // Items are appended one at a time, and the whole list is redrawn after each one.
        exercisesDetailTrainingAdapter.addItem(exercise)
        exercisesDetailTrainingAdapter.notifyDataSetChanged()
    }

    override fun informExercisesIgnored(exercisesToIgnore: ArrayList<Exercise>) {
        activityCallback!!.informExercisesIgnored(exercisesToIgnore)
    }

    /**
     * The shown exercises are cleared first. With no ids the empty list is redrawn at once.
     * Otherwise the presenter is asked for those ids, and the adapter stays empty until results
     * arrive.
     */
    fun refreshList(exercises : ArrayList<String>){
        exercisesDetailTrainingAdapter.exerciseList.clear()
        if (exercises.isEmpty()) {
            exercisesDetailTrainingAdapter.notifyDataSetChanged()
        } else {
            exerciseListPresenter.getExercisesFromIds(exercises)
        }
    }

    private fun newExercise() {
        // An empty id opens the create screen. viewDetailsExercise passes a real id to open an
        // existing exercise instead.
        val intent = ExerciseCRUDActivity.newIntent(context!!, "")
        startActivityForResult(intent, TAG_ADD_EXERCISE_RESULT)
    }

    fun viewDetailsExercise(id: String) {
        val intent = ExerciseCRUDActivity.newIntent(context!!, id)
        startActivityForResult(intent, TAG_DETAILS_EXERCISE_RESULT)
    }

    /**
     * Only asks for confirmation. The presenter deletes the exercise only if Yes is pressed. The
     * method always returns true, whatever the user picks.
     */
    fun deleteExercise(exercise: Exercise): Boolean {
        val mBuilder = AlertDialog.Builder(context!!)
        mBuilder.setTitle(getString(R.string.text_delete_exercise))
        mBuilder.setMessage(getString(R.string.text_delete_exercise_confirm_message))
        mBuilder.setPositiveButton(getString(R.string.text_yes), { _: DialogInterface, _: Int ->
            exerciseListPresenter.deleteExercise(exercise)
        })

        // Cancel just closes the dialog and never reaches the presenter.
        mBuilder.setNeutralButton(getString(R.string.text_cancel), { dialog: DialogInterface, _: Int ->
            dialog.cancel()
        })

        val mDialog = mBuilder.create()
        mDialog.show()
        return true
    }

    /**
     * Usable only in mode 2, the only mode whose adapter this is.
     */
    fun getExercisesFromAdapter () : ArrayList<Exercise> {
       return exercisesAddToTrainingAdapter.getSelectedExercises()
    }

    fun deleteExerciseFromTraining(idExercise: String) {
        activityCallback!!.deleteExercise(idExercise)
    }

    private fun addExercisesToTraining() {
        // Hands the activity the ids of the exercises currently listed for the training.
        activityCallback!!.addExercisesToTraining(exercisesDetailTrainingAdapter.exercisesIds())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A result code other than OK or CANCELED counts as a failure and shows an error toast.
        // Request codes other than the two above are ignored.
        if (requestCode == TAG_ADD_EXERCISE_RESULT) {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    Toast.makeText(context, getString(R.string.success_adding_exercise), Toast.LENGTH_SHORT).show()
                    // Reloads the full list so the new exercise appears.
                    exerciseListPresenter.getExercises()
                }
                Activity.RESULT_CANCELED -> {
                    Log.i(TAG, "Operación cancelada")
                }
                else -> {
                    showToastErrorAddExercise()
                }
            }
        } else if (requestCode == TAG_DETAILS_EXERCISE_RESULT) {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    Toast.makeText(context, getString(R.string.success_modified_exercise), Toast.LENGTH_SHORT).show()
                    // Reloads so the edited fields are shown.
                    exerciseListPresenter.getExercises()
                }
                Activity.RESULT_CANCELED -> {
                    Log.i(TAG, "Operación cancelada")
                }
                else -> {
                    showToastErrorUpdateExercise()
                }
            }
        }
    }

    private fun showToastErrorAddExercise() {
        Toast.makeText(context, getString(R.string.error_adding_exercise), Toast.LENGTH_SHORT).show()
    }

    private fun showToastErrorUpdateExercise() {
        Toast.makeText(context, getString(R.string.error_updating_exercise), Toast.LENGTH_SHORT).show()
    }

    override fun showErrorDeletingExercise() {
        Toast.makeText(context, getString(R.string.error_deleting_exercise), Toast.LENGTH_SHORT).show()
    }

    override fun showSuccessDeletingExercise() {
        Toast.makeText(context, getString(R.string.success_deleting_exercise), Toast.LENGTH_SHORT).show()
    }

    private fun initSwipeToRefreshView() {
        swipeRefreshLayout.isEnabled = true
        // A pull reloads through the presenter, which in turn drives showRefreshProgressBar and
        // hideRefreshProgressBar.
        swipeRefreshLayout.setOnRefreshListener {
            exerciseListPresenter.getExercises()
        }
    }

    override fun showRefreshProgressBar() {
        // Checking first avoids queueing another post while already refreshing. Posting lets the
        // change run from the view's message queue. Disabling the layout blocks a second pull
        // while loading.
        if (!swipeRefreshLayout.isRefreshing) {
            swipeRefreshLayout.post {
                swipeRefreshLayout.isRefreshing = true
                swipeRefreshLayout.isEnabled = false
            }
        }
    }

    override fun hideRefreshProgressBar() {
        // Re-enabling the layout makes pulling possible again once loading ends.
        if (swipeRefreshLayout.isRefreshing) {
            swipeRefreshLayout.post {
                swipeRefreshLayout.isEnabled = true
                swipeRefreshLayout.isRefreshing = false
            }
        }
        // Hidden on every call, even when the swipe indicator was not showing, so the first-load
        // bar also clears.
        progressBar.visibility = View.GONE
    }

    /**
     * The key and value arrays are read as parallel. The key at index i maps to the value at index
     * i, so a key found at index 2 returns value[2]. An unknown key gives indexOf -1 and the
     * method returns an empty string.
     */
    fun getTypeValueFromKey(key: String): String {
        var value: String = ""
        val stringArray = resources.getStringArray(R.array.exercise_type_keys)
        val typeIndex = stringArray.indexOf(key)
        if (typeIndex != -1) {
            value = resources.getStringArray(R.array.exercise_type_values).get(typeIndex)
        }
        return value
    }


    companion object {
        /**
         * Bundle keys written by the two factories and read in onCreate.
         */
        private val ARG_FRAGMENT_METHOD_ID = "methodID"
        private val ARG_FRAGMENT_EXERCISES_ID = "exercisesID"

        /**
         * No exercise list is stored, so in mode 2 the ignore list reaches the presenter as null.
         */
        fun newInstance(method: Int): ExerciseListFragment {
            val args = Bundle()
            args.putInt(ARG_FRAGMENT_METHOD_ID, method)
            val fragment = ExerciseListFragment()
            fragment.arguments = args
            return fragment
        }

        fun newInstanceSelectedExercises(method: Int, selectExercises : ArrayList<String>): ExerciseListFragment {
            val args = Bundle()
            args.putInt(ARG_FRAGMENT_METHOD_ID, method)
            // The ids are read in onCreate only when the mode is 2. Other modes ignore them.
            args.putStringArrayList(ARG_FRAGMENT_EXERCISES_ID, selectExercises)
            val fragment = ExerciseListFragment()
            fragment.arguments = args
            return fragment
        }

    }
}
