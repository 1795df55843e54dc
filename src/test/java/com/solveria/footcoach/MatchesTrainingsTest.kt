/*
 * Covers matches and trainings under Robolectric: listing newest first, adding and editing through
 * the CRUD forms, the detail screens, deleting, and linking players and exercises. It also covers
 * the ticks in the add-to lists and the training generator. Each test calls start() to get a new
 * account with MainActivity open, then seeds data through the FirebaseInteractor interactors. It
 * drives the screens with the click, text and picker helpers, each of which ends in idle().
 * Screens opened for a result are read with next and closed with returnResult. Links are checked
 * on both sides: under the match or training, and back under each player or exercise in its
 * ids_matchs or ids_trainings child.
 */
package com.solveria.footcoach

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.solveria.footcoach.model.Exercise
import com.solveria.footcoach.model.Match
import com.solveria.footcoach.model.Player
import com.solveria.footcoach.model.Training
import com.solveria.footcoach.model.firebase.core.FirebaseInteractor
import com.solveria.footcoach.view.exercise.ExerciseAddToTraining
import com.solveria.footcoach.view.main.MainActivity
import com.solveria.footcoach.view.match.MatchCRUDActivity
import com.solveria.footcoach.view.match.MatchDetailActivity
import com.solveria.footcoach.view.player.PlayerAddToActivity
import com.solveria.footcoach.view.training.TrainingCRUDActivity
import com.solveria.footcoach.view.training.TrainingDetailActivity
import com.solveria.footcoach.view.training.TrainingGeneratorActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MatchesTrainingsTest {

    /**
     * Set by start(); the tests read its tabs and the results returned to it.
     */
    private lateinit var main: MainActivity

    /** A fresh account with MainActivity open (which sets up the interactors used for seeding). */
    private fun start() {
        signUp()
        main = launch(MainActivity::class.java).get()
    }


    /**
     * Same action for an Activity or for a View such as a list row. Both call idle(), so the next
     * check sees what the click started.
     */
    private fun click(from: Activity, id: Int) { from.findViewById<View>(id).performClick(); idle() }
    private fun click(from: View, id: Int) { from.findViewById<View>(id).performClick(); idle() }
    private fun text(from: Activity, id: Int) = from.findViewById<TextView>(id).text.toString()
    /**
     * Returns null when the field has no error.
     */
    private fun error(from: Activity, id: Int) = from.findViewById<EditText>(id).error?.toString()

    private fun pickDate(field: View, year: Int, month: Int, day: Int) {
        // Opens the picker from the field, then sets and confirms it. DatePickerDialog months
        // count from zero, so 2030, 2, 15 gives 15/03/2030.
        field.performClick()
        (latestDialog() as DatePickerDialog).apply { updateDate(year, month, day); getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
        idle()
    }

    private fun pickTime(field: View, hour: Int, minute: Int) {
        // The hour is on the 24-hour clock, and the field shows it zero-padded: 18, 5 gives 18:05
        // and 9, 30 gives 09:30.
        field.performClick()
        (latestDialog() as TimePickerDialog).apply { updateTime(hour, minute); getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
        idle()
    }

    private fun texts(rows: List<View>, id: Int) = rows.map { it.findViewById<TextView>(id).text.toString() }
    /**
     * single() throws when no row or more than one row carries the text, so each looked-up name
     * must appear once in the list.
     */
    private fun row(rows: List<View>, id: Int, text: String) = rows.single { it.findViewById<TextView>(id).text.toString() == text }

    /**
     * Identity, position and demarcation are fixed or blank, and only the name varies; rows show
     * "<name> Ruiz".
     */
    private fun player(name: String) = Player("1", name, "Ruiz", "01/01/2000", "", "", 7).also { FirebaseInteractor.playerInteractor.savePlayer(it) }
    private fun exercise(name: String, type: String, minutes: Float) =
        Exercise(name, "", minutes, "", 10, "", "", type).also { FirebaseInteractor.exerciseInteractor.saveExercise(it) }

    @Test
    fun matchesAreListedNewestFirstAndAddedOnceTheRequiredFieldsAreFilled() {
        start()
        val list = main.tab(R.id.navigation_matchs).view!!
        assertEquals(View.VISIBLE, list.findViewById<View>(R.id.emptyState).visibility)
        // Seeded with no end time; its date is earlier than the one added below, so it should be
        // listed second.
        FirebaseInteractor.matchInteractor.saveMatch(Match("01/02/2030", "17:00", "", "Pizjuán", "Sevilla"))

        click(list, R.id.fab_add_match)
        val (request, crud) = next<MatchCRUDActivity>(main)
        pickDate(crud.findViewById(R.id.day_match), 2030, 2, 15)
        pickTime(crud.findViewById(R.id.start_time), 18, 5)
        crud.findViewById<EditText>(R.id.field_match).setText("Camp Nou")
        click(crud, R.id.update_match_button)
        // The rival is the only field still empty. The save is refused, the form stays open and
        // only the seeded match is stored.
        assertEquals(crud.getString(R.string.error_validation_required), error(crud, R.id.rival_match))
        assertFalse(crud.isFinishing)
        assertEquals(1, stored("matchs").children.count())

        crud.findViewById<EditText>(R.id.rival_match).setText("Betis")
        click(crud, R.id.update_match_button)
        returnResult(main, request, crud)
        assertEquals(main.getString(R.string.success_adding_match), latestToast())
        // The new match is found by its rival. Its database key must equal its id_match field.
        val saved = stored("matchs").keys().map { it to stored("matchs/$it").getValue(Match::class.java)!! }.single { it.second.rival == "Betis" }
        assertEquals(saved.first, saved.second.id_match)
        assertEquals(listOf("15/03/2030", "18:05", "Camp Nou"), listOf(saved.second.date, saved.second.start_time, saved.second.field))
        val shown = rows(list, R.id.list_matchs)
        // Newest first: 15/03/2030 comes before 01/02/2030.
        assertEquals(listOf("15/03/2030", "01/02/2030"), texts(shown, R.id.list_item_date_textview))
        assertEquals(listOf("Betis", "Sevilla"), texts(shown, R.id.list_item_rival_textview))
        assertEquals(View.GONE, list.findViewById<View>(R.id.emptyState).visibility)
    }

    /** Opens the only match of the list; returns the detail screen and the intent that started it. */
    private fun openMatch(): Pair<Intent, MatchDetailActivity> {
        val list = main.tab(R.id.navigation_matchs).view!!
        rows(list, R.id.list_matchs)[0].performClick()
        return next(main)
    }

    @Test
    fun aMatchIsSeenEditedAndDeletedAndLeavesItsPlayers() {
        start()
        val leo = player("Leo")
        val match = FirebaseInteractor.matchInteractor.saveMatch(Match("01/02/2030", "17:00", "18:45", "Pizjuán", "Sevilla"))
        FirebaseInteractor.matchInteractor.addSelectedPlayersToMatch(arrayListOf(leo), match.id_match)
        val (request, detail) = openMatch()
        // The detail screen shows all five stored fields and the linked player under his full
        // name.
        assertEquals(listOf("01/02/2030", "17:00", "18:45", "Pizjuán", "Sevilla"),
            listOf(R.id.date, R.id.start_time, R.id.end_time, R.id.field, R.id.rival).map { text(detail, it) })
        assertEquals(listOf("Leo Ruiz"), texts(rows(detail.window.decorView, R.id.rv_listPlayers), R.id.complete_name))

        click(detail, R.id.edit_match_btn)
        val (editRequest, edit) = next<MatchCRUDActivity>(detail)
        assertEquals("Sevilla", text(edit, R.id.rival_match))
        edit.findViewById<EditText>(R.id.rival_match).setText("Sevilla Atlético")
        click(edit, R.id.update_match_button)
        returnResult(detail, editRequest, edit)
        assertEquals(detail.getString(R.string.success_modified_match), latestToast())
        assertEquals("Sevilla Atlético", text(detail, R.id.rival))
        // Still a single match, so the edit replaced the stored one under the same id.
        val edited = stored("matchs").children.single().getValue(Match::class.java)!!
        assertEquals(listOf(match.id_match, "Sevilla Atlético"), listOf(edited.id_match, edited.rival))

        click(detail, R.id.delete_match_btn)
        // The delete asks first. After confirming, the result goes back to main through
        // returnResult.
        pressDialogButton(AlertDialog.BUTTON_POSITIVE)
        returnResult(main, request, detail)
        assertEquals(main.getString(R.string.success_deleting_match), latestToast())
        // The match node is gone, and the player stays but loses his ids_matchs back-link. The
        // match list is then empty again.
        assertFalse(stored("matchs").exists())
        assertTrue(stored("players/${leo.id_player}").exists())
        assertFalse(stored("players/${leo.id_player}/ids_matchs").exists())
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.emptyState).visibility)
        // The detail of a match that is gone goes back to the list.
        assertTrue(launch(MatchDetailActivity::class.java, MatchDetailActivity.newIntent(main, match.id_match)).get().isFinishing)
    }

    @Test
    fun playersAreCalledUpForAMatchAndOneIsDropped() {
        start()
        val (ana, bea, eva) = listOf("Ana", "Bea", "Eva").map { player(it) }
        val match = FirebaseInteractor.matchInteractor.saveMatch(Match("01/02/2030", "17:00", "", "Pizjuán", "Sevilla"))
        FirebaseInteractor.matchInteractor.addSelectedPlayersToMatch(arrayListOf(ana), match.id_match)
        val (_, detail) = openMatch()

        click(detail, R.id.add_players_btn)
        val (request, addTo) = next<PlayerAddToActivity>(detail)
        val choices = rows(addTo.window.decorView, R.id.rv_listPlayers)
        // Ana is already called up, so only Bea and Eva are offered.
        assertEquals(listOf("Bea Ruiz", "Eva Ruiz"), texts(choices, R.id.player_name))
        click(row(choices, R.id.player_name, "Bea Ruiz"), R.id.checked)
        click(addTo, R.id.btn_add_players)
        returnResult(detail, request, addTo)
        assertEquals(detail.getString(R.string.success_adding_players), latestToast())
        val matchPath = "matchs/${match.id_match}/ids_players"
        assertEquals(setOf(ana.id_player, bea.id_player), stored(matchPath).keys().toSet())
        // Linking writes both sides: the match lists Ana and Bea, each of them has the match under
        // ids_matchs, and Eva has nothing.
        assertEquals(listOf(true, true, false), listOf(ana, bea, eva).map { stored("players/${it.id_player}/ids_matchs/${match.id_match}").exists() })
        val called = rows(detail.window.decorView, R.id.rv_listPlayers)
        assertEquals(setOf("Ana Ruiz", "Bea Ruiz"), texts(called, R.id.complete_name).toSet())

        // Dropping Ana removes her from the match and her back-link, and leaves Bea.
        click(row(called, R.id.complete_name, "Ana Ruiz"), R.id.delete_btn)
        assertEquals(setOf(bea.id_player), stored(matchPath).keys().toSet())
        assertFalse(stored("players/${ana.id_player}/ids_matchs").exists())
        assertEquals(listOf("Bea Ruiz"), texts(rows(detail.window.decorView, R.id.rv_listPlayers), R.id.complete_name))
    }

    @Test
    fun trainingsAreListedNewestFirstAndAdded() {
        start()
        val list = main.tab(R.id.navigation_trainings).view!!
        assertEquals(View.VISIBLE, list.findViewById<View>(R.id.emptyState).visibility)
        // Seeded earlier than the training added below, so it should be listed second.
        FirebaseInteractor.trainingInteractor.saveTraining(Training("01/02/2030", "10:00", "11:00"))

        click(list, R.id.fab_add_training)
        val (request, crud) = next<TrainingCRUDActivity>(main)
        pickDate(crud.findViewById(R.id.day_training), 2030, 2, 15)
        pickTime(crud.findViewById(R.id.start_time), 18, 0)
        pickTime(crud.findViewById(R.id.end_time), 19, 30)
        click(crud, R.id.update_training_button)
        returnResult(main, request, crud)
        assertEquals(main.getString(R.string.success_adding_training), latestToast())
        val saved = stored("trainings").keys().map { it to stored("trainings/$it").getValue(Training::class.java)!! }.single { it.second.date == "15/03/2030" }
        assertEquals(listOf(saved.first, "18:00", "19:30"), listOf(saved.second.id_training, saved.second.start_time, saved.second.end_time))
        val shown = rows(list, R.id.list_trainings)
        assertEquals(listOf("15/03/2030", "01/02/2030"), texts(shown, R.id.date))
        // Each schedule row reads "start - end", in the same newest-first order as the dates.
        assertEquals(listOf("18:00 - 19:30", "10:00 - 11:00"), texts(shown, R.id.schedule))
        assertEquals(View.GONE, list.findViewById<View>(R.id.emptyState).visibility)
    }

    /** Opens the only training of the trainings tab. */
    private fun openTraining(): Pair<Intent, TrainingDetailActivity> {
        val list = main.tab(R.id.navigation_trainings).view!!
        rows(list, R.id.list_trainings)[0].performClick()
        return next(main)
    }

    @Test
    fun aTrainingIsSeenEditedAndDeletedAndLeavesItsExercisesAndPlayers() {
        start()
        val rondo = exercise("Rondo", "tech", 10F)
        val leo = player("Leo")
        val training = FirebaseInteractor.trainingInteractor.saveTraining(Training("01/02/2030", "10:00", "11:00"))
        FirebaseInteractor.trainingInteractor.addSelectedExercisesToTraining(arrayListOf(rondo), training.id_training)
        FirebaseInteractor.trainingInteractor.addSelectedPlayersToTraining(arrayListOf(leo), training.id_training)
        val (request, detail) = openTraining()
        // The detail screen shows the stored date, start and end, plus the linked exercise and
        // player.
        assertEquals(listOf("01/02/2030", "10:00", "11:00"), listOf(R.id.date, R.id.start_time, R.id.end_time).map { text(detail, it) })
        val pages = detail.window.decorView
        assertEquals(listOf("Rondo"), texts(rows(pages, R.id.recycler_view), R.id.adapter_name_exercise))
        assertEquals(listOf("Leo Ruiz"), texts(rows(pages, R.id.rv_listPlayers), R.id.complete_name))

        click(detail, R.id.edit_training_btn)
        val (editRequest, edit) = next<TrainingCRUDActivity>(detail)
        assertEquals("10:00", text(edit, R.id.start_time))
        pickTime(edit.findViewById(R.id.start_time), 9, 30)
        click(edit, R.id.update_training_button)
        returnResult(detail, editRequest, edit)
        assertEquals(detail.getString(R.string.success_modified_training), latestToast())
        assertEquals("09:30", text(detail, R.id.start_time))
        // Still a single training under the same id, now starting at 09:30.
        val edited = stored("trainings").children.single().getValue(Training::class.java)!!
        assertEquals(listOf(training.id_training, "09:30"), listOf(edited.id_training, edited.start_time))

        click(detail, R.id.delete_training_btn)
        pressDialogButton(AlertDialog.BUTTON_POSITIVE)
        returnResult(main, request, detail)
        assertEquals(main.getString(R.string.success_deleting_training), latestToast())
        // Deleting the training removes it and the back-links on the exercise and player, while
        // the exercise itself stays.
        assertFalse(stored("trainings").exists())
        assertTrue(stored("exercises/${rondo.id_exercise}").exists())
        assertFalse(stored("exercises/${rondo.id_exercise}/ids_trainings").exists())
        assertFalse(stored("players/${leo.id_player}/ids_trainings").exists())
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.emptyState).visibility)
    }

    @Test
    fun exercisesAndPlayersAreAddedToATrainingAndOneOfEachIsDropped() {
        start()
        val (rondo, press, sprint) = listOf("Rondo", "Press", "Sprint").map { exercise(it, "tech", 10F) }
        val (ana, bea) = listOf("Ana", "Bea").map { player(it) }
        val training = FirebaseInteractor.trainingInteractor.saveTraining(Training("01/02/2030", "10:00", "11:00"))
        FirebaseInteractor.trainingInteractor.addSelectedExercisesToTraining(arrayListOf(rondo), training.id_training)
        val (_, detail) = openTraining()
        val pages = detail.window.decorView
        val path = "trainings/${training.id_training}"
        // True when the exercise or player at node/id still holds this training under its
        // ids_trainings.
        fun linked(node: String, id: String) = stored("$node/$id/ids_trainings/${training.id_training}").exists()

        click(pages, R.id.add_exercises_btn)
        val (exRequest, addEx) = next<ExerciseAddToTraining>(detail)
        val choices = rows(addEx.window.decorView, R.id.recycler_view)
        // Rondo is already in the training, so only Press and Sprint are offered.
        assertEquals(listOf("Press", "Sprint"), texts(choices, R.id.txt_name))
        click(row(choices, R.id.txt_name, "Press"), R.id.checked)
        click(addEx, R.id.btn_add_exercises)
        returnResult(detail, exRequest, addEx)
        assertEquals(detail.getString(R.string.success_adding_exercises), latestToast())
        assertEquals(setOf(rondo.id_exercise, press.id_exercise), stored("$path/ids_exercises").keys().toSet())
        // Press and Rondo point back to the training; Sprint, which was never ticked, does not.
        assertEquals(listOf(true, true, false), listOf(rondo, press, sprint).map { linked("exercises", it.id_exercise) })
        val exercises = rows(pages, R.id.recycler_view)
        assertEquals(setOf("Rondo", "Press"), texts(exercises, R.id.adapter_name_exercise).toSet())
        // Dropping Rondo takes it out of ids_exercises and removes its back-link, leaving Press.
        click(row(exercises, R.id.adapter_name_exercise, "Rondo"), R.id.delete_btn)
        assertEquals(setOf(press.id_exercise), stored("$path/ids_exercises").keys().toSet())
        assertFalse(linked("exercises", rondo.id_exercise))
        assertEquals(listOf("Press"), texts(rows(pages, R.id.recycler_view), R.id.adapter_name_exercise))

        click(pages, R.id.add_players_btn)
        val (plRequest, addPl) = next<PlayerAddToActivity>(detail)
        // Both players are offered because none was linked yet, and each one is ticked.
        rows(addPl.window.decorView, R.id.rv_listPlayers).forEach { click(it, R.id.checked) }
        click(addPl, R.id.btn_add_players)
        returnResult(detail, plRequest, addPl)
        assertEquals(detail.getString(R.string.success_adding_players), latestToast())
        assertEquals(setOf(ana.id_player, bea.id_player), stored("$path/ids_players").keys().toSet())
        assertEquals(listOf(true, true), listOf(ana, bea).map { linked("players", it.id_player) })
        // Dropping Ana removes her from ids_players and removes her back-link, leaving Bea.
        click(row(rows(pages, R.id.rv_listPlayers), R.id.complete_name, "Ana Ruiz"), R.id.delete_btn)
        assertEquals(setOf(bea.id_player), stored("$path/ids_players").keys().toSet())
        assertFalse(linked("players", ana.id_player))
        assertEquals(listOf("Bea Ruiz"), texts(rows(pages, R.id.rv_listPlayers), R.id.complete_name))
    }

    @Test
    fun aTickStaysWithItsExerciseOrPlayerWhenTheirRowsAreRecycled() {
        start()
        // Eight exercises and eight players are stored, and only the first of each is kept for the
        // final checks.
        val exercise = List(8) { exercise("E$it", "tech", 10F) }[0]
        val player = List(8) { player("P$it") }[0]
        val training = FirebaseInteractor.trainingInteractor.saveTraining(Training("01/02/2030", "10:00", "11:00"))
        val (_, detail) = openTraining()
        // The same steps run for the exercise and player add-to screens: the button that opens the
        // screen, its list id and its confirm button.
        for ((open, list, add) in listOf(Triple(R.id.add_exercises_btn, R.id.recycler_view, R.id.btn_add_exercises),
                                        Triple(R.id.add_players_btn, R.id.rv_listPlayers, R.id.btn_add_players))) {
            click(detail.window.decorView, open)
            val (request, addTo) = next<Activity>(detail)
            click(rows(addTo.window.decorView, list)[0], R.id.checked)
            // Only the ticked first item may show a tick: one true followed by seven false.
            assertEquals(listOf(true) + List(7) { false }, ticksWhileScrolling(addTo.window.decorView, list))
            click(addTo, add)
            returnResult(detail, request, addTo)
        }
        // Only the ticked item of each list is linked to the training.
        assertEquals(listOf(exercise.id_exercise), stored("trainings/${training.id_training}/ids_exercises").keys())
        assertEquals(listOf(player.id_player), stored("trainings/${training.id_training}/ids_players").keys())
    }

    @Test
    fun theGeneratorKeepsToTheTickedTypesAndTheirMinutesLinksTheDrawnExercisesAndOpensTheSavedTraining() {
        start()
        // Tech offers 5+10+15+20+30 = 80 minutes, tacdef seven times 2.4 = 16.8, and strong 15.
        // Strong is never ticked, so none of its exercises may be drawn.
        val minutes = mapOf("tech" to listOf(5F, 10F, 15F, 20F, 30F), "tacdef" to List(7) { 2.4F }, "strong" to listOf(5F, 10F))
        // Keyed by id so the drawn ids can be mapped back to their type and duration.
        val seeded = minutes.flatMap { (type, list) -> list.map { exercise("$type $it", type, it) } }.associateBy { it.id_exercise }
        // Clicks the generate button on the fragment MainActivity shows first.
        main.supportFragmentManager.findFragmentById(R.id.fragment_main)!!.view!!.findViewById<View>(R.id.generate_session_btn).performClick()
        val generator = next<TrainingGeneratorActivity>(main).second
        pickDate(generator.findViewById(R.id.day_training), 2030, 2, 15)
        pickTime(generator.findViewById(R.id.start_time), 18, 0)
        val duration = generator.findViewById<EditText>(R.id.duration_training)
        // 181 minutes is outside the accepted range for a training, so the duration field gets an
        // error.
        duration.setText("181")
        click(generator, R.id.generate_training_button)
        assertEquals(generator.getString(R.string.error_validation_duration_training_range), duration.error?.toString())

        duration.setText("60")
        click(generator, R.id.check_tech)
        click(generator, R.id.check_tacdef)
        // Tech and tacdef are ticked but only tech gets minutes. Tacdef is marked required,
        // nothing is stored and no screen opens.
        generator.findViewById<EditText>(R.id.duration_tech).setText("20")
        click(generator, R.id.generate_training_button)
        assertEquals(generator.getString(R.string.error_validation_required), error(generator, R.id.duration_tacdef))
        assertFalse(stored("trainings").exists())
        assertNull(shadowOf(generator).nextStartedActivity)

        generator.findViewById<EditText>(R.id.duration_tacdef).setText("10")
        click(generator, R.id.generate_training_button)
        // With both minutes given, the generator finishes and opens the detail of the saved
        // training, passing its id as the trainingID extra.
        assertTrue(generator.isFinishing)
        val (intent, detail) = next<TrainingDetailActivity>(generator)
        val saved = stored("trainings").children.single().getValue(Training::class.java)!!
        assertEquals(listOf("15/03/2030", "18:00"), listOf(saved.date, saved.start_time))
        assertEquals(saved.id_training, intent.getStringExtra("trainingID"))
        assertEquals("15/03/2030", text(detail, R.id.date))
        // Groups the drawn durations by type through the seeded map, for example tech to [5.0,
        // 15.0].
        val drawn = saved.ids_exercises.keys.map { seeded.getValue(it) }.groupBy({ it.type }, { it.duration })
        assertEquals(setOf("tech", "tacdef"), drawn.keys)
        // A type's drawn minutes may go up to 5 over what was entered: at most 25 for 20 tech
        // minutes and 15 for 10 tacdef minutes.
        assertTrue(drawn.getValue("tech").sum() <= 25F)
        assertTrue(drawn.getValue("tacdef").sum() <= 15F)
        // The detail lists one row for each drawn exercise, and each drawn exercise holds a
        // back-link to the new training.
        assertEquals(drawn.values.sumOf { it.size }, rows(detail.window.decorView, R.id.recycler_view).size)
        for (id in saved.ids_exercises.keys) assertTrue(stored("exercises/$id/ids_trainings/${saved.id_training}").exists())

        val exercises = main.tab(R.id.navigation_exercises).view!!
        // A drawn exercise is now held by the training, so deleting it is refused and all 14
        // seeded exercises stay.
        row(rows(exercises, R.id.recycler_view), R.id.txt_name, seeded.getValue(saved.ids_exercises.keys.first()).name).performLongClick()
        idle()
        pressDialogButton(AlertDialog.BUTTON_POSITIVE)
        assertEquals(main.getString(R.string.error_deleting_exercise), latestToast())
        assertEquals(seeded.size, stored("exercises").keys().size)
    }
}
