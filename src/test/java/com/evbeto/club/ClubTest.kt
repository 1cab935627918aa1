package com.evbeto.club

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.evbeto.club.stubs.ClubApiServer
import com.evbeto.club.view.activity.FullScreenImageVideoActivity
import com.evbeto.club.view.activity.WebViewActivity
import com.karumi.dexter.DexterActivity
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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

    /** The address of a file the stand-in serves. */
    fun media(name: String) = server.baseUrl.replace("/api/", "/media/") + name
}

// Helpers several test files share.

internal fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString().trim()
internal fun Activity.vis(id: Int) = findViewById<View>(id).visibility
internal fun Activity.html(id: Int): String = shadowOf(findViewById<WebView>(id)).lastLoadDataWithBaseURL.data

/** The list's rows once shown (titles in R.id.txtTitle). */
internal fun ClubTest.rows(a: Activity, id: Int, vararg titles: String): RecyclerView {
    val rv = a.findViewById<RecyclerView>(id)
    val shown = { (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(R.id.txtTitle).text.toString() } }
    waitUntil { shown() == titles.toList() }
    assertEquals(titles.toList(), shown())
    return rv
}

/** The intent just started, of class [cls]. */
internal fun ClubTest.started(a: Activity, cls: Class<*>): Intent {
    val intent = nextStarted(a)!!
    assertEquals(cls.name, intent.component!!.className)
    return intent
}

internal fun ClubTest.open(a: Activity, rv: RecyclerView, row: Int, cls: Class<*>): Intent {
    rv.getChildAt(row).performClick()
    return started(a, cls)
}

/** Book Now's click: the url handed to WebViewActivity. */
internal fun ClubTest.bookingUrl(a: Activity): String {
    a.findViewById<View>(R.id.btnBookNow).performClick()
    return started(a, WebViewActivity::class.java).getStringExtra("url")!!
}

private fun ClubTest.touch(a: Activity, dx: Float, holdMs: Long): Intent? {
    val vp = a.findViewById<ViewPager>(R.id.vpSliderImage)
    val t = SystemClock.uptimeMillis()
    vp.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40f, 40f, 0))
    if (holdMs > 0) Thread.sleep(holdMs)
    vp.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 40f + dx, 40f + dx, 0))
    return nextStarted(a)
}

/** Slider with a dot a page; only a still (under 10 px) and quick (under 100 ms) touch opens the viewer at the shown page. */
internal fun ClubTest.checkSlider(a: Activity, pages: Int) {
    val vp = a.findViewById<ViewPager>(R.id.vpSliderImage)
    assertEquals(pages, vp.adapter!!.count)
    assertEquals(pages, a.findViewById<ViewGroup>(R.id.linIndicator).childCount)
    assertNull(touch(a, 10f, 0))
    assertNull(touch(a, 0f, 150))
    vp.currentItem = pages - 1
    val viewer = touch(a, 9f, 0)!!
    assertEquals(FullScreenImageVideoActivity::class.java.name, viewer.component!!.className)
    assertEquals(pages, (viewer.getSerializableExtra("imageUrls") as ArrayList<*>).size)
    assertEquals(pages - 1, viewer.getIntExtra("position", -1))
}

/** A details screen once its answer is in (the loading overlay hidden). */
internal fun <T : Activity> ClubTest.loaded(cls: Class<T>, intent: Intent): T {
    val a = launch(cls, intent).get()
    waitUntil { a.vis(R.id.relLoading) == View.GONE }
    return a
}

/** Answers the storage prompt that Dexter opened from [from], as the user would. */
internal fun ClubTest.answerStoragePrompt(from: Activity, grant: Boolean) {
    val permission = Manifest.permission.WRITE_EXTERNAL_STORAGE
    val prompt = nextStarted(from)!!
    assertEquals(DexterActivity::class.java.name, prompt.component!!.className)
    val dexter = Robolectric.buildActivity(DexterActivity::class.java, prompt).setup().get()
    assertEquals(permission, shadowOf(dexter).lastRequestedPermission.requestedPermissions.single())
    nextStarted(dexter) // the system's permission dialog
    if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission)
    dexter.onRequestPermissionsResult(0, arrayOf(permission), intArrayOf(if (grant) 0 else -1))
}

/** Taps the toolbar's back arrow. */
internal fun navigateUp(activity: Activity) {
    val bar = activity.findViewById<Toolbar>(R.id.toolbar)
    (0 until bar.childCount).map { bar.getChildAt(it) }.single { it is ImageButton }.performClick()
}

