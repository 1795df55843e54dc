/*
 * Runs a form for creating or editing an exercise. onCreate reads the exercise id from the
 * launching intent, then builds and starts the presenter. initialise registers the validators and
 * click listeners and, for a non-blank id, asks the presenter for that exercise;
 * updateDetailsExercise fills the form from it. On submit the fields are validated, turned into an
 * Exercise and handed to the presenter. typeIndex is shared state, set by the type dialog or by
 * loading, and read when saving.
 */
package com.solveria.footcoach.view.exercise

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.MenuItem

import com.basgeekball.awesomevalidation.AwesomeValidation
import com.basgeekball.awesomevalidation.ValidationStyle
import com.basgeekball.awesomevalidation.utility.custom.SimpleCustomValidation
import com.google.common.collect.Range
import com.solveria.footcoach.R
import com.solveria.footcoach.model.Exercise
import com.solveria.footcoach.presenter.exercise.ExerciseCRUDPresenter
import kotlinx.android.synthetic.main.activity_crud_exercise.*

class ExerciseCRUDActivity : AppCompatActivity(), ExerciseCRUDView {

    private val TAG: String = "ExerciseCRUDActivity"
    private lateinit var awesomeValidation: AwesomeValidation
    private lateinit var exerciseCRUDPresenter : ExerciseCRUDPresenter
    // A blank id means create mode; a non-blank id means edit mode and is copied onto the saved
    // exercise.
    private lateinit var exerciseId: String
    // Position in the exercise_type arrays. It stays null until a type is picked or loaded, and
    // the type validator rejects null.
    private var typeIndex: Int? = null
    // The loaded exercise, whose trainings the form doesn't show but saving must keep.
    private var loadedExercise = Exercise()

    //region VIEW
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_crud_exercise)

        val toolbar = findViewById<Toolbar>(R.id.add_exercise_toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The id is read before the presenter starts because initialise checks it.
        exerciseId = intent.getStringExtra(ARG_PARAM_EXERCISE_ID)

        exerciseCRUDPresenter = ExerciseCRUDPresenter(this)
        exerciseCRUDPresenter.start()
    }

    override fun initialise() {

        // Validators are registered here, before the submit listener exists, so validate() never
        // runs with an empty rule set.
        awesomeValidation = AwesomeValidation(ValidationStyle.BASIC)
        setValidators()

        add_exercise_button.setOnClickListener {
            validateExercise()
        }

        type.setOnClickListener {
            createSingleSelectDialog(
                    resources.getStringArray(R.array.exercise_type_values))
        }

        //first validate if exerciseId is not empty
        //because user could be wanting to update an exercise
        if(!exerciseId.isBlank()){
            supportActionBar!!.setTitle(getString(R.string.text_details_exercise))
            exerciseCRUDPresenter.getExercise(exerciseId)
        }

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Tapping Up counts as a cancel and returns RESULT_CANCELED.
            android.R.id.home -> exerciseNotModified()
        }
        // Returns true for every item, so every menu selection is treated as consumed.
        return true
    }

    override fun updateDetailsExercise(exercise: Exercise){
        name.setText(exercise.name)
        description.setText(exercise.description)
        duration.setText(exercise.duration.toString())
        duration_dist.setText(exercise.duration_dist)
        num_players.setText(exercise.num_players.toString())
        num_players_dist.setText(exercise.players_dist)
        material.setText(exercise.material)
        // getTypeValueFromKey also sets typeIndex, so a loaded exercise passes the type check
        // without reopening the dialog.
        type.setText(getTypeValueFromKey(exercise.type))
        // Kept so an update can carry over ids_trainings, which the form has no field for.
        loadedExercise = exercise
    }

    override fun showProgressBar() {
        TODO("not implemented")
    }

    override fun hideProgressBar() {
        TODO("not implemented")
    }

    override fun exerciseModified() {
        // The result intent carries no data; the caller only learns whether a change happened.
        val returnIntent = Intent()
        setResult(Activity.RESULT_OK, returnIntent)
        finish()
    }

    override fun exerciseNotModified() {
        val returnIntent = Intent()
        setResult(Activity.RESULT_CANCELED, returnIntent)
        finish()
    }
    //endregion VIEW

    //region DISTINCT METHODS

    private fun validateExercise() {
        // Text is parsed only after validate() passes, which has already checked duration and
        // num_players for presence and range.
        if (awesomeValidation.validate()) {
            val name = name.text.toString()
            val description = description.text.toString()
            val duration = duration.text.toString().toFloat()
            val duration_dist = duration_dist.text.toString()
            val num_players = num_players.text.toString().toInt()
            val num_players_dist = num_players_dist.text.toString()
            val material = material.text.toString()
            // The chosen position is looked up in the key array, so the key and value arrays must
            // list types in the same order.
            val typeKey= resources.getStringArray(R.array.exercise_type_keys)[typeIndex!!]

            val exercise: Exercise = Exercise(name, description, duration, duration_dist, num_players, num_players_dist, material, typeKey)

            //If there is an exercise ID it indicates that user want to update the existing exercise
            if(exerciseId.isNotBlank()){
                exercise.id_exercise = exerciseId
                exercise.ids_trainings = loadedExercise.ids_trainings
            }

            exerciseCRUDPresenter.addOrUpdateExercise(exercise)

        }
    }

    // Duration and num_players each get two rules: a required check and an inclusive range check.
    private fun setValidators() {

        awesomeValidation.addValidation(this, name.id, object : SimpleCustomValidation {
            override fun compare(value: String): Boolean {
                // Return false if invalid
                return !name.text.isNullOrBlank()
            }
        }, R.string.error_validation_required)

        awesomeValidation.addValidation(this, type.id, object : SimpleCustomValidation {
            override fun compare(value: String): Boolean {
                // Return false if invalid
                 return !(typeIndex == null)
            }
        }, R.string.error_validation_required)

        awesomeValidation.addValidation(this, description.id, object : SimpleCustomValidation {
            override fun compare(value: String): Boolean {
                // Return false if invalid
                return !description.text.isNullOrBlank()
            }
        }, R.string.error_validation_required)

        awesomeValidation.addValidation(this, duration.id, object : SimpleCustomValidation {
            override fun compare(value: String): Boolean {
                // Return false if invalid
                return !duration.text.isNullOrBlank()
            }
        }, R.string.error_validation_required)

        //duration must be between 0.5 and 30
        val rangeExercise= Range.closed(0.5,30.0)
        awesomeValidation.addValidation(this, duration.id, rangeExercise, R.string.error_validation_duration_exercise_range)

        awesomeValidation.addValidation(this,num_players.id, object : SimpleCustomValidation {
            override fun compare(value: String): Boolean {
                // Return false if invalid
                return !num_players.text.isNullOrBlank()
            }
        }, R.string.error_validation_required)

        //number of players must be between 1 and 22
        val rangePlayers= Range.closed(1,22)
        awesomeValidation.addValidation(this, num_players.id, rangePlayers, R.string.error_validation_num_players_exercise_range)

    }

    // Maps a stored type key to its display text and records its index. For example, the second
    // key gives index 1 and returns the second value. An unknown key gives index -1 and returns
    // "".
    fun getTypeValueFromKey(key: String) : String {
        var value = ""
        val keys = resources.getStringArray(R.array.exercise_type_keys)
        typeIndex = keys.indexOf(key)
        if (typeIndex != -1){
            value = resources.getStringArray(R.array.exercise_type_values)[typeIndex!!]
        }
        return value
    }



    // Shows the type list with nothing preselected (-1). Picking an item sets the text, clears any
    // error, stores the index and closes the dialog. Cancel leaves the earlier choice unchanged.
    private fun createSingleSelectDialog(items : Array<String>) {
        var mBuilder = AlertDialog.Builder(this)
        mBuilder.setTitle(getString(R.string.text_choose_item))

        mBuilder.setSingleChoiceItems(items,-1, { dialogInterface, which ->
            type.setText(items[which])
            type.setError(null)
            typeIndex = which
            dialogInterface.dismiss()
        })
        mBuilder.setNeutralButton(getString(R.string.text_cancel), {dialogInterface, which ->
            dialogInterface.cancel()
        })
        val mDialog =  mBuilder.create()
        mDialog.show()
    }

    //endregion

    companion object {

        private var ARG_PARAM_EXERCISE_ID : String = "exerciseID"

        /**
         * Pass a blank id to open the form in create mode.
         */
        fun newIntent(context: Context, id: String): Intent =
                Intent(context, ExerciseCRUDActivity::class.java).apply {
                    putExtra(ARG_PARAM_EXERCISE_ID, id)
                }
    }
}
