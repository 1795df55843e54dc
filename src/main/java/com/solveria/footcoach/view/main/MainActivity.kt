/*
 * Hosts the main screen: a toolbar with a sign-out menu, a bottom navigation bar and one content
 * container that shows one fragment at a time. onCreate sets the layout and toolbar, then builds
 * MainPresenter with this activity and starts it. initialise, from MainView, adds the home
 * fragment and registers the navigation listener. Tab fragments are created on the first tap and
 * cached in fields. Back needs two presses within INTERVAL to leave, and sign-out is confirmed in
 * a dialog before the login screen is opened.
 */
package com.solveria.footcoach.view.main

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.BottomNavigationView
import android.support.v7.app.AlertDialog
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.widget.Toast

import com.solveria.footcoach.R
import com.solveria.footcoach.model.Exercise
import com.solveria.footcoach.model.Player
import com.solveria.footcoach.model.firebase.core.FirebaseInteractor
import com.solveria.footcoach.presenter.MainPresenter
import com.solveria.footcoach.view.core.BaseActivity
import com.solveria.footcoach.view.core.IExerciseListToActivity
import com.solveria.footcoach.view.core.IPlayerListToActivity
import com.solveria.footcoach.view.exercise.ExerciseListFragment
import com.solveria.footcoach.view.login.LoginActivity
import com.solveria.footcoach.view.match.MatchListFragment
import com.solveria.footcoach.view.player.PlayerListFragment
import com.solveria.footcoach.view.training.TrainingListFragment

class MainActivity : BaseActivity(), MainView, IExerciseListToActivity, IPlayerListToActivity{

    private val TAG = "MainActivity"

    /**
     * Created in initialise and passed again on every home tap, so its presenter and adapter
     * survive tab switches.
     */
    lateinit var homeFragment: HomeFragment
    /**
     * Each tab fragment starts null, is created the first time its tab is chosen, and the same
     * instance is passed on later choices.
     */
    var matchsFragment : MatchListFragment? = null
    var trainingFragment : TrainingListFragment? = null
    var playerFragment : PlayerListFragment? = null
    var exerciseFragment : ExerciseListFragment? = null

    private lateinit var mainPresenter: MainPresenter

    private var firstClickTime: Long = 0
    /**
     * Window for the second back press; see onBackPressed.
     */
    private val INTERVAL = 2000 //in millis


    /**
     * Returning true marks the tapped item as selected; an id outside the when falls through to
     * false, so the bar keeps its current selection.
     */
    private val mOnNavigationItemSelectedListener = BottomNavigationView.OnNavigationItemSelectedListener { item ->
        when (item.itemId) {
            R.id.navigation_home -> {
                replaceFragment(homeFragment, R.id.fragment_main, getString(R.string.title_home))
                return@OnNavigationItemSelectedListener true
            }
            R.id.navigation_matchs -> {
                if(matchsFragment == null)
                    matchsFragment = MatchListFragment()
                replaceFragment(matchsFragment!!, R.id.fragment_main, getString(R.string.title_matchs))
                return@OnNavigationItemSelectedListener true
            }
            R.id.navigation_trainings -> {
                if(trainingFragment == null)
                    trainingFragment = TrainingListFragment()
                replaceFragment(trainingFragment!!, R.id.fragment_main, getString(R.string.title_trainings))

                return@OnNavigationItemSelectedListener true
            }
            R.id.navigation_players -> {
                if(playerFragment == null)
                    playerFragment = PlayerListFragment()
                replaceFragment(playerFragment!!, R.id.fragment_main, getString(R.string.title_players))

                return@OnNavigationItemSelectedListener true
            }
            R.id.navigation_exercises -> {
                if(exerciseFragment == null)
                    exerciseFragment = ExerciseListFragment()
                replaceFragment(exerciseFragment!!, R.id.fragment_main, getString(R.string.title_exercises))
                return@OnNavigationItemSelectedListener true
            }
        }
        false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setSupportActionBar(findViewById<Toolbar>(R.id.app_toolbar))

        mainPresenter = MainPresenter(this)

        mainPresenter.start()
    }

    override fun initialise() {
        // The first screen is added with addFragment; each later tab change goes through
        // replaceFragment on the same container.
        homeFragment = HomeFragment()
        addFragment(homeFragment, R.id.fragment_main)

        val navigation = findViewById<BottomNavigationView>(R.id.navigation)
        // The listener is registered only here, after homeFragment is assigned, so no tab tap can
        // reach the lateinit before it is set.
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener)
    }


    /**CONFIGURACIÓN DE LA APP*/
    override fun onCreateOptionsMenu(menu: Menu):Boolean {
        val inflater : MenuInflater = menuInflater
        inflater.inflate(R.menu.toolbar_menu,menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when(item.itemId){
            // Returns true to consume the sign-out item; any other id goes to the superclass.
            R.id.item_sing_out-> {createConfirmationDialog()
            true
            }
            else -> super.onOptionsItemSelected(item)

        }
    }

    private fun singOutSucessfull(){
        val intent = Intent(this, LoginActivity::class.java)
        // NEW_TASK with CLEAR_TASK starts the login screen in a fresh task and drops the existing
        // back stack, so back from login cannot return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        moveTaskToBack(true)
        finish()
        startActivity(intent)
    }

    private fun createConfirmationDialog(){
        val mBuilder = AlertDialog.Builder(this)

        mBuilder.setTitle(getString(R.string.text_sing_out_confirm_title))
        mBuilder.setMessage(getString(R.string.text_sing_out_confirm_message))

        mBuilder.setPositiveButton(getString(R.string.text_yes)){
                _ , _->
            FirebaseInteractor.singOut()
            singOutSucessfull()
        }

        // Cancel only dismisses the dialog; nothing else changes.
        mBuilder.setNeutralButton(getString(R.string.text_cancel)){
                dialog,_->
            dialog.cancel()
        }

        val mDialog = mBuilder.create()
        mDialog.show()

    }

    override fun onBackPressed() {
        // With a first press at 10000 ms, a second at 11500 passes (12000 > 11500) and leaves; one
        // at 12500 only shows the toast again. Because firstClickTime starts at 0, the first press
        // shows the toast.
        if (firstClickTime + INTERVAL > System.currentTimeMillis()) {
            moveTaskToBack(true)
            finish()
        } else {
            Toast.makeText(this, getString(R.string.text_info_exit_session), Toast.LENGTH_SHORT).show()
        }
        // Updated on every press, so a press that only shows the toast starts a new window.
        firstClickTime = System.currentTimeMillis()
    }

    /**
     * Only logs; nothing is deleted from this screen.
     */
    override fun deleteExercise(exercise: String) {
        Log.i(TAG, "DeleteExercise no debería haber sido llamado")
    }

    override fun deletePlayer(player: String) {
        Log.i(TAG, "DeletePlayer no debería haber sido llamado")
    }

    override fun addExercisesToTraining(exercisesIds: ArrayList<String>) {
        TODO("not implemented")
    }

    override fun addPlayersToActivity(players: ArrayList<String>) {
        TODO("not implemented")
    }

    override fun informPlayersIgnored(players: ArrayList<Player>) {
        TODO("not implemented")
    }

    override fun informExercisesIgnored(exercisesToIgnore: ArrayList<Exercise>) {
        TODO("not implemented")
    }


}
