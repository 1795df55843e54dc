/*
 * Screen for creating or editing one match, opened through newIntent with a match id, where a
 * blank id means a new match. onCreate only builds the presenter and starts it. Listeners,
 * validators and the load of an existing match are set up in initialise, a MatchCRUDView callback,
 * so they exist only after the presenter invokes it. Loaded data comes back through
 * updateDetailsMatch into the form and the match field. The save button validates the form and
 * hands a Match to the presenter. The presenter's matchModified or matchNotModified callback then
 * finishes the screen with RESULT_OK or RESULT_CANCELED.
 */
package com.solveria.footcoach.view.match

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.MenuItem
import android.widget.EditText
import com.basgeekball.awesomevalidation.AwesomeValidation
import com.basgeekball.awesomevalidation.ValidationStyle
import com.basgeekball.awesomevalidation.utility.custom.SimpleCustomValidation
import com.solveria.footcoach.R
import com.solveria.footcoach.model.Match
import com.solveria.footcoach.presenter.match.MatchCRUDPresenter
import kotlinx.android.synthetic.main.activity_crud_match.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class MatchCRUDActivity : AppCompatActivity(), MatchCRUDView {

    private val TAG: String = "MatchCRUDActivity"

    /**
     * One Calendar is shared by the date picker and both time pickers. Each pick writes into it
     * and each dialog opens at its current values, so after choosing a start time the end-time
     * picker opens at that same hour and minute.
     */
    private var cal: Calendar = Calendar.getInstance()
    private lateinit var awesomeValidation: AwesomeValidation

    /**
     * Built once in initialise. The time listener is rebuilt before every time dialog so that it
     * writes to the field that was tapped.
     */
    private  var dateSetListener: DatePickerDialog.OnDateSetListener? = null
    private  var timeSetListener: TimePickerDialog.OnTimeSetListener? = null

    /**
     * Null when creating a match. It is set by updateDetailsMatch when editing, or by the first
     * successful validateMatch, and later saves then change this same object in place.
     */
    private var match: Match? = null

    private lateinit var matchCRUDPresenter: MatchCRUDPresenter

    private lateinit var matchId: String

    companion object {
        /**
         * Extra key written by newIntent and read back in onCreate.
         */
        private var ARG_PARAM_MATCH_ID: String = "matchID"

        fun newIntent(context: Context, id: String): Intent {
            val intent = Intent(context, MatchCRUDActivity::class.java)
            intent.putExtra(ARG_PARAM_MATCH_ID, id)
            return intent
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_crud_match)
        setSupportActionBar(update_match_toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        matchId = intent.getStringExtra(ARG_PARAM_MATCH_ID)

        // The presenter receives this activity as its MatchCRUDView and drives it through the
        // interface callbacks.
        matchCRUDPresenter = MatchCRUDPresenter(this)
        matchCRUDPresenter.start()
    }

    override fun initialise() {
        awesomeValidation = AwesomeValidation(ValidationStyle.BASIC)

        createDateSetListener()

        setValidators()

        day_match.setOnClickListener {
            showDatePickerDialog()
        }

        start_time.setOnClickListener {
            showTimePickerDialog(start_time)
        }

        end_time.setOnClickListener {
            showTimePickerDialog(end_time)
        }

        update_match_button.setOnClickListener{
            validateMatch()
        }

        // A non-blank id means an existing match is being edited
        if (matchId.isNotBlank()){
            supportActionBar!!.title = getString(R.string.text_update_match)
            matchCRUDPresenter.getMatch(matchId)
        }
    }

    /**
     * The Up arrow leaves with RESULT_CANCELED. Every item returns true, so other menu items are
     * also reported as handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home){
            matchNotModified()
        }
        return true
    }

    /**
     * Keeps the loaded object so that a later save edits it in place and leaves its id untouched.
     */
    override fun updateDetailsMatch(match: Match) {
        day_match.setText(match.date)
        start_time.setText(match.start_time)
        end_time.setText(match.end_time)
        field_match.setText(match.field)
        rival_match.setText(match.rival)

        this.match = match
    }


    override fun showProgressBar() {
        TODO("not implemented")
    }

    override fun hideProgressBar() {
        TODO("not implemented")
    }

    override fun matchModified() {
        val returnIntent = Intent()
        setResult(Activity.RESULT_OK, returnIntent)
        finish()
    }

    override fun matchNotModified() {
        val returnIntent = Intent()
        setResult(Activity.RESULT_CANCELED, returnIntent)
        finish()
    }

    /**
     * Nothing happens unless every registered validator passes. Both branches end by passing the
     * one match object to addOrUpdateMatch.
     */
    private fun validateMatch() {
        if (awesomeValidation.validate()) {
            if (this.match != null){
                match!!.start_time = start_time.text.toString()
                match!!.end_time = end_time.text.toString()
                match!!.date = day_match.text.toString()
                match!!.rival = rival_match.text.toString()
                match!!.field = field_match.text.toString()
            }
            else {
                val day = day_match.text.toString()
                val startTime = start_time.text.toString()
                val endTime = end_time.text.toString()
                val field = field_match.text.toString()
                val rival = rival_match.text.toString()

                // The arguments are positional, so their order is tied to the order of Match's
                // constructor parameters.
                match = Match(day, startTime, endTime, field, rival)
            }

            matchCRUDPresenter.addOrUpdateMatch(match!!)
        }
    }

    private fun showDatePickerDialog() {
        DatePickerDialog(
            this,
            dateSetListener,
            cal.get(Calendar.YEAR),
            cal.get(Calendar.MONTH),
            cal.get(Calendar.DAY_OF_MONTH)
        ).show()
    }

    private fun showTimePickerDialog(editTextField: EditText) {
        // The listener must be rebuilt before the dialog is shown, otherwise the picked time would
        // go to the previously tapped field.
        createTimeSetListener(editTextField)
        TimePickerDialog(
            this,
            timeSetListener,
            cal.get(Calendar.HOUR_OF_DAY),
            cal.get(Calendar.MINUTE),
            true
        ).show()
    }

    private fun createDateSetListener(){
        dateSetListener = DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
            cal.set(Calendar.YEAR, year)
            cal.set(Calendar.MONTH, monthOfYear)
            cal.set(Calendar.DAY_OF_MONTH, dayOfMonth)

            updateDateInView()
        }
    }

    private fun createTimeSetListener(editTextField: EditText){
        timeSetListener = android.app.TimePickerDialog.OnTimeSetListener { view, hourOfDay, minute ->
            cal.set(Calendar.HOUR_OF_DAY, hourOfDay)
            cal.set(Calendar.MINUTE, minute)
            updateTimeInView(editTextField)
        }
    }

    private fun updateDateInView() {
        // Day and month are zero-padded, so day 5 of month index 2 prints as "05/03" followed by
        // the four-digit year. Locale.US keeps the digits ASCII on any device locale.
        val myFormat = "dd/MM/yyyy"
        val sdf = SimpleDateFormat(myFormat, Locale.US)
        day_match.setText(sdf.format(cal.time))
        // Clears the required-field error left by an earlier failed validation now that the field
        // has text.
        day_match.error = null
    }

    private fun updateTimeInView(editTextField: EditText) {
        // 24-hour format, matching the true is24HourView flag of the dialog; hour 9 and minute 5
        // print as "09:05".
        val myFormat = "HH:mm"
        val sdf = SimpleDateFormat(myFormat, Locale.US)
        editTextField.setText(sdf.format(cal.time))
        editTextField.error = null
    }

    private fun setValidators(){
        // Each validator ignores its input argument and reads the view's own text. Null, empty or
        // whitespace-only text fails and shows the required-field error.
        awesomeValidation.addValidation(this, day_match.id, object : SimpleCustomValidation {
            override fun compare(input: String): Boolean {
                return !day_match.text.isNullOrBlank()
            }}, R.string.error_validation_required)
        awesomeValidation.addValidation(this, start_time.id, object : SimpleCustomValidation {
            override fun compare(input: String): Boolean {
                return !start_time.text.isNullOrBlank()
            }}, R.string.error_validation_required)
        awesomeValidation.addValidation(this, field_match.id, object : SimpleCustomValidation {
            override fun compare(input: String): Boolean {
                return !field_match.text.isNullOrBlank()
            }}, R.string.error_validation_required)
        awesomeValidation.addValidation(this, rival_match.id, object : SimpleCustomValidation {
            override fun compare(input: String): Boolean {
                return !rival_match.text.isNullOrBlank()
            }}, R.string.error_validation_required)
    }
}
