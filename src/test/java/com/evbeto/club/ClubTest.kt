package com.evbeto.club

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import com.evbeto.club.stubs.ClubApiServer
import java.time.Duration
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Base of the tests: the club API stand-in on a free loopback port, the app pointed at it. */
@RunWith(RobolectricTestRunner::class)
abstract class ClubTest {
    lateinit var server: ClubApiServer

    @Before
    fun startServer() {
        server = ClubApiServer.start(0)
        System.setProperty("club.api.url", server.baseUrl)
        // A device has an id; Robolectric's starts empty.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "test-device")
    }

    @After
    fun stopServer() {
        server.stop()
    }

    /** Runs the main looper, its clock stepping [stepMillis], until [condition] holds or time is up. */
    fun waitUntil(millis: Long = 10000, stepMillis: Long = 10, condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMillis))
            if (condition()) return true
            Thread.sleep(10)
        }
        return condition()
    }

    fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): ActivityController<T> =
        Robolectric.buildActivity(cls, intent).setup()

    fun nextStarted(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity
}
