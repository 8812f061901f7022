package com.evveno.android.ui

import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.findNavController

import lil.kleine.official.R

/** Hosts every screen in one NavHostFragment; screens are opened by explicit deep links. */
class MainActivity : AppCompatActivity(R.layout.activity_main) {

    override fun onSupportNavigateUp() =
        findNavController(R.id.nav_host).navigateUp() || super.onSupportNavigateUp()
}
