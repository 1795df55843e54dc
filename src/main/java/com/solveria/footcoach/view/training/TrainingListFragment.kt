/*
 * Shows the trainings in a scrolling list, newest first, and opens the add and detail screens. The
 * presenter is built in onCreate, and each load is requested from it through getTrainings. Results
 * come back through updateList and the progress callbacks. The adapter is assigned only in
 * initialise, so that callback must run before onCreateView reads it, or the lateinit field fails.
 * A successful result from either launched screen triggers a reload.
 */
package com.solveria.footcoach.view.training

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import com.solveria.footcoach.R
import com.solveria.footcoach.model.Training
import com.solveria.footcoach.presenter.training.TrainingListPresenter
import com.solveria.footcoach.view.core.Utils

class TrainingListFragment : Fragment(), TrainingListView {

    private lateinit var trainingListPresenter: TrainingListPresenter
    private lateinit var trainingAdapter: TrainingAdapter
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var progressBar: ProgressBar

    /**
     * Request codes that tell onActivityResult which launched screen is returning.
     */
    private val TAG_ADD_TRAINING_RESULT = 1
    private val TAG_DETAILS_TRAINING_RESULT = 2
    private val TAG = "TrainingListFragment"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        trainingListPresenter = TrainingListPresenter(this)
        trainingListPresenter.start()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_list_trainings, container, false)

        val rv = view.findViewById<RecyclerView>(R.id.list_trainings)
        rv.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        rv.adapter = trainingAdapter

        val fab = view.findViewById<FloatingActionButton>(R.id.fab_add_training)
        fab.setOnClickListener {
            newTraining()
        }

        swipeRefreshLayout = view.findViewById(R.id.swipe_list_trainings)
        progressBar = view.findViewById(R.id.progressBar_trainings)

        initSwipeToRefreshView()
        // This spinner covers the first load and is hidden by hideRefreshProgressBar.
        progressBar.visibility = View.VISIBLE

        trainingListPresenter.getTrainings()

        return view
    }

    override fun initialise() {
        trainingAdapter = TrainingAdapter(mutableListOf(), this)
    }

    private fun newTraining() {
        val context = context!!
        val intent = TrainingCRUDActivity.newIntent(context,"")
        startActivityForResult(intent, TAG_ADD_TRAINING_RESULT)
    }

    fun viewDetailsTraining(id: String) {
        val context = context!!
        val intent = TrainingDetailActivity.newIntent(context, id)
        startActivityForResult(intent, TAG_DETAILS_TRAINING_RESULT)
    }

    /**
     * Only RESULT_OK triggers a reload. An unexpected code from the add screen shows an error
     * toast, while the same code from the detail screen is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            TAG_ADD_TRAINING_RESULT -> {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        Toast.makeText(context, getString(R.string.success_adding_training), Toast.LENGTH_SHORT).show()
                        trainingListPresenter.getTrainings()
                    }
                    Activity.RESULT_CANCELED -> {
                        Log.i(TAG, "Operación cancelada")
                    }
                    else -> {
                        showToastErrorAddTraining()
                    }
                }
            }

            TAG_DETAILS_TRAINING_RESULT -> {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        // An OK from the detail screen is reported as a deletion, then the list is
                        // reloaded.
                        Toast.makeText(context, getString(R.string.success_deleting_training), Toast.LENGTH_SHORT).show()
                        trainingListPresenter.getTrainings()
                    }
                    Activity.RESULT_CANCELED -> {
                        Log.i(TAG, "Operación cancelada")
                    }
                }
            }
        }
    }

    private fun showToastErrorAddTraining() {
        Toast.makeText(context, getString(R.string.error_adding_training), Toast.LENGTH_SHORT).show()
    }

    override fun updateList(trainingList: List<Training>) {
        // The sorted copy leaves the caller's list untouched and gives the adapter a mutable list
        // it can hold. A list dated newer comes before one dated older.
        val trainingListOrdered : MutableList<Training> = trainingList.sortedWith(Utils.CompareTrainingsDatesDescending).toMutableList()
        trainingAdapter.setItems(trainingListOrdered)
        trainingAdapter.notifyDataSetChanged()
        // The empty check uses the unsorted input, which has the same size as the sorted copy.
        if (trainingList.isEmpty()) {
            // view is null once the fragment's view is gone, so these safe calls then do nothing.
            view?.findViewById<TextView>(R.id.emptyState)?.visibility = View.VISIBLE
        } else {
            view?.findViewById<TextView>(R.id.emptyState)?.visibility = View.GONE
        }
    }

    private fun initSwipeToRefreshView() {
        // Pull-to-refresh starts enabled and is switched off only while a refresh is showing.
        swipeRefreshLayout.isEnabled = true
        swipeRefreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                trainingListPresenter.getTrainings()
            }
        })
    }

    override fun showRefreshProgressBar() {
        // The isRefreshing check avoids posting a redundant change. Posting defers the change to
        // the view's message queue, so an earlier posted change may not be visible yet. Disabling
        // the layout while it spins blocks a second pull from starting another load.
        if (!swipeRefreshLayout.isRefreshing) {
            swipeRefreshLayout.post(object : Runnable {
                override fun run() {
                    swipeRefreshLayout.isRefreshing = true
                    swipeRefreshLayout.isEnabled = false
                }
            })
        }
    }

    override fun hideRefreshProgressBar() {
        // The change is posted, matching showRefreshProgressBar, so the two updates run in the
        // order they were requested.
        if (swipeRefreshLayout.isRefreshing) {
            swipeRefreshLayout.post(object : Runnable {
                override fun run() {
                    swipeRefreshLayout.isEnabled = true
                    swipeRefreshLayout.isRefreshing = false
                }
            })
        }
        // The first-load spinner is hidden on every call, even when no swipe refresh was running.
        progressBar.visibility = View.GONE
    }

}
