/*
 * Lets the user enter a training's date, start time and end time, either creating a new training
 * or editing the one whose id arrives in the launching intent. onCreate reads that id and starts
 * the presenter. initialise wires the pickers, validators and save button, and with a non-blank id
 * asks the presenter to load the training, which comes back through updateDetailsTraining. Saving
 * validates the form, then builds or changes the held Training and hands it to the presenter.
 * trainingModified or trainingNotModified then sets the activity result and closes the screen.
 */
package com.solveria.footcoach.view.training

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.DatePicker
import android.widget.EditText
import android.widget.TimePicker
import com.basgeekball.awesomevalidation.AwesomeValidation
import com.basgeekball.awesomevalidation.ValidationStyle
import com.basgeekball.awesomevalidation.utility.custom.SimpleCustomValidation
import com.solveria.footcoach.R
import com.solveria.footcoach.model.Training
import com.solveria.footcoach.presenter.training.TrainingCRUDPresenter
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import android.support.v7.app.AppCompatActivity
import kotlinx.android.synthetic.main.activity_crud_training.*

/**
 * Activity to create a training or update a given training by its id
 */
class TrainingCRUDActivity : AppCompatActivity(), TrainingCRUDView {

    private val TAG = "TrainingCRUDActivity"

    private lateinit var trainingId: String
    private lateinit var trainingCRUDPresenter: TrainingCRUDPresenter
    private lateinit var awesomeValidation: AwesomeValidation
    // Stays null in create mode. Once it is set, by loading or by the first save, later saves
    // update this same object instead of building a new one.
    private var training: Training? = null

    /**
     * Listeners for the date and time picker dialogs
     */
    private var dateSetListener: DatePickerDialog.OnDateSetListener? = null
    private var timeSetListener: TimePickerDialog.OnTimeSetListener? = null
    // Shared by both pickers, so each dialog opens on the last value chosen. The date and time
    // listeners write different fields, so picking one leaves the other intact.
    private var cal: Calendar = Calendar.getInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_crud_training)

        //Toolbar set up
        setSupportActionBar(update_training_toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        //Get id for read operation
        trainingId = intent.getStringExtra(ARG_PARAM_TRAINING_ID)

        //Initializing presenter
        trainingCRUDPresenter = TrainingCRUDPresenter(this)
        trainingCRUDPresenter.start()

    }

    override fun initialise() {

        // BASIC style shows errors on the EditText itself, which is why the picker callbacks clear
        // the field error after writing text.
        awesomeValidation = AwesomeValidation(ValidationStyle.BASIC)

        createDateSetListener()
        setValidators()

        day_training.setOnClickListener {
            showDatePickerDialog()
        }

        start_time.setOnClickListener {
            showTimePickerDialog(start_time)
        }

        end_time.setOnClickListener {
            showTimePickerDialog(end_time)
        }

        update_training_button.setOnClickListener {
            validateTraining()
        }

        // An existing training is fetched only in edit mode; a blank id leaves the form empty and
        // training null.
        if(trainingId.isNotBlank()){
            supportActionBar!!.setTitle(getString(R.string.text_update_training))
            trainingCRUDPresenter.getTraining(trainingId)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if(item.itemId == android.R.id.home){
            trainingNotModified()
        }
        // Every menu item is reported as handled; only the Up button closes the screen, with a
        // cancelled result.
        return true
    }

    override fun updateDetailsTraining(training: Training) {
        day_training.setText(training.date)
        start_time.setText(training.start_time)
        end_time.setText(training.end_time)
        this.training = training
    }

    override fun hideProgressBar() {
        TODO("not implemented")
    }

    override fun showProgressBar() {
        TODO("not implemented")
    }

    override fun trainingModified() {
        val returnIntent = Intent()
        setResult(Activity.RESULT_OK, returnIntent)
        finish()
    }

    override fun trainingNotModified() {
        val returnIntent = Intent()
        setResult(Activity.RESULT_CANCELED, returnIntent)
        finish()
    }

    /**
     * Validates the form and creates or updates the training
     */
    private fun validateTraining(){

        if(awesomeValidation.validate()) {
            // With no loaded training this is create mode: the constructor takes the date and
            // start time, and the end time is set afterwards.
            if (training == null) {
                val date = day_training.text.toString()
                val startTime = start_time.text.toString()
                training = Training(date, startTime)

                training!!.end_time = end_time.text.toString()

            }else{
                training!!.start_time = start_time.text.toString()
                training!!.end_time = end_time.text.toString()
                training!!.date = day_training.text.toString()
            }

            // training is non-null on both branches here, so the assertion cannot throw.
            trainingCRUDPresenter.addOrUpdateTraining(training!!)

        }
    }

    private fun showDatePickerDialog(){
        val datapickerDialog = DatePickerDialog(this,
                dateSetListener,
                cal[Calendar.YEAR],
                cal[Calendar.MONTH],
                cal[Calendar.DAY_OF_MONTH])

        datapickerDialog.show()
    }

    private fun showTimePickerDialog(editTextField: EditText){
        // The listener is rebuilt on every open so that it writes into whichever field was tapped,
        // start or end.
        createTimeSetListener(editTextField)
        // true selects 24-hour mode, matching the HH:mm pattern used when writing the field.
        val timePickerDialog = TimePickerDialog(this,
                timeSetListener,
                cal[Calendar.HOUR_OF_DAY],
                cal[Calendar.MINUTE],
                true)

        timePickerDialog.show()
    }

    private fun createDateSetListener(){
        dateSetListener = object : DatePickerDialog.OnDateSetListener{
            override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
                cal.set(Calendar.YEAR, year)
                // DatePicker months start at 0 like Calendar.MONTH, so the value is stored as is;
                // the MM pattern then prints it 1-based, e.g. 0 becomes 01.
                cal.set(Calendar.MONTH, monthOfYear)
                cal.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                updateDateInView()
            }
        }
    }

    private fun createTimeSetListener(editTextField: EditText){
        timeSetListener = object : TimePickerDialog.OnTimeSetListener{
            override fun onTimeSet(view: TimePicker?, hourOfDay: Int, minute: Int) {
                cal.set(Calendar.HOUR_OF_DAY, hourOfDay)
                cal.set(Calendar.MINUTE, minute)
                updateTimeInView(editTextField)
            }
        }

    }

    private fun updateDateInView(){
        val myFormat = "dd/MM/yyyy"
        val sdf = SimpleDateFormat(myFormat, Locale.US)
        day_training.setText(sdf.format(cal.time))
        day_training.error = null
    }

    private fun updateTimeInView(editTextField: EditText){
        // HH is the 0–23 hour, so picking hour 9 and minute 5 writes 09:05.
        val myFormat = "HH:mm"
        val sdf = SimpleDateFormat(myFormat, Locale.US)
        editTextField.setText(sdf.format(cal.time))
        editTextField.error = null
    }

    // Only the date and start time get validators; the end time is saved as whatever text its
    // field holds, empty included.
    private fun setValidators(){
        //Validations
        awesomeValidation.addValidation(this, day_training.id, SimpleCustomValidation {
            !day_training.text.isNullOrBlank()
        },R.string.error_validation_required)

        awesomeValidation.addValidation(this, start_time.id, SimpleCustomValidation {
            !start_time.text.isNullOrBlank()
        },R.string.error_validation_required)
    } 

    companion object {
        private val ARG_PARAM_TRAINING_ID = "trainingID"

        /**
         * Callers pass the id of the training to edit, or a blank string to create a new one.
         */
        fun newIntent(context: Context, id: String): Intent {
            val intent = Intent(context, TrainingCRUDActivity::class.java)
            intent.putExtra(ARG_PARAM_TRAINING_ID, id)
            return intent
        }
    }

}
