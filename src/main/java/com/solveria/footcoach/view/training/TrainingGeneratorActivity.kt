/*
 * Collects the inputs for generating a training session (a date, a start time, a total duration
 * and a set of exercise types, each with its own duration) and passes them to
 * TrainingGeneratorPresenter. onCreate builds the presenter and starts it, while initialise is the
 * view callback that sets up the validators, the date and time pickers and one checked-change
 * listener per exercise checkbox. Ticking a checkbox adds that exercise's key to exercisesTypes
 * with 0 minutes and shows its duration field; unticking removes the key and hides the field. On
 * the generate button, the form validators run first, then the exercise durations are copied into
 * the map, and the presenter is asked to generate only if both pass. When trainingGenerated
 * reports an id, the detail screen opens and this one closes.
 */
package com.solveria.footcoach.view.training

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.MenuItem
import android.view.View
import android.widget.CompoundButton
import android.widget.DatePicker
import android.widget.EditText
import android.widget.TimePicker
import com.basgeekball.awesomevalidation.AwesomeValidation
import com.basgeekball.awesomevalidation.ValidationStyle
import com.basgeekball.awesomevalidation.utility.custom.SimpleCustomValidation
import com.google.common.collect.Range
import com.solveria.footcoach.R
import com.solveria.footcoach.model.Training
import com.solveria.footcoach.presenter.training.TrainingGeneratorPresenter
import kotlinx.android.synthetic.main.activity_training_generator.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.HashMap
import java.util.Locale

class TrainingGeneratorActivity : AppCompatActivity(), TrainingGeneratorView {

    private val TAG: String = "TrainingGeneratorActivity"

    /**
     * Shared by both pickers. The date listener overwrites only year, month and day, and the time
     * listener only hour and minute, so each keeps the other's last choice. It also seeds each
     * dialog's initial values, starting from the current moment.
     */
    private var cal: Calendar = Calendar.getInstance()
    private lateinit var dateSetListener: DatePickerDialog.OnDateSetListener
    /**
     * Reassigned each time a time dialog is opened, so it writes into the field that opened the
     * dialog.
     */
    private lateinit var timeSetListener: TimePickerDialog.OnTimeSetListener
    private lateinit var trainingGeneratorPresenter: TrainingGeneratorPresenter
    /**
     * Keys are the *_KEY string resources of the ticked exercises, and values are minutes. A value
     * stays 0 until validateExercisesDurations copies the typed duration in. The key set follows
     * the ticked checkboxes, because ticking adds a key and unticking removes it.
     */
    private var exercisesTypes: HashMap<String, Int> = HashMap()
    private lateinit var awesomeValidation: AwesomeValidation

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_training_generator)
        setSupportActionBar(update_training_toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The presenter receives this activity as its view; nothing in this class calls initialise
        // itself.
        trainingGeneratorPresenter = TrainingGeneratorPresenter(this)
        trainingGeneratorPresenter.start()
    }

    override fun initialise() {
        // Must be created before setValidators adds rules to it, and validateTraining relies on
        // those rules already being registered.
        awesomeValidation = AwesomeValidation(ValidationStyle.BASIC)
        // The date listener is built once here, whereas the time listener is rebuilt per dialog in
        // showTimePickerDialog.
        createDateSetListener()
        // Set validators
        setValidators()
        // Add listeners to elements
        day_training.setOnClickListener {
            showDatePickerDialog()
        }
        // Passing the field lets the time dialog code write its result into whichever EditText is
        // given.
        start_time.setOnClickListener {
            showTimePickerDialog(start_time)
        }
        // Each listener carries the display string of its exercise. onCheckedChanged compares that
        // string to choose the matching duration field and map key.
        check_pretr.setOnCheckedChangeListener(
            CheckedChangeListener(
                resources.getString(
                    R.string.PRETR
                )
            )
        )
        check_tech.setOnCheckedChangeListener(
            CheckedChangeListener(
                resources.getString(
                    R.string.TECH
                )
            )
        )
        check_tacdef.setOnCheckedChangeListener(
            CheckedChangeListener(
                resources.getString(
                    R.string.TACDEF
                )
            )
        )
        check_tacat.setOnCheckedChangeListener(
            CheckedChangeListener(
                resources.getString(
                    R.string.TACAT
                )
            )
        )
        check_strong.setOnCheckedChangeListener(
            CheckedChangeListener(
                resources.getString(
                    R.string.STRONG
                )
            )
        )
        check_reacvel.setOnCheckedChangeListener(
            CheckedChangeListener(
                resources.getString(
                    R.string.REACVEL
                )
            )
        )
        check_expvel.setOnCheckedChangeListener(
            CheckedChangeListener(
                resources.getString(
                    R.string.EXPVEL
                )
            )
        )
        check_protr.setOnCheckedChangeListener(
            CheckedChangeListener(
                resources.getString(
                    R.string.PROTR
                )
            )
        )
        generate_training_button.setOnClickListener {
            validateTraining()
        }
    }

    /**
     * Finishing after starting the detail screen means that going back from it skips this form.
     */
    override fun trainingGenerated(id: String) {
        val intent = TrainingDetailActivity.newIntent(this, id)
        startActivity(intent)
        this.finish()
    }

    /**
     * Only the toolbar's up arrow has an action: it reports RESULT_CANCELED with an empty intent
     * to the caller and closes. Returning true for every item marks any selection as handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            val returnIntent = Intent()
            setResult(Activity.RESULT_CANCELED, returnIntent)
            finish()
        }
        return true
    }

    /**
     * GONE rather than INVISIBLE, so the hidden bar takes no layout space.
     */
    override fun showProgressBar(state: Boolean) {
        if (state) {
            bar_progress.visibility = View.VISIBLE
        } else {
            bar_progress.visibility = View.GONE
        }
    }

    private fun validateTraining() {
        // The && short-circuits: exercise durations are checked and copied into exercisesTypes
        // only after the form-level validators pass. If the form is also incomplete, their
        // required errors appear only on a later tap.
        if (awesomeValidation.validate() && validateExercisesDurations()) {
            val training = Training(
                day_training.text.toString(),
                start_time.text.toString()
            )
            // toInt is reached only after the validators have confirmed the text is non-blank and
            // within 1 to 180; for example, "90" becomes 90.
            trainingGeneratorPresenter.generateTraining(
                training,
                duration_training.text.toString().toInt(),
                exercisesTypes
            )
        }
    }

    private fun showDatePickerDialog() {
        // Opens on the date held in cal, which is today until a date has been picked.
        val datePickerDialog = DatePickerDialog(
            this,
            dateSetListener,
            cal.get(Calendar.YEAR),
            cal.get(Calendar.MONTH),
            cal.get(Calendar.DAY_OF_MONTH)
        )
        datePickerDialog.show()
    }

    private fun showTimePickerDialog(editTextField: EditText) {
        createTimeSetListener(editTextField)
        // The final true selects 24-hour mode, matching the HH:mm pattern written back into the
        // field.
        val timePickerDialog = TimePickerDialog(
            this,
            timeSetListener,
            cal.get(Calendar.HOUR_OF_DAY),
            cal.get(Calendar.MINUTE),
            true
        )
        timePickerDialog.show()
    }

    private fun createDateSetListener() {
        dateSetListener = object : DatePickerDialog.OnDateSetListener {
            override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
                cal.set(Calendar.YEAR, year)
                // The picker's month is zero-based like Calendar.MONTH, so it is stored without
                // any adjustment.
                cal.set(Calendar.MONTH, monthOfYear)
                cal.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                updateDateInView()
            }
        }
    }

    private fun createTimeSetListener(editTextField: EditText) {
        timeSetListener =
                object : TimePickerDialog.OnTimeSetListener {
                    override fun onTimeSet(view: TimePicker?, hourOfDay: Int, minute: Int) {
                        cal.set(Calendar.HOUR_OF_DAY, hourOfDay)
                        cal.set(Calendar.MINUTE, minute)
                        updateTimeInView(editTextField)
                    }
                }
    }

    private fun updateDateInView() {
        val myFormat = "dd/MM/yyyy"
        // A fixed Locale.US keeps the formatted digits independent of the device locale.
        val sdf = SimpleDateFormat(myFormat, Locale.US)
        day_training.setText(sdf.format(cal.time))
        // Clearing the error removes any required message left by an earlier failed validation.
        day_training.error = null
    }

    private fun updateTimeInView(editTextField: EditText) {
        val myFormat = "HH:mm"
        // HH gives 24-hour, zero-padded output, so picking hour 7 and minute 5 shows 07:05.
        val sdf = SimpleDateFormat(myFormat, Locale.US)
        editTextField.setText(sdf.format(cal.time))
        editTextField.error = null
    }

    private fun setValidators() {
        // Each compare ignores the string passed in and reads the field's current text directly,
        // failing when it is null or blank.
        awesomeValidation.addValidation(this, day_training.id, object : SimpleCustomValidation {
            override fun compare(it: String?): Boolean {
                return !(day_training.text.isNullOrBlank())
            }
        }, R.string.error_validation_required)

        awesomeValidation.addValidation(this, start_time.id, object : SimpleCustomValidation {
            override fun compare(it: String?): Boolean {
                return !(start_time.text.isNullOrBlank())
            }
        }, R.string.error_validation_required)

        awesomeValidation.addValidation(
            this, duration_training.id, object : SimpleCustomValidation {
                override fun compare(it: String?): Boolean {
                    return !(duration_training.text.isNullOrBlank())
                }
            }, R.string.error_validation_required
        )
        // A second rule on the same field: besides being filled, the number must lie in the closed
        // range 1..180. So 0 or 181 fails with the range message, while 1 and 180 pass.
        awesomeValidation.addValidation(
            this, duration_training.id, Range.closed(
                1,
                180
            ), R.string.error_validation_duration_training_range
        )
    }

    /**
     * Walks every ticked exercise without stopping at the first failure, so each blank duration
     * field gets its own required error. Filled fields have their number written into
     * exercisesTypes under the same key. With no exercises ticked, the loop does nothing and the
     * result is true.
     */
    private fun validateExercisesDurations(): Boolean {
        var isValidExercisesDurations = true
        // Validate exercises durations
        for ((key) in exercisesTypes) {
            // A key matching none of the branches is left untouched and does not affect the
            // result.
            if (key == resources.getString(R.string.PRETR_KEY)) {
                if (duration_pretr.text.toString().isNullOrBlank()) {
                    isValidExercisesDurations = false
                    duration_pretr.error = resources.getText(R.string.error_validation_required)
                } else {
                    // Exercise durations are checked only for blankness; no range is applied here,
                    // unlike the total duration.
                    exercisesTypes[resources.getString(R.string.PRETR_KEY)] =
                        duration_pretr.text.toString().toInt()
                }
            } else if (key == resources.getString(R.string.TECH_KEY)) {
                if (duration_tech.text.toString().isNullOrBlank()) {
                    isValidExercisesDurations = false
                    duration_tech.error = resources.getText(R.string.error_validation_required)
                } else {
                    exercisesTypes[resources.getString(R.string.TECH_KEY)] =
                        duration_tech.text.toString().toInt()
                }
            } else if (key == resources.getString(R.string.TACDEF_KEY)) {
                if (duration_tacdef.text.toString().isNullOrBlank()) {
                    isValidExercisesDurations = false
                    duration_tacdef.error = resources.getText(R.string.error_validation_required)
                } else {
                    exercisesTypes[resources.getString(R.string.TACDEF_KEY)] =
                        duration_tacdef.text.toString().toInt()
                }
            } else if (key == resources.getString(R.string.TACAT_KEY)) {
                if (duration_tacat.text.toString().isNullOrBlank()) {
                    isValidExercisesDurations = false
                    duration_tacat.error = resources.getText(R.string.error_validation_required)
                } else {
                    exercisesTypes[resources.getString(R.string.TACAT_KEY)] =
                        duration_tacat.text.toString().toInt()
                }
            } else if (key == resources.getString(R.string.STRONG_KEY)) {
                if (duration_strong.text.toString().isNullOrBlank()) {
                    isValidExercisesDurations = false
                    duration_strong.error = resources.getText(R.string.error_validation_required)
                } else {
                    exercisesTypes[resources.getString(R.string.STRONG_KEY)] =
                        duration_strong.text.toString().toInt()
                }
            } else if (key == resources.getString(R.string.REACVEL_KEY)) {
                if (duration_reacvel.text.toString().isNullOrBlank()) {
                    isValidExercisesDurations = false
                    duration_reacvel.error = resources.getText(R.string.error_validation_required)
                } else {
                    exercisesTypes[resources.getString(R.string.REACVEL_KEY)] =
                        duration_reacvel.text.toString().toInt()
                }
            } else if (key == resources.getString(R.string.EXPVEL_KEY)) {
                if (duration_expvel.text.toString().isNullOrBlank()) {
                    isValidExercisesDurations = false
                    duration_expvel.error = resources.getText(R.string.error_validation_required)
                } else {
                    exercisesTypes[resources.getString(R.string.EXPVEL_KEY)] =
                        duration_expvel.text.toString().toInt()
                }
            } else if (key == resources.getString(R.string.PROTR_KEY)) {
                if (duration_protr.text.toString().isNullOrBlank()) {
                    isValidExercisesDurations = false
                    duration_protr.error = resources.getText(R.string.error_validation_required)
                } else {
                    exercisesTypes[resources.getString(R.string.PROTR_KEY)] =
                        duration_protr.text.toString().toInt()
                }
            }
        }
        return isValidExercisesDurations

    }

    /**
     * Inner so that it can read the activity's resources, views and exercisesTypes. Here type is
     * the display string, while exercisesTypes is keyed by the separate *_KEY strings.
     */
    inner class CheckedChangeListener(internal var type: String) :
        CompoundButton.OnCheckedChangeListener {

        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            // Each branch repeats the same pattern for one exercise; a type matching no branch
            // does nothing.
            if (type == resources.getString(R.string.PRETR)) {
                if (isChecked) {
                    // Adding the key with 0 makes validateExercisesDurations visit this exercise.
                    // The error set just after flags the empty field before the user types.
                    exercisesTypes[resources.getString(R.string.PRETR_KEY)] = 0
                    duration_pretr.visibility = View.VISIBLE
                    duration_pretr.setText("")
                    duration_pretr.error = resources.getText(R.string.error_validation_required)
                    // Moves the cursor into the newly shown field so the duration can be typed at
                    // once.
                    duration_pretr.requestFocus()
                } else {
                    // Removing the key drops the exercise from validation and from the map sent to
                    // the presenter. The text is cleared so that ticking again starts from an
                    // empty field.
                    exercisesTypes.remove(resources.getString(R.string.PRETR_KEY))
                    duration_pretr.setText("")
                    duration_pretr.error = null
                    // INVISIBLE rather than GONE keeps the field's space, so the layout does not
                    // shift when it is toggled.
                    duration_pretr.visibility = View.INVISIBLE
                }
            } else if (type == resources.getString(R.string.TECH)) {
                if (isChecked) {
                    duration_tech.visibility = View.VISIBLE
                    exercisesTypes[resources.getString(R.string.TECH_KEY)] = 0
                    duration_tech.setText("")
                    duration_tech.error = resources.getText(R.string.error_validation_required)
                    duration_tech.requestFocus()
                } else {
                    exercisesTypes.remove(resources.getString(R.string.TECH_KEY))
                    duration_tech.setText("")
                    duration_tech.error = null
                    duration_tech.visibility = View.INVISIBLE
                }
            } else if (type == resources.getString(R.string.TACDEF)) {
                if (isChecked) {
                    duration_tacdef.visibility = View.VISIBLE
                    exercisesTypes[resources.getString(R.string.TACDEF_KEY)] = 0
                    duration_tacdef.setText("")
                    duration_tacdef.error = resources.getText(R.string.error_validation_required)
                    duration_tacdef.requestFocus()
                } else {
                    exercisesTypes.remove(resources.getString(R.string.TACDEF_KEY))
                    duration_tacdef.setText("")
                    duration_tacdef.error = null
                    duration_tacdef.visibility = View.INVISIBLE
                }
            } else if (type == resources.getString(R.string.TACAT)) {
                if (isChecked) {
                    duration_tacat.visibility = View.VISIBLE
                    exercisesTypes[resources.getString(R.string.TACAT_KEY)] = 0
                    duration_tacat.setText("")
                    duration_tacat.error = resources.getText(R.string.error_validation_required)
                    duration_tacat.requestFocus()
                } else {
                    exercisesTypes.remove(resources.getString(R.string.TACAT_KEY))
                    duration_tacat.setText("")
                    duration_tacat.error = null
                    duration_tacat.visibility = View.INVISIBLE
                }
            } else if (type == resources.getString(R.string.STRONG)) {
                if (isChecked) {
                    duration_strong.visibility = View.VISIBLE
                    exercisesTypes[resources.getString(R.string.STRONG_KEY)] = 0
                    duration_strong.setText("")
                    duration_strong.error = resources.getText(R.string.error_validation_required)
                    duration_strong.requestFocus()
                } else {
                    exercisesTypes.remove(resources.getString(R.string.STRONG_KEY))
                    duration_strong.setText("")
                    duration_strong.error = null
                    duration_strong.visibility = View.INVISIBLE
                }
            } else if (type == resources.getString(R.string.REACVEL)) {
                if (isChecked) {
                    duration_reacvel.visibility = View.VISIBLE
                    exercisesTypes[resources.getString(R.string.REACVEL_KEY)] = 0
                    duration_reacvel.setText("")
                    duration_reacvel.error = resources.getText(R.string.error_validation_required)
                    duration_reacvel.requestFocus()
                } else {
                    exercisesTypes.remove(resources.getString(R.string.REACVEL_KEY))
                    duration_reacvel.setText("")
                    duration_reacvel.error = null
                    duration_reacvel.visibility = View.INVISIBLE
                }
            } else if (type == resources.getString(R.string.EXPVEL)) {
                if (isChecked) {
                    duration_expvel.visibility = View.VISIBLE
                    exercisesTypes[resources.getString(R.string.EXPVEL_KEY)] = 0
                    duration_expvel.setText("")
                    duration_expvel.error = resources.getText(R.string.error_validation_required)
                    duration_expvel.requestFocus()
                } else {
                    exercisesTypes.remove(resources.getString(R.string.EXPVEL_KEY))
                    duration_expvel.setText("")
                    duration_expvel.error = null
                    duration_expvel.visibility = View.INVISIBLE
                }
            } else if (type == resources.getString(R.string.PROTR)) {
                if (isChecked) {
                    duration_protr.visibility = View.VISIBLE
                    exercisesTypes[resources.getString(R.string.PROTR_KEY)] = 0
                    duration_protr.setText("")
                    duration_protr.error = resources.getText(R.string.error_validation_required)
                    duration_protr.requestFocus()
                } else {
                    exercisesTypes.remove(resources.getString(R.string.PROTR_KEY))
                    duration_protr.setText("")
                    duration_protr.error = null
                    duration_protr.visibility = View.INVISIBLE
                }
            }
        }
    }
}
