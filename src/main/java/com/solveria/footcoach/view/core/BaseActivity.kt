/*
 * Base activity giving subclasses helpers that add or replace a fragment in a container view, each
 * change made in its own transaction that is committed at once.
 */
package com.solveria.footcoach.view.core

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentTransaction
import android.support.v7.app.AppCompatActivity

open class BaseActivity : AppCompatActivity() {

    /**
     * Begins a transaction on this `FragmentManager`, applies `func` to it and commits it.
     */
    inline fun FragmentManager.inTransaction(func: FragmentTransaction.() -> FragmentTransaction) {
        beginTransaction().func().commit()
    }

    /**
     * add places the fragment on top of any already in frameId, while replaceFragment removes them
     * first.
     */
    fun addFragment(fragment: Fragment, frameId: Int) {
        supportFragmentManager.inTransaction { add(frameId, fragment) }
    }

    fun replaceFragment(fragment: Fragment, frameId: Int, title: String){
        // Throws if the activity has no action bar; the title is set before the fragment is
        // swapped.
        supportActionBar!!.title = title
        supportFragmentManager.inTransaction { replace(frameId, fragment) }
    }
}
