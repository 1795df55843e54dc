/*
 * Registration screen that collects a name, email and password, checks them with form validation
 * and hands a valid User to a RegisterPresenter. onCreate sets up the toolbar, then creates the
 * presenter with this activity as its RegisterView and starts it. initialise builds the validator
 * and wires the register button, and the other callbacks toggle the progress bar, show error
 * toasts or react to success. Success, the back key and the toolbar up button all lead to the
 * login screen.
 */
package com.solveria.footcoach.view.register

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.Patterns
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import com.basgeekball.awesomevalidation.AwesomeValidation
import com.basgeekball.awesomevalidation.ValidationStyle
import com.basgeekball.awesomevalidation.utility.custom.SimpleCustomValidation
import com.solveria.footcoach.R
import com.solveria.footcoach.model.User
import com.solveria.footcoach.presenter.RegisterPresenter
import com.solveria.footcoach.view.login.LoginActivity
import kotlinx.android.synthetic.main.activity_register.*

class RegisterActivity : AppCompatActivity(), RegisterView {

    private val TAG = "RegisterActivity"
    // Assigned only in initialise, which must run before registerUser reads it.
    private lateinit var awesomeValidation: AwesomeValidation
    private lateinit var registerPresenter: RegisterPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)

        setSupportActionBar(app_toolbar)
        //Display back button
        if (supportActionBar != null) {
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }

        registerPresenter = RegisterPresenter(this)
        registerPresenter.start()
    }

    override fun initialise() {
        // BASIC style shows each failing rule's message on its own field.
        awesomeValidation = AwesomeValidation(ValidationStyle.BASIC)

        setValidators()

        // The listener is set only after awesomeValidation is assigned, so a click cannot reach
        // the uninitialised lateinit.
        register_button.setOnClickListener {
            registerUser()
        }
    }

    private fun setValidators() {
        //Check that the field is not empty
        awesomeValidation.addValidation(this, name.id, object : SimpleCustomValidation {
            // Ignores the passed input and reads the field itself, so an empty or whitespace-only
            // name fails.
            override fun compare(input: String?): Boolean {
                return !name.text.isNullOrBlank()
            }
        }, R.string.error_validation_required)
        //Check that is a valid pattern of email
        awesomeValidation.addValidation(this, email.id, Patterns.EMAIL_ADDRESS, R.string.error_validation_email)
        //That the password has at least 6 characters
        awesomeValidation.addValidation(this, password.id, object : SimpleCustomValidation {
            override fun compare(input: String?): Boolean {
                // Spaces count toward the length, so "abc12" (5 characters) fails and "abc123" (6)
                // passes.
                return password.text.toString().length >= 6
            }
        }, R.string.error_validation_password)
    }

    private fun registerUser() {
        // validate runs all three rules and returns false if any fails, in which case nothing
        // reaches the presenter.
        if (awesomeValidation.validate()) {
            val user = User(email.text.toString(), password.text.toString())
            user.name = name.text.toString()

            registerPresenter.registerUser(user)
        }
    }

    private fun goToLogin() {
        val intent = Intent(this, LoginActivity::class.java)
        // NEW_TASK with CLEAR_TASK clears the current task, so login becomes its only activity and
        // back from there cannot return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
    }

    override fun registerSucessfull() {
        goToLogin()
    }

    override fun showRegisterErrorToast() {
        Toast.makeText(this, getString(R.string.error_register), Toast.LENGTH_SHORT).show()
    }

    override fun showSaveUserErrorToast() {
        Toast.makeText(this, getString(R.string.error_save_user_data), Toast.LENGTH_SHORT).show()
    }

    // true shows the progress view, and false uses GONE so it takes no layout space.
    override fun showProgressBar(state: Boolean) {
        if (state) {
            register_progress.visibility = View.VISIBLE
        } else {
            register_progress.visibility = View.GONE
        }
    }

    override fun onBackPressed() {
        goToLogin()
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        // The up button enabled in onCreate arrives as android.R.id.home, and super is still
        // called for every item.
        if (menuItem.itemId == android.R.id.home) {
            goToLogin()
        }

        return super.onOptionsItemSelected(menuItem)
    }
}
