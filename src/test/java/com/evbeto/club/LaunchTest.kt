/*
 * Covers SplashActivity: its request to the club API, the version check against
 * android_version_name, the one-second delay before MainActivity, and the error dialogs. The tests
 * advance the main looper explicitly with idle and idleFor to reach delayed starts and dialog
 * handlers. server.data is edited before each splash() so that launch gets the new values. The
 * club.api.url system property points later launches at a failing or silent server.
 */
package com.evbeto.club

import android.app.Dialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.evbeto.club.common.PrefsUtils
import com.evbeto.club.view.activity.MainActivity
import com.evbeto.club.view.activity.SplashActivity
import com.evbeto.club.view.fragment.HomeFragment
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.firebase.iid.FirebaseInstanceId
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class LaunchTest : ClubTest() {
    /**
     * A getter, so each use reads the current application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Launches with the package's launcher Intent, as a start from the home screen would.
     */
    private fun splash() = launch(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).get()

    /**
     * Only a dialog that is still showing counts; a dismissed one gives null.
     */
    private fun dialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    private fun Dialog.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** The dialog's button handler runs from the main looper. */
    private fun clickUpdate(dialog: AlertDialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Checks the target class and the "from" extra of "splash"; MainScreenTest passes
     * "notification" through the same extra.
     */
    private fun assertMainFromSplash(next: Intent?) {
        assertEquals(MainActivity::class.java.name, next!!.component!!.className)
        assertEquals("splash", next.getStringExtra("from"))
    }

    @Test
    fun upToDateSplashOpensMainAfterOneSecondOnTheHomeMenuChips() {
        val splash = splash()
        val looper = shadowOf(Looper.getMainLooper())
        // The answer has arrived once the start of MainActivity is due, one second ahead.
        assertTrue(waitUntil(stepMillis = 0) { looper.lastScheduledTaskTime.toMillis() == SystemClock.uptimeMillis() + 1000 })
        // The FCM token is stored in the prefs.
        assertEquals(FirebaseInstanceId.getInstance().instanceId.result!!.token, PrefsUtils(splash).fcmToken)
        // At 999 ms nothing has started; one more millisecond reaches the 1000 ms mark.
        looper.idleFor(Duration.ofMillis(999))
        assertNull(nextStarted(splash))
        looper.idleFor(Duration.ofMillis(1))
        val next = nextStarted(splash)
        assertMainFromSplash(next)
        assertTrue(splash.isFinishing)

        val main = launch(MainActivity::class.java, next).get()
        var chips: ChipGroup? = null
        // chips is assigned inside the lambda and is ready only once it is shown and has children.
        assertTrue(waitUntil { chips = main.findViewById(R.id.cgHomeMenu); chips?.isShown == true && chips!!.childCount > 0 })
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.frame) is HomeFragment)
        // The expected chips are the menus with an empty parent, in data order.
        val menus = server.data.getAsJsonArray("menus").map { it.asJsonObject }
            .filter { it.get("parent").asString.isEmpty() }.map { it.get("menu").asString }
        assertEquals(menus, (0 until chips!!.childCount).map { (chips!!.getChildAt(it) as Chip).text.toString() })
    }

    @Test
    fun newerVersionAsksToUpdateFromTheStoreElseTheWebAndEmptyVersionOpensMainAtOnce() {
        // Versions compare part by part: 1.10 and 1.6.1 are newer than the app's 1.6, 1.5.10 older.
        for ((version, newer) in listOf("1.10" to true, "1.6.1" to true, "1.5.10" to false)) {
            // Each round sets a version and waits for either a dialog or a start. A dialog means
            // the version was treated as newer.
            server.data.addProperty("android_version_name", version)
            val s = splash()
            var next: Intent? = null
            // The ?: keeps a start seen on an earlier poll, so it is not lost.
            assertTrue(version, waitUntil { next = next ?: nextStarted(s); dialog() != null || next != null })
            assertEquals(version, newer, dialog() != null)
            // Dismissing here means the next round's dialog() sees only its own dialog.
            dialog()?.dismiss()
        }
        server.data.addProperty("android_version_name", "1.7")
        var splash = splash()
        assertTrue(waitUntil { dialog() != null })
        // This goes past the one-second delay; the assertNull after the click confirms that
        // MainActivity was not started meanwhile.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)) // past the up-to-date delay
        var update = dialog() as AlertDialog
        assertEquals("New Version Available", update.text(R.id.alertTitle))
        // Not cancelable, so the dialog cannot be dismissed without choosing.
        assertFalse(shadowOf(update).isCancelable)
        clickUpdate(update)
        assertEquals("market://details?id=com.evbeto.club", nextStarted(splash)!!.dataString)
        assertNull(nextStarted(splash))
        assertFalse(update.isShowing)

        // Nothing handles market:// here, a browser handles the web listing.
        val web = "https://play.google.com/store/apps/details?id=com.evbeto.club"
        // From here on, starts need a resolvable activity. Only the web listing gets one, so the
        // market start fails and the web URL is opened instead.
        shadowOf(app).checkActivities(true)
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(web)),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } })
        splash = splash()
        assertTrue(waitUntil { dialog() != null })
        update = dialog() as AlertDialog
        clickUpdate(update)
        assertEquals(web, nextStarted(splash)!!.dataString)

        // An empty version skips the check. The start comes while the clock stands still, so it
        // does not wait for the one-second delay.
        server.data.addProperty("android_version_name", "")
        splash = splash()
        var next: Intent? = null
        assertTrue(waitUntil(stepMillis = 0) { next = nextStarted(splash); next != null }) // the clock stands still
        assertMainFromSplash(next)
    }

    @Test
    fun offlineHttpErrorAndFailedRequestShowTheirDialogs() {
        val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        // The original network info is saved so it can be restored after the offline case.
        val network = app.getSystemService(ConnectivityManager::class.java).activeNetworkInfo
        connectivity.setActiveNetworkInfo(null)
        var splash = splash()
        assertTrue(waitUntil { dialog() != null })
        assertEquals("No Internet Connection", dialog()!!.text(R.id.alertTitle))
        // While offline, no start follows the dialog.
        assertNull(nextStarted(splash))
        dialog()!!.dismiss()

        connectivity.setActiveNetworkInfo(network)
        var query: String? = null
        // Port 0 lets the system pick a free port, which address.port reads back.
        val failing = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        failing.createContext("/api/") { ex ->
            query = ex.requestURI.query
            val body = "Club API down for maintenance".toByteArray()
            // A 503 with a text body; the dialog shows that body as its message.
            ex.sendResponseHeaders(503, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        failing.start()
        System.setProperty("club.api.url", "http://127.0.0.1:${failing.address.port}/api/")
        try {
            splash = splash()
            assertTrue(waitUntil { dialog() != null })
            assertEquals("Error", dialog()!!.text(R.id.alertTitle))
            assertEquals("Club API down for maintenance", dialog()!!.text(android.R.id.message))
            // The request carries the stored FCM token, the device id and the device type, in that
            // order.
            assertEquals("fcm_token=${PrefsUtils(splash).fcmToken}&device_id=test-device&devices_type=android", query)
            assertNull(nextStarted(splash))
        } finally {
            // Stopped in finally, so the server closes even when an assertion fails.
            failing.stop(0)
        }
        dialog()!!.dismiss()

        // Nothing listens on the API's port: the request fails and says so.
        val port = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { it.localPort }
        System.setProperty("club.api.url", "http://127.0.0.1:$port/api/")
        splash = splash()
        assertTrue(waitUntil { dialog() != null })
        assertEquals("Error", dialog()!!.text(R.id.alertTitle))
        assertTrue(dialog()!!.text(android.R.id.message).contains("127.0.0.1:$port"))
        assertNull(nextStarted(splash))
    }
}
