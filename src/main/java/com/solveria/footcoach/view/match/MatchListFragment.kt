/*
 * Shows the list of matches in a RecyclerView, fills it through a MatchListPresenter and reacts to
 * its callbacks. onCreate creates and starts the presenter. onCreateView wires the list, the add
 * button and swipe-to-refresh, shows the progress bar and requests the matches. updateList sorts
 * the matches with Utils.CompareMatchsDatesDescending and toggles the empty state, while the
 * refresh callbacks drive the swipe indicator and hide the progress bar. The add and details
 * screens are opened for a result, and RESULT_OK from either one reloads the list.
 */
package com.solveria.footcoach.view.match

import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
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
import android.widget.Toast
import com.solveria.footcoach.R
import com.solveria.footcoach.model.Match
import com.solveria.footcoach.presenter.match.MatchListPresenter
import com.solveria.footcoach.view.core.Utils
import kotlinx.android.synthetic.main.fragment_list_matchs.view.*

class MatchListFragment : Fragment(), MatchListView {

    // Request codes passed to startActivityForResult; onActivityResult compares against them to
    // tell a result from the add screen apart from one from the details screen.
    private val TAG_ADD_MATCH_RESULT = 1
    private val TAG_DETAILS_MATCH_RESULT = 2
    private val TAG = "MatchListFragment"
    // Created in onCreate, so it exists before onCreateView calls getMatchs.
    private lateinit var matchListPresenter: MatchListPresenter
    // Must be set by initialise before onCreateView hands it to the RecyclerView, or the lateinit
    // access throws.
    private lateinit var matchAdapter: MatchAdapter
    private lateinit var swipeRefreshLayout : SwipeRefreshLayout
    private lateinit var progressBar : ProgressBar

    override fun initialise() {
        // Starts with an empty list; updateList later replaces the items through setItems.
        matchAdapter = MatchAdapter(matchList = arrayListOf(), matchListFragment = this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        matchListPresenter = MatchListPresenter(this)
        matchListPresenter.start()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_list_matchs, container, false)

        val rv: RecyclerView = view.findViewById(R.id.list_matchs)
        rv.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        rv.adapter = matchAdapter

        val fab: FloatingActionButton = view.findViewById(R.id.fab_add_match)
        fab.setOnClickListener { newMatch() }

        swipeRefreshLayout = view.findViewById(R.id.swipe_list_matchs)
        progressBar = view.findViewById(R.id.progressBar_matchs)
        initSwipeToRefreshView()

        // The progress bar stays visible until hideRefreshProgressBar sets it to GONE.
        progressBar.visibility = View.VISIBLE
        matchListPresenter.getMatchs()

        return view
    }

    private fun newMatch(){
        // The request code routes the add screen's outcome to the first branch of
        // onActivityResult.
        startActivityForResult(MatchCRUDActivity.newIntent(context!!, ""), TAG_ADD_MATCH_RESULT)
    }

    // Public entry point for opening a match's details by id; the result comes back under
    // TAG_DETAILS_MATCH_RESULT.
    fun viewDetailsMatch(id: String){
        startActivityForResult(MatchDetailActivity.newIntent(context!!, id), TAG_DETAILS_MATCH_RESULT)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == TAG_ADD_MATCH_RESULT){
            when(resultCode){
                RESULT_OK -> {
                    Toast.makeText(
                        context,
                        getString(R.string.success_adding_match),
                        Toast.LENGTH_SHORT
                    ).show()
                    matchListPresenter.getMatchs()
                }
                RESULT_CANCELED -> {Log.i(TAG, "Operación cancelada")}
                else -> showToastErrorAddMatch()
            }
        }
        else if (requestCode == TAG_DETAILS_MATCH_RESULT){
            when(resultCode){
                // From the details screen, RESULT_OK gets the deletion message, and the list is
                // reloaded.
                RESULT_OK -> {
                    Toast.makeText(
                        context,
                        getString(R.string.success_deleting_match),
                        Toast.LENGTH_SHORT
                    ).show()
                    matchListPresenter.getMatchs()
                }
                RESULT_CANCELED -> {Log.i(TAG, "Operación cancelada")}
                else -> showToastErrorAddMatch()
            }
        }
    }

    private fun showToastErrorAddMatch() {
        Toast.makeText(
            context,
            getString(R.string.error_adding_match),
            Toast.LENGTH_SHORT
        ).show()
    }

    override fun updateList(matchList: MutableList<Match>) {
        // sortedWith returns a new list, so the caller's list keeps its own order.
        val matchListOrdered = matchList.sortedWith(
            Utils.CompareMatchsDatesDescending
        ).toMutableList()
        matchAdapter.setItems(matchListOrdered)
        matchAdapter.notifyDataSetChanged()

        // view is null before onCreateView and after the view is destroyed, and in that case the
        // safe calls do nothing.
        if (matchList.isEmpty()){
            // While no view exists (another tab is shown) only the adapter is filled.
            view?.emptyState?.visibility = View.VISIBLE
        } else {
            view?.emptyState?.visibility = View.GONE
        }
    }

    private fun initSwipeToRefreshView(){
        swipeRefreshLayout.apply {
            isEnabled = true
            // A pull only asks for a reload; the indicator itself is handled by the show and hide
            // callbacks.
            setOnRefreshListener {
                matchListPresenter.getMatchs()
            }
        }
    }

    override fun showRefreshProgressBar() {
        // The guard skips posting when the indicator is already spinning, for example after the
        // user's own pull.
        if (!swipeRefreshLayout.isRefreshing){
            //El cambio de estado de refresco se hace mediante post sobre la vista
            swipeRefreshLayout.post {
                swipeRefreshLayout.isRefreshing = true
                // Swiping is turned off while loading, so a second pull cannot start another
                // request.
                swipeRefreshLayout.isEnabled = false
            }
        }
    }

    override fun hideRefreshProgressBar() {
        if (swipeRefreshLayout.isRefreshing){
            swipeRefreshLayout.post {
                // Turns swiping back on before stopping the spinner, undoing
                // showRefreshProgressBar.
                swipeRefreshLayout.isEnabled = true
                swipeRefreshLayout.isRefreshing = false
            }
        }
        // Runs even when no refresh was active, so the first load also hides the progress bar.
        progressBar.visibility = View.GONE
    }
}
