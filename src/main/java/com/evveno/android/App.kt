/*
 * Starts Koin once per process with a module holding a single ContentRepository, so every
 * injection shares the same like maps.
 */
package com.evveno.android

import android.app.Application

import app.core.main.data.common.ContentRepository

import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.dsl.module

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        startKoin {
            androidContext(this@App)
            modules(module { single { ContentRepository() } })
        }
    }
}
