/*
 * Login screen that checks email and password on the device, passes valid input to LoginPresenter
 * and reacts to its LoginView callbacks. onCreate only builds and starts the presenter. Validators
 * and click listeners are set up in initialise, so they exist only once that callback has run. A
 * successful login and the register link both start a new task that clears this one, so Back does
 * not return to the login screen.
 */
package com.solveria.footcoach.view.login

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.Patterns
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import com.basgeekball.awesomevalidation.AwesomeValidation
import com.basgeekball.awesomevalidation.ValidationStyle
import com.basgeekball.awesomevalidation.utility.custom.SimpleCustomValidation
import com.solveria.footcoach.R
import com.solveria.footcoach.presenter.LoginPresenter
import com.solveria.footcoach.view.main.MainActivity
import com.solveria.footcoach.view.register.RegisterActivity

class LoginActivity : AppCompatActivity(), LoginView {

    private val TAG = "LoginActivity"
    private lateinit var loginPresenter: LoginPresenter
    private lateinit var awesomeValidation: AwesomeValidation

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_login)
        // The presenter must exist before start() is called, since the callbacks it triggers reach
        // this activity.
        loginPresenter = LoginPresenter(this);
        loginPresenter.start()

    }

    override fun initialise() {

        awesomeValidation = AwesomeValidation(ValidationStyle.BASIC)
        // Validators must be registered before a login click calls validate(), or the check has no
        // rules to apply.
        setValidators()

        findViewById<Button>(R.id.login_button).setOnClickListener({
            loginUser()
        })

        findViewById<TextView>(R.id.register_link).setOnClickListener(
                {
                    loadRegisterForm()
                }
        )
    }

    private fun setValidators() {
        awesomeValidation.addValidation(this, findViewById<AutoCompleteTextView>(R.id.email).id, Patterns.EMAIL_ADDRESS, R.string.error_validation_email)
        // The check reads the password field directly instead of using input, so "abc12" (5
        // characters) fails and "abc123" passes.
        awesomeValidation.addValidation(this, findViewById<EditText>(R.id.password).id, object : SimpleCustomValidation {
            override fun compare(input: String?): Boolean {
                // Password must be at least 6 characters long
                return findViewById<EditText>(R.id.password).text.toString().length >= 6
            }
        }, R.string.error_validation_password)

    }

    private fun loginUser() {
        // The presenter only sees credentials that pass both rules; otherwise the library shows
        // the field errors and nothing is sent.
        if (awesomeValidation.validate()) {
            val email = findViewById<AutoCompleteTextView>(R.id.email).text.toString()
            val password = findViewById<EditText>(R.id.password).text.toString()
            loginPresenter.login(email, password)
        }
    }

    override fun loginSucessfull() {
        val intent = Intent(this, MainActivity::class.java)
        // Clearing the task removes login from the back stack once the user is signed in.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)

    }

    private fun loadRegisterForm() {
        val intent = Intent(this, RegisterActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
    }

    /**
     * GONE rather than INVISIBLE, so the hidden bar takes up no layout space.
     */
    override fun showProgressBar(state:Boolean) {
        if (state){
            findViewById<ProgressBar>(R.id.login_progress).visibility = View.VISIBLE
        }else{
            findViewById<ProgressBar>(R.id.login_progress).visibility = View.GONE
        }
    }

    override fun showLoginErrorToast () {
        Toast.makeText(this, getString(R.string.error_validate_login_credentials), Toast.LENGTH_SHORT).show()
    }

}
