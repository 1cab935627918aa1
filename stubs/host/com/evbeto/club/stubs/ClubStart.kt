// The host's part of the start (README: mvn -B test -Dtest=ClubStart). Robolectric stands in for the
// device: this starts the club API stand-in on a free loopback port, points the app at it, launches the
// manifest's launcher activity, follows it to MainActivity's Home tab, prints the texts on that screen
// and saves a picture of it to target/screen.png. Not part of the test run.
package com.evbeto.club.stubs

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.chip.ChipGroup
import com.evbeto.club.R
import java.io.File
import java.io.FileOutputStream
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
class ClubStart {

    @Test
    fun start() {
        val server = ClubApiServer.start(0)
        System.setProperty("club.api.url", server.baseUrl)
        println("Club API stand-in: " + server.baseUrl)
        try {
            val app = RuntimeEnvironment.getApplication()
            // A device has an id; Robolectric's starts empty.
            Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "club-start-device")
            val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            val splash = Robolectric.buildActivity(
                Class.forName(launch.component!!.className) as Class<AppCompatActivity>, launch
            ).setup().get()
            var next: Intent? = null
            waitUntil { next = shadowOf(splash).nextStartedActivity; next != null }
            println("Launched " + launch.component!!.shortClassName + ", then " + next!!.component!!.shortClassName)
            val main = Robolectric.buildActivity(
                Class.forName(next!!.component!!.className) as Class<AppCompatActivity>, next
            ).setup().get()
            waitUntil { (main.findViewById<ChipGroup>(R.id.cgHomeMenu)?.childCount ?: 0) > 0 }
            waitUntil(2000) { false } // lets the images arrive

            val root = main.window.decorView
            println("Texts on the Home screen:")
            texts(root).forEach { println("  " + it) }

            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val file = File("target/screen.png")
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Picture: " + file.absolutePath)
        } finally {
            server.stop()
        }
    }

    private fun texts(view: View): List<String> {
        if (!view.isShown) return emptyList()
        if (view is TextView) return listOf(view.text.toString()).filter { it.isNotBlank() }
        if (view is ViewGroup) return (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        return emptyList()
    }

    /** Runs the main looper (and its clock) until the condition holds, for at most the given time. */
    private fun waitUntil(millis: Long = 15000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + millis
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }
}
