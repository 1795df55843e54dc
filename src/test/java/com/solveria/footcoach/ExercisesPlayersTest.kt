/*
 * Exercises the exercise and player sections under Robolectric: their lists, the add and edit
 * forms with their checks, the player detail screen, and deletion. Before each test @Before signs
 * up a new account and opens MainActivity. Data is seeded with the interactors in
 * FirebaseInteractor, and the tests then drive the screens through small View extensions. Each
 * extension click is followed by idle(), so the next check sees what the click started. Forms
 * opened for a result are completed with returnResult, which hands the outcome back to the opener;
 * the assertions that follow then check the toast, the stored node and the reloaded list.
 */
package com.solveria.footcoach

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.TextView
import com.solveria.footcoach.model.Exercise
import com.solveria.footcoach.model.Match
import com.solveria.footcoach.model.Player
import com.solveria.footcoach.model.Training
import com.solveria.footcoach.model.firebase.core.FirebaseInteractor
import com.solveria.footcoach.view.exercise.ExerciseCRUDActivity
import com.solveria.footcoach.view.exercise.ExerciseListFragment
import com.solveria.footcoach.view.main.MainActivity
import com.solveria.footcoach.view.player.PlayerCRUDActivity
import com.solveria.footcoach.view.player.PlayerDetailActivity
import com.solveria.footcoach.view.player.PlayerListFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ExercisesPlayersTest {
    /**
     * Set in openMainScreen before every test; the tests read its tabs and the results returned to
     * it.
     */
    private lateinit var main: MainActivity

    @Before
    fun openMainScreen() {
        signUp()
        main = launch(MainActivity::class.java).get()
    }



    /**
     * Each extension looks up a view by id inside the receiver. click() also calls idle(), so
     * checks made after it see the effects of the click.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun View.type(id: Int, value: String) = findViewById<TextView>(id).setText(value)
    /**
     * Returns null when the field has no error, so a check for a valid field can compare against
     * null.
     */
    private fun View.error(id: Int) = findViewById<TextView>(id).error?.toString()
    private fun View.click(id: Int) { findViewById<View>(id).performClick(); idle() }

    /** A pull on the list, as SwipeRefreshLayout reports it once the spinner is released. */
    private fun pullToRefresh(fragment: Fragment, layout: Int) {
        val swipe = fragment.view!!.findViewById<SwipeRefreshLayout>(layout)
        val field = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (field.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        idle()
        assertTrue(swipe.isEnabled && !swipe.isRefreshing)
    }

    /**
     * Returns the same instance that was passed to saveExercise, and the tests read its
     * id_exercise afterwards. Its 12.5 minutes is shown in the list as "12.5 min", and the type
     * defaults to the tech key.
     */
    private fun exercise(name: String, type: String = "tech") =
        Exercise(name, "rondo", 12.5F, "3x4", 8, "4v4", "conos", type).also { FirebaseInteractor.exerciseInteractor.saveExercise(it) }

    /**
     * The surname Ruiz and dorsal 4 are fixed, so rows read "<name> Ruiz" with dorsal "4".
     * Demarcation and position default to the defence and right_back keys.
     */
    private fun player(name: String, demarcation: String = "defence", position: String = "right_back") =
        Player("11111111A", name, "Ruiz", "05/03/2001", position, demarcation, 4).also { FirebaseInteractor.playerInteractor.savePlayer(it) }

    /**
     * Each call stores one more training or match. Repeated calls raise the totals shown on the
     * player detail.
     */
    private fun training() = FirebaseInteractor.trainingInteractor.saveTraining(Training("01/06/2030", "10:00", "11:30"))
    private fun match() = FirebaseInteractor.matchInteractor.saveMatch(Match("02/06/2030", "18:00", "19:30", "Norte", "Rival"))

    /** Shows [fragment] in place of the current section. */
    private fun show(fragment: Fragment): View {
        // commitNow() applies the replacement at once, so fragment.view is already set when it is
        // returned.
        main.supportFragmentManager.beginTransaction().replace(R.id.fragment_main, fragment).commitNow()
        idle()
        return fragment.view!!
    }

    private fun longPressAndConfirm(row: View) {
        // Clears earlier toasts, so the toast read after the delete comes from the delete and not
        // from an earlier step.
        ShadowToast.reset()
        row.performLongClick()
        idle()
        pressDialogButton(AlertDialog.BUTTON_POSITIVE)
    }

    // Job 6
    @Test
    fun exerciseListShowsNameTypeLabelAndDurationEmptyStateAndRefreshes() {
        val list = main.tab(R.id.navigation_exercises)
        // The empty state shows before anything is seeded, and the seeded exercise appears only
        // after the pull to refresh.
        assertEquals(View.VISIBLE, list.view!!.findViewById<View>(R.id.emptyState).visibility)
        exercise("Rondo", "tacdef")
        pullToRefresh(list, R.id.swipe_list_exercises)
        assertEquals(View.GONE, list.view!!.findViewById<View>(R.id.emptyState).visibility)
        val row = rows(list.view!!, R.id.recycler_view).single()
        assertEquals("Rondo", row.text(R.id.txt_name))
        // The stored key tacdef is shown as its label Táctica defensiva, and the duration gets a "
        // min" suffix.
        assertEquals("Táctica defensiva", row.text(R.id.txt_type))
        assertEquals("12.5 min", row.text(R.id.txt_duration))
        // A mode other than the two of a training shows the same full list.
        assertEquals("Rondo", rows(show(ExerciseListFragment.newInstance(0)), R.id.recycler_view).single().text(R.id.txt_name))
    }

    // Job 7, with each mistake the form checks
    @Test
    fun addExerciseChecksTheFormThenSavesTheTypeKeyAndReloadsTheList() {
        val list = main.tab(R.id.navigation_exercises)
        list.view!!.click(R.id.fab_add_exercise)
        val (request, form) = next<ExerciseCRUDActivity>(main)
        val page = form.window.decorView
        page.type(R.id.description, "pases")
        // Along with the empty name and the unset type, 31 minutes and 23 players are outside the
        // accepted ranges. All four fields get errors and the form stays open.
        page.type(R.id.duration, "31")
        page.type(R.id.num_players, "23")
        page.click(R.id.add_exercise_button)
        val required = form.getString(R.string.error_validation_required)
        assertEquals(required, page.error(R.id.name))
        assertEquals(required, page.error(R.id.type))
        assertEquals(form.getString(R.string.error_validation_duration_exercise_range), page.error(R.id.duration))
        assertEquals(form.getString(R.string.error_validation_num_players_exercise_range), page.error(R.id.num_players))
        assertFalse(form.isFinishing)

        page.type(R.id.name, "Rondo")
        // 0.5 minutes and 22 players are accepted where 31 and 23 were not.
        page.type(R.id.duration, "0.5")
        page.type(R.id.num_players, "22")
        page.click(R.id.type)
        // The second item of the type dialog shows Técnica in the field but is stored as the key
        // tech.
        chooseDialogItem(1)
        assertEquals("Técnica", page.text(R.id.type))
        page.click(R.id.add_exercise_button)
        // Hands the form's result back to main, which shows the toast and reloads the list.
        returnResult(main, request, form)

        assertEquals(main.getString(R.string.success_adding_exercise), latestToast())
        val key = stored("exercises").keys().single()
        val exercise = stored("exercises/$key").getValue(Exercise::class.java)!!
        assertEquals("tech", exercise.type)
        // The database key and the id_exercise field hold the same value.
        assertEquals(key, exercise.id_exercise)
        assertEquals(0.5F, exercise.duration)
        assertEquals("Técnica", rows(list.view!!, R.id.recycler_view).single().text(R.id.txt_type))
    }

    // Job 8, and the trainings that hold the exercise stay linked
    @Test
    fun editExerciseLoadsItsFieldsAndSavesUnderTheSameIdKeepingItsTrainings() {
        // Linked to a training before the edit, so the check on ids_trainings shows the edit keeps
        // the link.
        val rondo = exercise("Rondo", "strong")
        val id = rondo.id_exercise
        val trainingId = training().id_training
        FirebaseInteractor.trainingInteractor.addSelectedExercisesToTraining(arrayListOf(rondo), trainingId)
        val list = main.tab(R.id.navigation_exercises)
        rows(list.view!!, R.id.recycler_view).single().performClick()
        idle()
        val (request, form) = next<ExerciseCRUDActivity>(main)
        val page = form.window.decorView
        assertEquals("Rondo", page.text(R.id.name))
        // The form loads stored values and shows the key strong as its label Fuerza, and the float
        // 12.5 as "12.5".
        assertEquals("Fuerza", page.text(R.id.type))
        assertEquals("12.5", page.text(R.id.duration))
        page.type(R.id.name, "Rondo largo")
        page.click(R.id.add_exercise_button)
        returnResult(main, request, form)

        assertEquals(main.getString(R.string.success_modified_exercise), latestToast())
        // Only one exercise is stored, so the edit replaced the old one under its id instead of
        // adding a new one.
        val saved = stored("exercises").children.single().getValue(Exercise::class.java)!!
        assertEquals(id, saved.id_exercise)
        assertEquals("Rondo largo", saved.name)
        assertEquals("strong", saved.type)
        assertEquals("Rondo largo", rows(list.view!!, R.id.recycler_view).single().text(R.id.txt_name))
        assertEquals(listOf(trainingId), saved.ids_trainings.keys.toList())
        // The edited exercise is still held by the training, so deleting it is refused.
        longPressAndConfirm(rows(list.view!!, R.id.recycler_view).single())
        assertEquals(main.getString(R.string.error_deleting_exercise), latestToast())
    }

    // Job 9, and the rule that an exercise held by a training stays
    @Test
    fun deleteExerciseRemovesAFreeOneAndRefusesOneHeldByATraining() {
        val held = exercise("Held")
        exercise("Free")
        FirebaseInteractor.trainingInteractor.addSelectedExercisesToTraining(arrayListOf(held), training().id_training)
        val list = main.tab(R.id.navigation_exercises)

        // Held was saved first and Free second, so the second row is Free, which no training
        // holds.
        longPressAndConfirm(rows(list.view!!, R.id.recycler_view)[1])
        assertEquals(main.getString(R.string.success_deleting_exercise), latestToast())
        assertEquals(listOf(held.id_exercise), stored("exercises").keys())
        assertEquals(listOf("Held"), rows(list.view!!, R.id.recycler_view).map { it.text(R.id.txt_name) })

        // Held is still linked to a training, so this delete is refused and the stored keys do not
        // change.
        longPressAndConfirm(rows(list.view!!, R.id.recycler_view).single())
        assertEquals(main.getString(R.string.error_deleting_exercise), latestToast())
        assertEquals(listOf(held.id_exercise), stored("exercises").keys())
    }

    // Job 10
    @Test
    fun playerListShowsDorsalFullNameAndDemarcationLabelEmptyStateAndRefreshes() {
        val list = main.tab(R.id.navigation_players)
        assertEquals(View.VISIBLE, list.view!!.findViewById<View>(R.id.emptyState).visibility)
        player("Ana", "attack", "left_winger")
        pullToRefresh(list, R.id.swipe_list_players)
        assertEquals(View.GONE, list.view!!.findViewById<View>(R.id.emptyState).visibility)
        val row = rows(list.view!!, R.id.rv_listPlayers).single()
        assertEquals("4", row.text(R.id.player_dorsal))
        assertEquals("Ana Ruiz", row.text(R.id.player_name))
        // The attack key is shown as Delantero. The fragment built with mode 0 below lists the
        // same player.
        assertEquals("Delantero", row.text(R.id.player_demarcation))
        assertEquals("Ana Ruiz", rows(show(PlayerListFragment.newInstance(0)), R.id.rv_listPlayers).single().text(R.id.player_name))
    }

    // Job 11, with each mistake the form checks
    @Test
    fun addPlayerChecksTheFormThenStoresDemarcationAndPositionKeys() {
        val list = main.tab(R.id.navigation_players)
        list.view!!.click(R.id.fab_add_player)
        val (request, form) = next<PlayerCRUDActivity>(main)
        val page = form.window.decorView
        page.type(R.id.surname, "Ruiz")
        page.type(R.id.identity, "11111111A")
        // Along with the empty name, demarcation and birthdate, dorsal 101 is refused; 100 is
        // accepted further on.
        page.type(R.id.dorsal, "101")
        page.click(R.id.add_player_button)
        val required = form.getString(R.string.error_validation_required)
        assertEquals(required, page.error(R.id.name))
        assertEquals(form.getString(R.string.error_validation_dorsal), page.error(R.id.dorsal))
        assertEquals(required, page.error(R.id.demarcation))
        assertEquals(required, page.error(R.id.birthdate))
        assertFalse(form.isFinishing)

        page.type(R.id.name, "Ana")
        page.type(R.id.dorsal, "100")
        page.click(R.id.birthdate)
        val picker = latestDialog() as DatePickerDialog
        // DatePickerDialog months count from zero, so 2001, 2, 5 is stored as 05/03/2001.
        picker.updateDate(2001, 2, 5)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        page.click(R.id.demarcation)
        chooseDialogItem(3)
        page.click(R.id.position)
        chooseDialogItem(3)
        assertEquals("Extremo izquierdo", page.text(R.id.position))
        // Changing the demarcation clears the chosen position and marks it required, because a
        // position must belong to the current demarcation.
        page.click(R.id.demarcation)
        chooseDialogItem(2)
        assertEquals("" to required, page.text(R.id.position) to page.error(R.id.position))
        page.click(R.id.position)
        chooseDialogItem(1)
        assertEquals("Centrocampista", page.text(R.id.demarcation))
        assertEquals("Mediocentro", page.text(R.id.position))
        page.click(R.id.add_player_button)
        returnResult(main, request, form)

        assertEquals(main.getString(R.string.success_adding_player), latestToast())
        val saved = stored("players").children.single().getValue(Player::class.java)!!
        // Labels are stored as keys: Centrocampista as midfield and Mediocentro as
        // central_midfielder.
        assertEquals(listOf("Ana", "05/03/2001", "midfield", "central_midfielder", "100"),
            listOf(saved.name, saved.birthdate, saved.demarcation, saved.position, saved.numDorsal.toString()))
        assertEquals("Centrocampista", rows(list.view!!, R.id.rv_listPlayers).single().text(R.id.player_demarcation))
    }

    // Job 12, with the "n / total" counts
    @Test
    fun playerDetailShowsItsFieldsLabelsAndTrainingAndMatchCounts() {
        val ana = player("Ana")
        // training() is called twice and match() three times, and the player is linked to one of
        // each. The counts are therefore "1 / 2" and "1 / 3".
        training()
        FirebaseInteractor.trainingInteractor.addSelectedPlayersToTraining(arrayListOf(ana), training().id_training)
        match(); match()
        FirebaseInteractor.matchInteractor.addSelectedPlayersToMatch(arrayListOf(ana), match().id_match)
        val list = main.tab(R.id.navigation_players)
        rows(list.view!!, R.id.rv_listPlayers).single().performClick()
        idle()
        val detail = next<PlayerDetailActivity>(main).second.window.decorView
        assertEquals("Ana Ruiz", detail.text(R.id.complete_name))
        assertEquals("05/03/2001", detail.text(R.id.birthdate))
        assertEquals("4", detail.text(R.id.num_dorsal))
        // Demarcation and position labels are joined by " - ": defence and right_back become
        // "Defensa - Lateral derecho".
        assertEquals("Defensa - Lateral derecho", detail.text(R.id.position))
        assertEquals("1 / 2", detail.text(R.id.num_trainings))
        assertEquals("1 / 3", detail.text(R.id.num_matchs))
    }

    // Job 13, and the training and match that hold the player stay linked
    @Test
    fun editPlayerFromTheDetailLoadsLabelsSavesTheSameIdKeepsItsLinksAndReloadsTheDetail() {
        val ana = player("Ana", "attack", "left_winger")
        val id = ana.id_player
        FirebaseInteractor.trainingInteractor.addSelectedPlayersToTraining(arrayListOf(ana), training().id_training)
        FirebaseInteractor.matchInteractor.addSelectedPlayersToMatch(arrayListOf(ana), match().id_match)
        rows(main.tab(R.id.navigation_players).view!!, R.id.rv_listPlayers).single().performClick()
        idle()
        val detail = next<PlayerDetailActivity>(main).second
        detail.window.decorView.click(R.id.edit_player_btn)
        val (request, form) = next<PlayerCRUDActivity>(detail)
        val page = form.window.decorView
        assertEquals("Ana", page.text(R.id.name))
        assertEquals("Delantero", page.text(R.id.demarcation))
        assertEquals("Extremo izquierdo", page.text(R.id.position))
        page.type(R.id.name, "Eva")
        page.click(R.id.add_player_button)
        // The result goes back to the detail screen, which must reload the new name and keep both
        // links.
        returnResult(detail, request, form)

        assertEquals(detail.getString(R.string.success_modified_player), latestToast())
        val saved = stored("players").children.single().getValue(Player::class.java)!!
        assertEquals(listOf(id, "Eva", "attack", "left_winger"), listOf(saved.id_player, saved.name, saved.demarcation, saved.position))
        assertEquals("Eva Ruiz", detail.window.decorView.text(R.id.complete_name))
        // Only one training and one match exist here, so each count is "1 / 1".
        assertEquals(listOf("1 / 1", "1 / 1"), listOf(detail.window.decorView.text(R.id.num_trainings), detail.window.decorView.text(R.id.num_matchs)))
        // Switches to the home section before the players tab is read again for the long press.
        main.tab(R.id.navigation_home)
        // The player is linked to a training and a match, so the delete is refused.
        longPressAndConfirm(rows(main.tab(R.id.navigation_players).view!!, R.id.rv_listPlayers).single())
        assertEquals(main.getString(R.string.error_deleting_player), latestToast())
    }

    // Job 13 for a player whose stored position is not one of the keys: it must be chosen again,
    // from the list of the player's demarcation
    @Test
    fun editPlayerWithAnUnknownPositionAsksForOneOfItsDemarcation() {
        val id = player("Ana", "attack", "sweeper").id_player
        // Opened directly through newIntent, not for a result, so success shows as the form
        // finishing rather than a returned result.
        val form = launch(PlayerCRUDActivity::class.java, PlayerCRUDActivity.newIntent(main, id)).get()
        val page = form.window.decorView
        // sweeper is not one of the position keys, so the field stays blank while the demarcation
        // shows its label.
        assertEquals("Delantero" to "", page.text(R.id.demarcation) to page.text(R.id.position))
        page.click(R.id.add_player_button)
        assertEquals(form.getString(R.string.error_validation_required), page.error(R.id.position))
        assertFalse(form.isFinishing)
        page.click(R.id.position)
        // The fourth item of the attack list is left_winger, which the stored player then holds.
        chooseDialogItem(3)
        assertEquals("Extremo izquierdo", page.text(R.id.position))
        page.click(R.id.add_player_button)
        assertTrue(form.isFinishing)
        assertEquals("left_winger", stored("players/$id").getValue(Player::class.java)!!.position)
    }

    // Job 14, and the rule that a player linked to a training or a match stays
    @Test
    fun deletePlayerRemovesAFreeOneAndRefusesOneInATrainingOrAMatch() {
        val inTraining = player("Ana")
        val inMatch = player("Bea")
        player("Free")
        FirebaseInteractor.trainingInteractor.addSelectedPlayersToTraining(arrayListOf(inTraining), training().id_training)
        FirebaseInteractor.matchInteractor.addSelectedPlayersToMatch(arrayListOf(inMatch), match().id_match)
        val list = main.tab(R.id.navigation_players)

        // Players were saved as Ana, Bea, Free, so the third row is Free, which has no links.
        longPressAndConfirm(rows(list.view!!, R.id.rv_listPlayers)[2])
        assertEquals(main.getString(R.string.success_deleting_player), latestToast())
        val kept = listOf(inTraining.id_player, inMatch.id_player)
        assertEquals(kept, stored("players").keys())
        assertEquals(listOf("Ana Ruiz", "Bea Ruiz"), rows(list.view!!, R.id.rv_listPlayers).map { it.text(R.id.player_name) })

        // Ana belongs to a training and Bea to a match. Both deletes are refused and the stored
        // keys stay the same.
        for (i in 0..1) {
            longPressAndConfirm(rows(list.view!!, R.id.rv_listPlayers)[i])
            assertEquals(main.getString(R.string.error_deleting_player), latestToast())
        }
        assertEquals(kept, stored("players").keys())
    }
}
