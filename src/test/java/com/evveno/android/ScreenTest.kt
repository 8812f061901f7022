package com.evveno.android

import android.os.Looper
import android.view.View
import java.time.Duration
import androidx.core.os.bundleOf
import androidx.navigation.NavDeepLinkBuilder
import androidx.navigation.findNavController
import com.evveno.android.ui.MainActivity
import lil.kleine.official.R
import org.junit.After
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.ApiServer

/** Opens a screen the way the app is opened: MainActivity started by an explicit deep link. */
@RunWith(RobolectricTestRunner::class)
abstract class ScreenTest {
    lateinit var activity: MainActivity
    val nav get() = activity.findNavController(R.id.nav_host)

    fun open(destination: Int, vararg args: Pair<String, Any?>) {
        server
        val intent = NavDeepLinkBuilder(RuntimeEnvironment.getApplication()).setComponentName(MainActivity::class.java)
            .setGraph(R.navigation.nav_graph).setDestination(destination).setArguments(bundleOf(*args))
            .createTaskStackBuilder().intents[0]
        activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        idle()
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))

    /** Lets the stand-in server answer: idles the main looper until [done]. */
    fun waitFor(done: () -> Boolean) {
        repeat(500) { if (done()) return; Thread.sleep(10); idle() }
        throw AssertionError("timed out")
    }

    fun <T : View> find(id: Int): T = activity.findViewById(id)

    @After
    fun stopApp() = stopKoin()

    companion object {
        val server by lazy { ApiServer().also { System.setProperty("api.url", it.url) } }
    }
}
