// Helpers shared by the Robolectric tests: a fresh signed-in account, the main looper, the
// activities that a screen starts for a result, dialogs and the stored data.
package com.solveria.footcoach

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.support.design.widget.BottomNavigationView
import android.support.v4.app.Fragment
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CheckBox
import android.widget.ListView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.solveria.footcoach.model.firebase.core.FirebaseInteractor
import com.solveria.footcoach.view.main.MainActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.UUID

/** Runs everything posted to the main thread, stored-data answers included. */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Ends any session, then creates and signs in a new account; returns its uid. */
fun signUp(email: String = "coach${UUID.randomUUID()}@club.es", password: String = "secret1"): String {
    FirebaseInteractor.singOut()
    FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, password)
    idle()
    return FirebaseAuth.getInstance().currentUser!!.uid
}

/** Builds, starts and shows the activity, and lets its first reads arrive. */
fun <T : Activity> launch(type: Class<T>, intent: Intent? = null): ActivityController<T> {
    val controller = if (intent == null) Robolectric.buildActivity(type) else Robolectric.buildActivity(type, intent)
    controller.setup()
    idle()
    return controller
}

/** The activity that [from] started last, launched from its intent. */
@Suppress("UNCHECKED_CAST")
fun <T : Activity> next(from: Activity): Pair<Intent, T> {
    val intent = shadowOf(from).nextStartedActivity
    val type = Class.forName(intent.component!!.className) as Class<T>
    return intent to launch(type, intent).get()
}

/** Hands the result that [child] finished with back to [parent], as the system does. */
fun returnResult(parent: Activity, request: Intent, child: Activity) {
    assert(child.isFinishing)
    val result = shadowOf(child)
    shadowOf(parent).receiveResult(request, result.resultCode, result.resultIntent)
    idle()
}

fun latestDialog(): Dialog = ShadowDialog.getLatestDialog()

/** Presses a button of the support AlertDialog shown last. */
fun pressDialogButton(which: Int) {
    (latestDialog() as AlertDialog).getButton(which).performClick()
    idle()
}

/** Picks an item of the single-choice AlertDialog shown last. */
fun chooseDialogItem(position: Int) {
    val list: ListView = (latestDialog() as AlertDialog).listView
    list.performItemClick(list.adapter.getView(position, null, list), position, list.adapter.getItemId(position))
    idle()
}

fun latestToast(): String? = ShadowToast.getTextOfLatestToast()

/** The stored node at a path below Users/<uid>, read as the app reads it. */
fun stored(path: String): DataSnapshot {
    var result: DataSnapshot? = null
    FirebaseDatabase.getInstance().getReference().child("Users").child(FirebaseInteractor.userUID).child(path)
        .addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) { result = dataSnapshot }
            override fun onCancelled(databaseError: DatabaseError) {}
        })
    idle()
    return result!!
}

/** Selects a bottom-navigation item of the main screen and returns the fragment it shows. */
fun MainActivity.tab(item: Int): Fragment {
    findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = item
    idle()
    return supportFragmentManager.findFragmentById(R.id.fragment_main)!!
}

/** Lays the list out on an area 480 wide and [height] tall. */
private fun RecyclerView.layOut(height: Int) {
    measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
    layout(0, 0, 480, height)
}

/** The rows of the list [list] below [root], all laid out on a tall enough area. */
fun rows(root: View, list: Int): List<View> {
    val rv = root.findViewById<RecyclerView>(list)
    rv.layOut(4000)
    return (0 until rv.adapter!!.itemCount).map { rv.findViewHolderForAdapterPosition(it)!!.itemView }
}

/**
 * Scrolls the list [list] below [root] down a row at a time on an area one row tall, so that rows
 * leaving it are recycled for later ones; returns each row's tick as it comes into view.
 */
fun ticksWhileScrolling(root: View, list: Int): List<Boolean> {
    val rv = root.findViewById<RecyclerView>(list)
    val height = rv.getChildAt(0).height
    return (0 until rv.adapter!!.itemCount).map {
        rv.scrollToPosition(it)
        rv.layOut(height)
        rv.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<CheckBox>(R.id.checked).isChecked
    }
}

fun DataSnapshot.exists() = getValue(Any::class.java) != null

/** The keys of the node's children, in key order. */
fun DataSnapshot.keys(): List<String> = getValue(Map::class.java)?.keys?.map { it as String } ?: emptyList()
