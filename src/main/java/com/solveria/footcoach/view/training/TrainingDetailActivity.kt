/*
 * Shows one training's date and times, with two swipeable tabs listing its exercises and players,
 * and lets the user edit or delete the training and add or remove exercises and players. onCreate
 * sets up the pager, reads the training id from the launching intent and starts a
 * TrainingDetailPresenter. initialise links the tabs to the pager, wires the buttons and requests
 * the training. Edit and add actions open other screens with startActivityForResult, and
 * onActivityResult passes what they return to the presenter. The presenter's success and error
 * callbacks show a toast and reload the training, so the details and both lists are redrawn from
 * the presenter's data. trainingId is shared by every presenter call, and training is shared with
 * the delete dialog.
 */
package com.solveria.footcoach.view.training

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.app.AlertDialog
import android.util.Log
import android.view.MenuItem
import android.widget.TextView
import android.widget.Toast

import com.solveria.footcoach.R
import com.solveria.footcoach.model.Exercise
import com.solveria.footcoach.model.Player
import com.solveria.footcoach.model.Training
import com.solveria.footcoach.presenter.training.TrainingDetailPresenter
import com.solveria.footcoach.view.core.BaseActivity
import com.solveria.footcoach.view.core.IExerciseListToActivity
import com.solveria.footcoach.view.core.IPlayerListToActivity
import com.solveria.footcoach.view.exercise.ExerciseAddToTraining
import com.solveria.footcoach.view.exercise.ExerciseListFragment
import com.solveria.footcoach.view.player.PlayerAddToActivity
import com.solveria.footcoach.view.player.PlayerListFragment

class TrainingDetailActivity : BaseActivity(), TrainingDetailView, IExerciseListToActivity,
    IPlayerListToActivity {

    /**
     * Log tag for the cancellation messages written in onActivityResult.
     */
    private val TAG = "TrainingDetailActivity"
    /**
     * Request codes for startActivityForResult; onActivityResult tells the three child screens
     * apart by these values, so they must stay distinct.
     */
    private val TAG_ADD_EXERCISE_TO_TRAINING_RESULT = 1
    private val TAG_ADD_PLAYER_TO_TRAINING_RESULT = 2
    private val TAG_EDIT_TRAINING_RESULT = 3

    companion object {
        /**
         * Extra key that newIntent writes and onCreate reads; both sides must use this constant.
         */
        private val ARG_PARAM_TRAINING_ID = "trainingID"

        /**
         * For example, newIntent(ctx, "abc") stores "abc" under the key, and onCreate then reads
         * it back into trainingId.
         */
        fun newIntent(context: Context, id: String): Intent {
            val intent = Intent(context, TrainingDetailActivity::class.java)
            intent.putExtra(TrainingDetailActivity.ARG_PARAM_TRAINING_ID, id)
            return intent
        }
    }

    /**
     * Last training delivered by updateDetailsTraining; it is null until then, and the delete
     * dialog dereferences it.
     */
    private var training: Training? = null
    /**
     * Read from the launching intent and null if the extra is absent; the presenter calls after
     * initialise use it with !!.
     */
    private var trainingId: String? = null
    /**
     * Both fragments are created eagerly, and the adapter returns these same instances, so
     * updateDataFragments can refresh them directly.
     */
    private var exerciseListFragment: ExerciseListFragment = ExerciseListFragment.newInstance(1)
    private var playerListFragment: PlayerListFragment = PlayerListFragment.newInstance(1)

    /**
     * lateinit: both are assigned in onCreate before any other method uses them.
     */
    private lateinit var mSectionsPagerAdapter: SectionsPagerAdapter
    private lateinit var trainingDetailPresenter: TrainingDetailPresenter

    /**
     * Order matters: the layout must be set before the findViewById calls, and trainingId is read
     * before the presenter is created and started, so any callback from start already sees it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail_training)
        setSupportActionBar(findViewById(R.id.details_training_toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // SectionsPagerAdapter is an inner class so it can return this activity's fragment fields.
        mSectionsPagerAdapter =
            this.SectionsPagerAdapter(supportFragmentManager)

        val pager = findViewById<ViewPager>(R.id.fragment_container)
        pager.adapter = mSectionsPagerAdapter

        trainingId = intent.getStringExtra(TrainingDetailActivity.ARG_PARAM_TRAINING_ID)

        trainingDetailPresenter = TrainingDetailPresenter(this)
        trainingDetailPresenter.start()
    }

    /**
     * Links the pager and tabs both ways: swiping updates the selected tab, and tapping a tab
     * moves the pager.
     */
    override fun initialise() {

        val viewPager = findViewById<ViewPager>(R.id.fragment_container)
        findViewById<ViewPager>(R.id.fragment_container)
            .addOnPageChangeListener(
                TabLayout.TabLayoutOnPageChangeListener(
                    findViewById(
                        R.id.tabs
                    )
                )
            )

        findViewById<FloatingActionButton>(R.id.edit_training_btn).setOnClickListener {
            goToEditTrainingActivity()
        }

        findViewById<FloatingActionButton>(R.id.delete_training_btn).setOnClickListener {
            createConfirmationDialog()
        }

        findViewById<TabLayout>(R.id.tabs).addOnTabSelectedListener(
            TabLayout.ViewPagerOnTabSelectedListener(
                viewPager
            )
        )

        // The training is fetched only for a non-null, non-blank id; with "" or "  " no request is
        // made and the fields stay empty.
        if(trainingId?.isNotBlank() == true){
            trainingDetailPresenter.getTraining(trainingId!!)
        }
    }

    /**
     * The edit screen's answer comes back to onActivityResult under TAG_EDIT_TRAINING_RESULT.
     */
    private fun goToEditTrainingActivity() {
        var intent = TrainingCRUDActivity.newIntent(this, trainingId!!)
        startActivityForResult(intent, TAG_EDIT_TRAINING_RESULT)
    }

    /**
     * Exercise ids go to the tab 0 fragment and player ids to the tab 1 fragment.
     */
    override fun updateDataFragments(exercises: ArrayList<String>, players: ArrayList<String>) {
        exerciseListFragment.refreshList(exercises)
        playerListFragment.refreshList(players)
    }

    /**
     * Removal is followed by getTraining so the lists are redrawn from the presenter's callbacks.
     */
    override fun deleteExercise(exercise: String) {
        trainingDetailPresenter.deleteExerciseFromTraining(exercise, trainingId!!)
        trainingDetailPresenter.getTraining(trainingId!!)
    }

    override fun deletePlayer(player: String) {
        trainingDetailPresenter.deletePlayerFromTraining(player, trainingId!!)
        trainingDetailPresenter.getTraining(trainingId!!)
    }

    /**
     * The picker's selection comes back to onActivityResult under
     * TAG_ADD_EXERCISE_TO_TRAINING_RESULT; addPlayersToActivity works the same way with the player
     * request code.
     */
    override fun addExercisesToTraining(exercisesIds: ArrayList<String>) {
        var intent = ExerciseAddToTraining.newIntent(this, exercisesIds)
        startActivityForResult(intent, TAG_ADD_EXERCISE_TO_TRAINING_RESULT)
    }

    override fun addPlayersToActivity(players: ArrayList<String>) {
        var intent = PlayerAddToActivity.newIntent(this, players)
        startActivityForResult(intent, TAG_ADD_PLAYER_TO_TRAINING_RESULT)
    }

    /**
     * Keeps the training for the delete dialog and shows its date and times as given.
     */
    override fun updateDetailsTraining(training: Training) {
        this.training = training

        findViewById<TextView>(R.id.date).text = training.date
        findViewById<TextView>(R.id.start_time).text = training.start_time
        findViewById<TextView>(R.id.end_time).text = training.end_time
    }

    /**
     * Used for Up navigation: RESULT_CANCELED, whereas trainingDeleted sends RESULT_OK, so the
     * caller can tell whether the training was deleted.
     */
    override fun returnTrainingList() {
        val returnIntent = Intent()
        setResult(Activity.RESULT_CANCELED, returnIntent)
        finish()
    }

    /**
     * Returns true for every item, although only Home triggers an action.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                returnTrainingList()
            }
        }
        return true
    }

    override fun trainingDeleted() {
        val returnIntent = Intent()
        setResult(Activity.RESULT_OK, returnIntent)
        finish()
    }

    /**
     * Dispatches first by request code and then by result code; result codes other than OK and
     * CANCELED are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == TAG_ADD_EXERCISE_TO_TRAINING_RESULT) {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    // On OK, data must carry the selected list under the picker's return key; the
                    // list and the trainingId are then passed to the presenter.
                    val exercises: ArrayList<Exercise> =
                        data!!.getSerializableExtra(ExerciseAddToTraining.RETURN_PARAM_EXERCISES_SELECTED) as ArrayList<Exercise>
                    trainingDetailPresenter.addSelectedExercises(exercises, trainingId!!)
                }
                Activity.RESULT_CANCELED -> {
                    Log.i(TAG, "Operación cancelada")
                }
            }
        } else if (requestCode == TAG_ADD_PLAYER_TO_TRAINING_RESULT) {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    val players: ArrayList<Player> =
                        data!!.getSerializableExtra(PlayerAddToActivity.RETURN_PARAM_PLAYERS_SELECTED) as ArrayList<Player>
                    trainingDetailPresenter.addSelectedPlayers(players, trainingId!!)
                }
                Activity.RESULT_CANCELED -> {
                    Log.i(TAG, "Operación cancelada")
                }
            }
        } else if (requestCode == TAG_EDIT_TRAINING_RESULT) {
            when (resultCode) {
                // A successful edit returns no data, so this case only shows a toast and reloads.
                Activity.RESULT_OK -> {
                    showToastSuccessModifiedTraining()
                }
                Activity.RESULT_CANCELED -> {
                    Log.i(TAG, "Operación cancelada")
                }
            }
        }
    }

    /**
     * The success and error callbacks both reload the training, so the screen matches the stored
     * state whether or not the add succeeded.
     */
    override fun showToastSuccessAddExercisesToTrainingAndRefresh() {
        Toast.makeText(this, getString(R.string.success_adding_exercises), Toast.LENGTH_SHORT)
            .show()
        trainingDetailPresenter.getTraining(trainingId!!)
    }

    override fun showToastErrorAddExercisesToTraining() {
        Toast.makeText(this, getString(R.string.error_adding_exercises), Toast.LENGTH_SHORT).show()
        trainingDetailPresenter.getTraining(trainingId!!)
    }

    override fun showToastSuccessAddPlayersToTrainingAndRefresh() {
        Toast.makeText(this, getString(R.string.success_adding_players), Toast.LENGTH_SHORT).show()
        trainingDetailPresenter.getTraining(trainingId!!)
    }

    override fun showToastErrorAddPlayersToTraining() {
        Toast.makeText(this, getString(R.string.error_adding_players), Toast.LENGTH_SHORT).show()
        trainingDetailPresenter.getTraining(trainingId!!)
    }

    /**
     * Called only from onActivityResult after the edit screen returns OK.
     */
    private fun showToastSuccessModifiedTraining() {
        Toast.makeText(this,getString(R.string.success_modified_training),Toast.LENGTH_SHORT).show()
        trainingDetailPresenter.getTraining(trainingId!!)
    }

    /**
     * Yes passes the Training received earlier to deleteTraining; the neutral button only cancels
     * the dialog.
     */
    private fun createConfirmationDialog(){
        val mBuilder = AlertDialog.Builder(this)
        mBuilder.setTitle(getString(R.string.text_delete_training))
        mBuilder.setMessage(getString(R.string.text_delete_training_confirm_message))
        mBuilder.setPositiveButton(getString(R.string.text_yes)) { _, _ ->
            trainingDetailPresenter.deleteTraining(training!!)
        }
        mBuilder.setNeutralButton(getString(R.string.text_cancel)) { dialog, _ ->
            dialog.cancel()
        }

        val mDialog = mBuilder.create()
        mDialog.show()
    }

    override fun informPlayersIgnored(players: ArrayList<Player>) {
        TODO("not implemented")
    }

    override fun informExercisesIgnored(exercisesToIgnore: ArrayList<Exercise>) {
        TODO("not implemented")
    }

    /**
     * Position 0 shows exercises and position 1 shows players; getCount of 2 limits the pager to
     * these two positions.
     */
    inner class SectionsPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            when (position) {
                0 -> {
                    return exerciseListFragment
                }
                1 -> {
                    return playerListFragment
                }
            }
            // Only reached for positions other than 0 and 1, which the pager does not request
            // while getCount is 2.
            return Fragment()
        }

        override fun getCount(): Int {
            return 2
        }
    }
}
