/*
 * Base fragment built from a layout id, with helpers for the host's action bar, the analytics
 * instance and the stored session.
 */
package com.evveno.android.ui

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.google.firebase.analytics.FirebaseAnalytics

open class BaseFragment(layoutId: Int) : Fragment(layoutId) {

    fun setupToolbar(showBack: Boolean, showLogo: Boolean = false, title: String? = null) {
        (activity as AppCompatActivity).supportActionBar?.run {
            setDisplayHomeAsUpEnabled(showBack)
            setDisplayUseLogoEnabled(showLogo)
            // A null title keeps the current one.
            title?.let { this.title = it }
        }
    }

    fun firebaseAnalytics() = FirebaseAnalytics.getInstance(requireContext())

    fun session() = Session(requireContext())
}

class Session(private val context: Context) {
    /**
     * Null when no user id is stored.
     */
    fun userId() = context.getSharedPreferences("session", Context.MODE_PRIVATE).getString("user_id", null)
}
