package com.evveno.android.ui

import android.content.Context
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.google.firebase.analytics.FirebaseAnalytics

open class BaseFragment(@LayoutRes layoutId: Int) : Fragment(layoutId) {

    fun setupToolbar(showBack: Boolean, showLogo: Boolean = false, title: String? = null) {
        (activity as AppCompatActivity).supportActionBar?.run {
            setDisplayHomeAsUpEnabled(showBack)
            setDisplayUseLogoEnabled(showLogo)
            title?.let { this.title = it }
        }
    }

    fun firebaseAnalytics(): FirebaseAnalytics = FirebaseAnalytics.getInstance(requireContext())

    fun session() = Session(requireContext())
}

/** The signed-in user, as the sign-in flow (outside this code) stored it. */
class Session(context: Context) {

    private val prefs = context.getSharedPreferences("session", Context.MODE_PRIVATE)

    fun userId(): String? = prefs.getString("user_id", null)
}
