/*
 * Drives the account and navigation screens under Robolectric: registration, login, sign-out, the
 * bottom navigation and the home list of trainings. It also checks the day-first date parsing and
 * the date comparators in Utils. Each UI test signs out or signs up first, launches a screen,
 * types into its fields and clicks, then calls idle() before it checks field errors, toasts,
 * stored data and which activity was started. Started activities are read from the Robolectric
 * shadow queue, and each read takes one entry off it, so checks on one activity must come in the
 * order its screens were opened.
 */
package com.solveria.footcoach

import android.content.DialogInterface
import android.content.Intent
import android.support.design.widget.BottomNavigationView
import android.support.v4.app.Fragment
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.google.firebase.auth.FirebaseAuth
import com.solveria.footcoach.model.Match
import com.solveria.footcoach.model.Training
import com.solveria.footcoach.model.User
import com.solveria.footcoach.model.firebase.core.FirebaseInteractor
import com.solveria.footcoach.view.core.Utils
import com.solveria.footcoach.view.exercise.ExerciseListFragment
import com.solveria.footcoach.view.login.LoginActivity
import com.solveria.footcoach.view.main.HomeFragment
import com.solveria.footcoach.view.main.MainActivity
import com.solveria.footcoach.view.match.MatchListFragment
import com.solveria.footcoach.view.player.PlayerListFragment
import com.solveria.footcoach.view.register.RegisterActivity
import com.solveria.footcoach.view.training.TrainingDetailActivity
import com.solveria.footcoach.view.training.TrainingGeneratorActivity
import com.solveria.footcoach.view.training.TrainingListFragment
import org.apache.commons.codec.binary.Hex
import org.joda.time.DateTime
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec

@RunWith(RobolectricTestRunner::class)
class AccountsTest {

    /**
     * Returns the class name of the next intent that from started, or null when none is queued.
     * Reading it removes that intent from the shadow queue, so a second call on the same activity
     * sees the next one.
     */
    private fun startedName(from: android.app.Activity) = shadowOf(from).nextStartedActivity?.component?.className

    /** The screen that [from] opened last, when it opened it in a cleared task. */
    private fun startedInANewTask(from: android.app.Activity): String? {
        val intent = shadowOf(from).nextStartedActivity
        val flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        // Both flags must be set. An intent with only FLAG_ACTIVITY_NEW_TASK fails the masked
        // comparison and gives null, so a non-null result shows that the back stack was cleared.
        return if (intent.flags and flags == flags) intent.component!!.className else null
    }

    @Test
    fun registerStoresTheAccountSignsInAndSkipsTheLoginForm() {
        FirebaseInteractor.singOut()
        val login = launch(LoginActivity::class.java).get()
        login.findViewById<TextView>(R.id.register_link).performClick()
        val register = next<RegisterActivity>(login).second
        val name = register.findViewById<EditText>(R.id.name)
        val email = register.findViewById<EditText>(R.id.email)
        val password = register.findViewById<EditText>(R.id.password)
        // The name is left empty, the email has no valid form and the five-character abcde is
        // refused, so all three fields carry errors and no user exists yet.
        email.setText("not-an-email")
        password.setText("abcde")
        register.findViewById<Button>(R.id.register_button).performClick()
        idle()
        assertEquals(register.getString(R.string.error_validation_required), name.error)
        assertEquals(register.getString(R.string.error_validation_email), email.error)
        assertEquals(register.getString(R.string.error_validation_password), password.error)
        assertNull(FirebaseAuth.getInstance().currentUser)

        name.setText("Pep")
        email.setText("pep.new@club.es")
        password.setText("secret1")
        // The seven-character secret1 passes where abcde did not, so this click creates the
        // account.
        register.findViewById<Button>(R.id.register_button).performClick()
        idle()
        val user = stored("").getValue(User::class.java)!!
        assertEquals("pep.new@club.es", user.email)
        assertEquals("Pep", user.name)
        assertEquals(FirebaseInteractor.userUID, user.uid)
        // The password is kept as a salted PBKDF2 hash, "salt:hash" in hex.
        val (salt, hash) = user.pass.split(":").map { Hex.decodeHex(it.toCharArray()) }
        // Sixteen bytes of salt decode from 32 hex characters; a salt of any other length fails
        // here.
        assertEquals(16, salt.size)
        // Recomputes the hash with PBEKeySpec using 1300000 iterations and a 160-bit key length.
        // That gives 20 bytes, which must match the stored half byte for byte.
        assertArrayEquals(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
            .generateSecret(PBEKeySpec("secret1".toCharArray(), salt, 1300000, 160)).encoded, hash)
        // After registering, the form opens LoginActivity in a cleared task. A fresh LoginActivity
        // then goes straight on to MainActivity because the new account is signed in.
        assertEquals(LoginActivity::class.java.name, startedInANewTask(register))
        assertEquals(MainActivity::class.java.name, startedInANewTask(launch(LoginActivity::class.java).get()))

        FirebaseInteractor.singOut()
        // A second account with the same email is refused with the error_register toast, and
        // nobody is left signed in.
        val again = launch(RegisterActivity::class.java).get()
        again.findViewById<EditText>(R.id.name).setText("Other")
        again.findViewById<EditText>(R.id.email).setText("pep.new@club.es")
        again.findViewById<EditText>(R.id.password).setText("another1")
        again.findViewById<Button>(R.id.register_button).performClick()
        idle()
        assertEquals(again.getString(R.string.error_register), latestToast())
        assertNull(FirebaseAuth.getInstance().currentUser)
    }

    @Test
    fun logInOpensTheMainScreenAndRefusesAWrongPasswordOrInvalidFields() {
        signUp("pep@club.es", "secret1")
        FirebaseInteractor.singOut()
        val login = launch(LoginActivity::class.java).get()
        val email = login.findViewById<EditText>(R.id.email)
        val password = login.findViewById<EditText>(R.id.password)
        // A bare name with no domain and the three-character abc both fail validation before any
        // sign-in is tried.
        email.setText("pep")
        password.setText("abc")
        login.findViewById<Button>(R.id.login_button).performClick()
        idle()
        assertEquals(login.getString(R.string.error_validation_email), email.error)
        assertEquals(login.getString(R.string.error_validation_password), password.error)

        email.setText("pep@club.es")
        // wrong12 passes the format checks, so the refusal comes from the credentials, and no
        // screen is started.
        password.setText("wrong12")
        login.findViewById<Button>(R.id.login_button).performClick()
        idle()
        assertEquals(login.getString(R.string.error_validate_login_credentials), latestToast())
        assertNull(startedName(login))

        password.setText("secret1")
        login.findViewById<Button>(R.id.login_button).performClick()
        idle()
        assertEquals(MainActivity::class.java.name, startedInANewTask(login))
    }

    @Test
    fun signOutAsksFirstAndEndsTheSession() {
        signUp()
        val main = launch(MainActivity::class.java).get()
        // The neutral button dismisses the question, so the session and the screen both stay.
        shadowOf(main).clickMenuItem(R.id.item_sing_out)
        pressDialogButton(DialogInterface.BUTTON_NEUTRAL)
        assertNotNull(FirebaseAuth.getInstance().currentUser)
        assertFalse(main.isFinishing)

        shadowOf(main).clickMenuItem(R.id.item_sing_out)
        // Only the positive button signs out, finishes MainActivity and opens LoginActivity.
        pressDialogButton(DialogInterface.BUTTON_POSITIVE)
        assertNull(FirebaseAuth.getInstance().currentUser)
        assertTrue(main.isFinishing)
        assertEquals(LoginActivity::class.java.name, startedName(main))
    }

    @Test
    fun bottomNavigationShowsEachSectionAndBackTwiceLeaves() {
        signUp()
        // setup() runs the full lifecycle, so the action bar and the navigation view exist before
        // any item is selected.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val sections = listOf<Triple<Int, Class<out Fragment>, Int>>(
            Triple(R.id.navigation_matchs, MatchListFragment::class.java, R.string.title_matchs),
            Triple(R.id.navigation_trainings, TrainingListFragment::class.java, R.string.title_trainings),
            Triple(R.id.navigation_players, PlayerListFragment::class.java, R.string.title_players),
            Triple(R.id.navigation_exercises, ExerciseListFragment::class.java, R.string.title_exercises),
            Triple(R.id.navigation_home, HomeFragment::class.java, R.string.title_home))
        // Each section, home included, is left before its list arrives.
        for ((item) in sections + sections[0]) main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = item
        // idle() runs only after all six selections, so work started by each section completes
        // after that section has already been replaced.
        idle()
        // For every item, tab(item) must still return that section's fragment class, and the
        // action bar must show its title.
        for ((item, fragment, title) in sections) {
            assertEquals(fragment, main.tab(item).javaClass)
            assertEquals(main.getString(title), main.supportActionBar!!.title)
        }

        // The first back press only warns with a toast, and the second one finishes the screen.
        main.onBackPressed()
        assertEquals(main.getString(R.string.text_info_exit_session), latestToast())
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun homeListsUpcomingTrainingsSoonestFirstAndOpensThem() {
        signUp()
        var main = launch(MainActivity::class.java).get()
        // With no trainings stored, the empty-state view is shown.
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.emptyState).visibility)

        val hourAgo = DateTime.now().minusHours(1)
        val inAnHour = DateTime.now().plusHours(1)
        val nextWeek = DateTime.now().plusDays(7)
        // Saved out of order so that soonest-first has to come from sorting. Only inAnHour and
        // then nextWeek should be listed; hourAgo is left out because it has already started, even
        // though it ends at 23:59.
        for (time in listOf(nextWeek, hourAgo, inAnHour)) {
            FirebaseInteractor.trainingInteractor.saveTraining(
                Training(time.toString("dd/MM/yyyy"), time.toString("HH:mm"), "23:59"))
        }
        // Relaunched so the home screen reads the three trainings that were just saved.
        main = launch(MainActivity::class.java).get()
        assertEquals(View.GONE, main.findViewById<View>(R.id.emptyState).visibility)
        val shown = rows(main.window.decorView, R.id.trainings_list_next)
        assertEquals(2, shown.size)
        val first = shown[0]
        assertEquals(inAnHour.toString("dd/MM/yyyy"), first.findViewById<TextView>(R.id.date).text)
        assertEquals(inAnHour.toString("HH:mm") + " - 23:59", first.findViewById<TextView>(R.id.schedule).text)

        // The first row must open TrainingDetailActivity. Its trainingID extra must be the id of
        // the stored training whose date and start match inAnHour, found by scanning every stored
        // training.
        first.performClick()
        val detail = shadowOf(main).nextStartedActivity
        assertEquals(TrainingDetailActivity::class.java.name, detail.component!!.className)
        val soonest = stored("trainings").children.map { it.getValue(Training::class.java)!! }
            .single { it.start_time == inAnHour.toString("HH:mm") && it.date == inAnHour.toString("dd/MM/yyyy") }
        assertEquals(soonest.id_training, detail.getStringExtra("trainingID"))

        main.findViewById<Button>(R.id.generate_session_btn).performClick()
        assertEquals(TrainingGeneratorActivity::class.java.name, startedName(main))
    }

    @Test
    fun datesParseDayFirstAndTheComparatorsOrderByDate() {
        // The day comes first, so 05/03/2001 is 5 March and not 3 May.
        val date = Utils.parseStringToDateTimeHour("05/03/2001", "18:30")
        assertEquals(listOf(2001, 3, 5, 18, 30), listOf(date.year, date.monthOfYear, date.dayOfMonth, date.hourOfDay, date.minuteOfHour))
        // A date with no time parses to midnight of the same day.
        assertEquals(date.withTimeAtStartOfDay(), Utils.parseStringToDateTime("05/03/2001"))
        // An ISO-style string does not fit the day-first pattern, and the parse throws
        // IllegalArgumentException.
        assertTrue(runCatching { Utils.parseStringToDateTime("2001-03-05") }.exceptionOrNull() is IllegalArgumentException)

        // Sorted as strings these would give 01/02, 02/03, 10/01. By date the order is 2 March
        // 2019, 10 January 2020, 1 February 2020, so each comparator must parse the dates. The
        // descending comparators give the reverse, for trainings and matches alike.
        val days = listOf("10/01/2020", "02/03/2019", "01/02/2020")
        val ascending = listOf("02/03/2019", "10/01/2020", "01/02/2020")
        assertEquals(ascending, days.map { Training(it) }.sortedWith(Utils.CompareTrainingsDatesAscending).map { it.date })
        assertEquals(ascending.reversed(), days.map { Training(it) }.sortedWith(Utils.CompareTrainingsDatesDescending).map { it.date })
        assertEquals(ascending, days.map { Match(it) }.sortedWith(Utils.CompareMatchsDatesAscending).map { it.date })
        assertEquals(ascending.reversed(), days.map { Match(it) }.sortedWith(Utils.CompareMatchsDatesDescending).map { it.date })
    }
}
