/*
 * Hosts the navigation graph and hands the Up button to the nav_host controller.
 */
package com.evveno.android.ui

import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.findNavController

import lil.kleine.official.R

class MainActivity : AppCompatActivity(R.layout.activity_main) {

    override fun onSupportNavigateUp() = findNavController(R.id.nav_host).navigateUp()
}
