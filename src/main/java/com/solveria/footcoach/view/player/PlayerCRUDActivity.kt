/*
 * Runs the Android screen that adds a new player or edits an existing one through a form with
 * name, surname, identity, dorsal, birthdate, demarcation and position. onCreate reads the player
 * id extra and starts a PlayerCRUDPresenter. initialise, a PlayerCRUDView callback, wires the
 * validators and click handlers, and in edit mode asks the presenter for the player, whose data
 * comes back through updateDetailsPlayer. Demarcation and position are picked from dialogs, and
 * their chosen indices live in demarcationIndex and positionIndex. The validators and
 * validatePlayer read those indices, and the demarcation index decides which of the four position
 * arrays the position index points into. The screen ends through playerModified or
 * playerNotModified, which set the activity result and finish.
 */
package com.solveria.footcoach.view.player

import android.annotation.SuppressLint
import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.view.MenuItem
import android.widget.DatePicker

import com.basgeekball.awesomevalidation.AwesomeValidation
import com.basgeekball.awesomevalidation.ValidationStyle
import com.basgeekball.awesomevalidation.utility.custom.SimpleCustomValidation
import com.google.common.collect.Range
import com.solveria.footcoach.R
import com.solveria.footcoach.model.Match
import com.solveria.footcoach.model.Player
import com.solveria.footcoach.model.Training
import com.solveria.footcoach.presenter.player.PlayerCRUDPresenter

import kotlinx.android.synthetic.main.activity_crud_player.*

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

class PlayerCRUDActivity : AppCompatActivity(), PlayerCRUDView {

    companion object{
        private var ARG_PARAM_PLAYER_ID = "playerID"

        /**
         * Always puts the id extra. A blank id makes the screen add a new player, and any other id
         * makes it load and edit that player.
         */
        fun newIntent(context: Context, id: String): Intent {
            val intent = Intent(context,PlayerCRUDActivity::class.java)
            intent.putExtra(ARG_PARAM_PLAYER_ID,id)
            return intent
        }
    }

    /**
     * Index into the position values array that belongs to the current demarcation. Null means
     * nothing is chosen yet, and -1 means a loaded position key was not found in its array.
     */
    var positionIndex : Int? = null
    /**
     * Index into demarcation_values, and 0 to 3 select the goalkeeper, defense, medium or attack
     * position arrays. Null means not chosen, and -1 means a loaded key was not found.
     */
    var demarcationIndex : Int? = null
    private val TAG : String = "AddPlayerActivity"
    private lateinit var awesomeValidation: AwesomeValidation
    /**
     * DEMARCATION and POSITION are the tags that createSingleSelectDialog compares to decide which
     * selection handler it installs.
     */
    private val DEMARCATION = "demarcation"
    val POSITION = "position"
    private var dateSetListener: DatePickerDialog.OnDateSetListener? = null
    /**
     * Holds the last picked birthdate and starts at the current date, so the picker opens on today
     * until a date is chosen.
     */
    private var cal = Calendar.getInstance()
    private lateinit var playerCRUDPresenter: PlayerCRUDPresenter
    private lateinit var playerId:String
    // The loaded player, whose trainings and matches the form doesn't show but saving must keep.
    private var loadedPlayer = Player()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_crud_player)

        setSupportActionBar(add_player_toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        playerId = intent.getStringExtra(ARG_PARAM_PLAYER_ID)

        playerCRUDPresenter = PlayerCRUDPresenter(this)
        playerCRUDPresenter.start()
    }

    override fun initialise() {

        // Must exist before setValidators registers its rules on it.
        awesomeValidation = AwesomeValidation(ValidationStyle.BASIC)

        // The date listener is created here so it exists before the birthdate field can open the
        // picker.
        createDateSetListener()

        setValidators()

        birthdate.setOnClickListener {
            showDatePickerDialog()
        }

        demarcation.setOnClickListener {
            createSingleSelectDialog(DEMARCATION,resources.getStringArray(R.array.demarcation_values))
        }

        // Until a demarcation is chosen or loaded, position offers the goalkeeper list. Choosing a
        // demarcation rebinds this listener to that demarcation's list.
        position.setOnClickListener {
            createSingleSelectDialog(POSITION,resources.getStringArray(R.array.position_goalkeep_values))
        }

        add_player_button.setOnClickListener {
            validatePlayer()
        }

        // A non-blank id switches to edit mode: the title changes and the presenter is asked to
        // load the player.
        if (!playerId.isBlank()) {
            supportActionBar!!.setTitle(getString(R.string.text_details_player))

            playerCRUDPresenter.getPlayer(playerId)
        }
    }

    /**
     * RESULT_OK tells the calling activity that the player was saved.
     */
    override fun playerModified() {
        val returnIntent = Intent()
        setResult(Activity.RESULT_OK, returnIntent)
        finish()
    }

    /**
     * Also reached from the toolbar Up button, so leaving that way reports RESULT_CANCELED.
     */
    override fun playerNotModified() {
        val returnIntent = Intent()
        setResult(Activity.RESULT_CANCELED, returnIntent)
        finish()
    }

    /**
     * The player stores keys, while the form shows the matching entry of a parallel values array
     * at the same index. For example, if player.demarcation equals demarcation_keys[1],
     * demarcationIndex becomes 1, demarcation shows demarcation_values[1], and position is looked
     * up in the defense arrays.
     */
    override fun updateDetailsPlayer(player: Player) {
        name.setText(player.name)
        identity.setText(player.identity)
        surname.setText(player.surname)
        birthdate.setText(player.birthdate)
        dorsal.setText(player.numDorsal.toString())
        loadedPlayer = player


        val demarcations = resources.getStringArray(R.array.demarcation_keys)
        // indexOf returns -1 for a key missing from the array. That leaves the field empty, and
        // the demarcation validator then rejects the form until the user picks again.
        demarcationIndex = demarcations.indexOf(player.demarcation)

        if(demarcationIndex != null && demarcationIndex!=-1) {
            demarcation.setText(resources.getStringArray(R.array.demarcation_values)[demarcationIndex!!])

            // Each branch finds the position index in that demarcation's keys array and rebinds
            // the position dialog to the same list. Any index outside 0 to 3 leaves position
            // unset.
            when (demarcationIndex) {
                0 -> {
                    val positions = resources.getStringArray(R.array.position_goalkeep_keys)
                    positionIndex = positions.indexOf(player.position)

                    if(positionIndex != null && positionIndex != -1) {
                        position.setText(resources.getStringArray(R.array.position_goalkeep_values)[positionIndex!!])
                    }
                    position.setOnClickListener {
                        createSingleSelectDialog(
                                POSITION,
                                resources.getStringArray(R.array.position_goalkeep_values)
                        )
                    }
                }
                1 -> {
                    val positions = resources.getStringArray(R.array.position_defenses_keys)
                    positionIndex = positions.indexOf(player.position)

                    if(positionIndex != null && positionIndex != -1) {
                        position.setText(resources.getStringArray(R.array.position_defenses_values)[positionIndex!!])
                    }
                    position.setOnClickListener {
                        createSingleSelectDialog(
                                POSITION,
                                resources.getStringArray(R.array.position_defenses_values)
                        )
                    }
                }
                2 -> {
                    val positions = resources.getStringArray(R.array.position_medium_keys)
                    positionIndex = positions.indexOf(player.position)

                    if(positionIndex != null && positionIndex != -1) {
                        position.setText(resources.getStringArray(R.array.position_medium_values)[positionIndex!!])
                    }
                    position.setOnClickListener {
                        createSingleSelectDialog(
                                POSITION,
                                resources.getStringArray(R.array.position_medium_values)
                        )
                    }
                }
                3 -> {
                    val positions = resources.getStringArray(R.array.position_attack_keys)
                    positionIndex = positions.indexOf(player.position)

                    if(positionIndex != null && positionIndex!= -1) {
                        position.setText(resources.getStringArray(R.array.position_attack_values)[positionIndex!!])
                    }
                    position.setOnClickListener {
                        createSingleSelectDialog(
                                POSITION,
                                resources.getStringArray(R.array.position_attack_values)
                        )
                    }
                }
            }
        }

    }

    override fun updateDetailsPlayerTrainings(trainings: ArrayList<Training>) {
    }

    override fun updateDetailsPlayerMatchs(matchs: ArrayList<Match>) {
    }

    override fun hideProgressBar() {
        TODO("not implemented")
    }

    override fun showProgressBar() {
        TODO("not implemented")
    }

    /**
     * Every item is reported as handled. Only the Up button has an action, which cancels without
     * saving.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.getItemId()) {
            android.R.id.home -> playerNotModified()
        }
        return true
    }

    /**
     * Builds the player only when every rule in setValidators passes, so demarcationIndex and
     * positionIndex are non-null and not -1 at the !! reads.
     */
    private fun validatePlayer() {

        if(awesomeValidation.validate()) {
            // Position starts empty and is filled below. Demarcation and position are saved as
            // keys, not as the displayed values.
            var player = Player(
                    identity.text.toString(),
                    name.text.toString(),
                    surname.text.toString(),
                    birthdate.text.toString(),
                    "",
                    resources.getStringArray(R.array.demarcation_keys)[demarcationIndex!!],
                    dorsal.text.toString().toInt()
            )

            // positionIndex always indexes the list of the current demarcation, because choosing a
            // new demarcation resets it to null. The validator blocks saving until a position is
            // picked from the new list.
            when (demarcationIndex) {
                0 -> {
                    player.position = resources.getStringArray(R.array.position_goalkeep_keys)[positionIndex!!]
                }
                1 -> {
                    player.position = resources.getStringArray(R.array.position_defenses_keys)[positionIndex!!]
                }
                2 -> {
                    player.position = resources.getStringArray(R.array.position_medium_keys)[positionIndex!!]
                }
                3 -> {
                    player.position = resources.getStringArray(R.array.position_attack_keys)[positionIndex!!]
                }
            }

            // In edit mode the id and the training and match id lists are copied from the loaded
            // player, so saving the form keeps those links. Without an id, the player goes to the
            // presenter as a new one.
            if(!playerId.isBlank()) {
                player.id_player = playerId
                player.ids_trainings = loadedPlayer.ids_trainings
                player.ids_matchs = loadedPlayer.ids_matchs
            }

            playerCRUDPresenter.addOrUpdatePlayer(player)
        }
    }

    /**
     * Most custom rules read the view text directly and ignore the argument passed to compare.
     * Demarcation and position are filled only by the dialogs, so their rules check the chosen
     * indices instead of the text; -1, a loaded key missing from its array, counts as not chosen.
     */
    @SuppressLint("ResourceType")
    private fun setValidators() {
        awesomeValidation.addValidation(this, name.id, object : SimpleCustomValidation {
            override fun compare(it: String?): Boolean {
                return !name.getText().isNullOrBlank()
            }
        }, R.string.error_validation_required)

        awesomeValidation.addValidation(this, surname.id, object : SimpleCustomValidation {
            override fun compare(it: String?): Boolean {
                return !surname.getText().isNullOrBlank()
            }
        }, R.string.error_validation_required)

        awesomeValidation.addValidation(this, identity.id, object : SimpleCustomValidation {
            override fun compare(it: String?): Boolean {
                return !identity.getText().isNullOrBlank()
            }
        }, R.string.error_validation_required)

        // Dorsal must be a number from 1 to 100, both ends included.
        awesomeValidation.addValidation(this, dorsal.id, Range.closed(1, 100), R.string.error_validation_dorsal)

        awesomeValidation.addValidation(this, demarcation.id, object : SimpleCustomValidation {
            override fun compare(it: String?): Boolean {
                return demarcationIndex!=null && demarcationIndex!=-1
            }
        }, R.string.error_validation_required)

        awesomeValidation.addValidation(this, position.id, object : SimpleCustomValidation {
            override fun compare(it: String?): Boolean {
                return positionIndex!=null && positionIndex!=-1
            }
        }, R.string.error_validation_required)

        awesomeValidation.addValidation(this, birthdate.id, object : SimpleCustomValidation {
            override fun compare(it: String?): Boolean {
                return !birthdate.getText().isNullOrBlank()
            }
        }, R.string.error_validation_required)
    }

    /**
     * The date set listener must already exist, which initialise ensures before this click handler
     * is set.
     */
    private fun showDatePickerDialog() {
        DatePickerDialog(this,
                dateSetListener,
                // open the picker on the date currently held in cal
                cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH)
        ).show()
    }

    private fun createDateSetListener(){
        // monthOfYear is zero-based like Calendar.MONTH, so it is stored without adjustment.
        dateSetListener = object : DatePickerDialog.OnDateSetListener {
            override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int,
                                   dayOfMonth: Int) {
                cal.set(Calendar.YEAR, year)
                cal.set(Calendar.MONTH, monthOfYear)
                cal.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                updateDateInView()
            }
        }
    }

    /**
     * The date 5 March 2001 becomes "05/03/2001". The error is cleared because a date has now been
     * chosen.
     */
    private fun updateDateInView() {
        val myFormat = "dd/MM/yyyy"
        val sdf = SimpleDateFormat(myFormat, Locale.US)
        birthdate.setText(sdf.format(cal.time))
        birthdate.error = null
    }

    /**
     * Opens with nothing preselected (-1), so every pick goes through the click handler. A field
     * other than the two tags gives a dialog with only the cancel button.
     */
    fun createSingleSelectDialog(field : String, items : Array<String>){
        val mBuilder: AlertDialog.Builder = AlertDialog.Builder(this)
        mBuilder.setTitle(getString(R.string.text_choose_item))

        if(field == DEMARCATION){

            mBuilder.setSingleChoiceItems(items, -1,
                    object: DialogInterface.OnClickListener {
                        override fun onClick(dialogInterface: DialogInterface, i: Int) {
                            demarcation.setText(items[i])
                            demarcation.error = null

                            demarcationIndex = i

                            // Rebinds the position field so that its next dialog lists the
                            // positions for the demarcation just chosen. The index here matches
                            // the branches in updateDetailsPlayer and validatePlayer.
                            when(i){
                                0 -> {
                                    position.setOnClickListener {
                                        createSingleSelectDialog(
                                                POSITION,
                                                resources.getStringArray(R.array.position_goalkeep_values)
                                        )
                                    }
                                }
                                1 -> {
                                    position.setOnClickListener {
                                        createSingleSelectDialog(
                                                POSITION,
                                                resources.getStringArray(R.array.position_defenses_values)
                                        )
                                    }
                                }
                                2 -> {
                                    position.setOnClickListener {
                                        createSingleSelectDialog(
                                                POSITION,
                                                resources.getStringArray(R.array.position_medium_values)
                                        )
                                    }
                                }
                                3 -> {
                                    position.setOnClickListener {
                                        createSingleSelectDialog(
                                                POSITION,
                                                resources.getStringArray(R.array.position_attack_values)
                                        )
                                    }
                                }
                            }

                            // A previous position belongs to the old demarcation's list, so it is
                            // cleared and flagged. Resetting positionIndex makes the position
                            // validator fail until a new choice is made.
                            position.setText("")
                            position.error = resources.getText(R.string.error_validation_required)
                            positionIndex = null

                            dialogInterface.dismiss()
                        }

                    })
        }
        else if(field == POSITION){
            mBuilder.setSingleChoiceItems(items, -1,
                    object: DialogInterface.OnClickListener {
                        override fun onClick(dialogInterface: DialogInterface, i: Int) {
                            position.setText(items[i])
                            position.error = null
                            positionIndex = i
                            dialogInterface.dismiss()
                        }

                    })
        }

        // Cancelling closes the dialog and leaves the text and indices unchanged.
        mBuilder.setNeutralButton(getString(R.string.text_cancel),
                DialogInterface.OnClickListener { dialog, which -> dialog.cancel() })


        val mDialog = mBuilder.create()
        mDialog.show()
    }

}
