/*
 * Checks EvbetoWorldDetailsActivity. After the storage prompt it downloads a PDF, keeps it in one
 * fixed file, and records that path and the book's name in PrefsUtils. When the recorded name
 * matches and the file still exists, it later shows the kept file instead of downloading again.
 * open launches it with a title, file URL and name, and counter and loading read its page counter
 * and loading overlay. The last test checks the list screen's four rows.
 */
package com.evbeto.club

import android.Manifest
import android.content.Intent
import android.os.Environment
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evbeto.club.common.PrefsUtils
import com.evbeto.club.view.activity.EvbetoWorldActivity
import com.evbeto.club.view.activity.EvbetoWorldDetailsActivity
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class WorldTest : ClubTest() {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = PrefsUtils(app)
    /**
     * The one file the screen keeps downloads in; the Club Rules test also ends with this file
     * recreated.
     */
    private val kept = File(Environment.getExternalStorageDirectory(), "EvbetoClub/PDF/evbeto_world.pdf")

    /** Opens the book as the Home chip with id "0" does. */
    private fun open(name: String, file: String = "evbeto_world.pdf") = launch(
        EvbetoWorldDetailsActivity::class.java,
        Intent(app, EvbetoWorldDetailsActivity::class.java).putExtra("title", "Evbeto World")
            .putExtra("fileUrl", media(file)).putExtra("fileName", name)
    ).get()

    /**
     * Shows current page over total, for example "0/0" before any document and "1/3" on the first
     * of three pages.
     */
    private fun EvbetoWorldDetailsActivity.counter() = findViewById<TextView>(R.id.toolbarPageNumber).text.toString()
    private fun EvbetoWorldDetailsActivity.loading() = findViewById<View>(R.id.relLoading).visibility

    @Test
    fun pdfIsDownloadedOnceThenShownFromTheKeptFile() {
        val first = open("Evbeto World")
        assertEquals("Evbeto World", first.findViewById<TextView>(R.id.toolbarTitle).text)
        assertEquals("0/0", first.counter())
        // Nothing is fetched until the storage permission is granted, and then the overlay shows
        // during the download.
        answerStoragePrompt(first, grant = true)
        assertEquals(View.VISIBLE, first.loading())
        assertTrue(waitUntil { first.vp != null })
        assertEquals("1/3", first.counter())
        assertEquals(View.INVISIBLE, first.loading())
        // Path and name are stored only after a successful download.
        assertEquals(kept.path, prefs.getPDFPath())
        assertEquals("Evbeto World", prefs.getPDFName())
        first.vp!!.currentItem = 2
        assertEquals("3/3", first.counter())

        // Reopened, the permission asked again: the kept file, no download; the counter is set and
        // follows the pages.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val again = open("Evbeto World")
        assertEquals("0/0", again.counter())
        answerStoragePrompt(again, grant = true)
        // No wait is needed, because the kept file is shown straight after the prompt.
        assertNotNull(again.vp)
        // GONE here, while the download path leaves the overlay INVISIBLE, which tells the two
        // paths apart.
        assertEquals(View.GONE, again.loading())
        assertEquals("1/3", again.counter())
        again.vp!!.currentItem = 1
        assertEquals("2/3", again.counter())
        navigateUp(again)
        assertTrue(again.isFinishing)
    }

    @Test
    fun keptFileServesOnlyTheSameNameWhileItExists() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        kept.parentFile!!.mkdirs()
        kept.writeText("stale copy") // no pages: tells the kept file from a fresh download
        // The preferences point at the kept file under this name.
        prefs.setPDFPath(kept.path)
        prefs.setPDFName("Evbeto World")
        // The name is compared ignoring case: the kept file, no download.
        val same = open("EVBETO WORLD")
        // "1/0" shows that the pageless stale copy was opened: a fresh download would read "1/3".
        assertEquals("1/0", same.counter())
        assertEquals(View.GONE, same.loading())

        // A different name forces a download and replaces the stored name.
        val other = open("Club Rules")
        assertEquals("Club Rules", prefs.getPDFName())
        assertTrue(waitUntil { other.counter() == "1/3" })

        // With the file gone, even the matching stored name leads to a fresh download, which
        // writes the kept file again.
        kept.delete()
        val gone = open("Club Rules")
        assertTrue(waitUntil { gone.counter() == "1/3" && kept.exists() })
    }

    @Test
    fun failedDownloadHidesTheOverlayAndShowsTheError() {
        val missing = open("Missing Book", "missing.pdf")
        answerStoragePrompt(missing, grant = true)
        assertTrue(waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        // The error dialog starts with the HTTP status, the overlay ends INVISIBLE, and the stored
        // path stays empty.
        assertTrue(ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.startsWith("HTTP 404"))
        assertEquals(View.INVISIBLE, missing.loading())
        assertEquals("", prefs.getPDFPath())
    }

    @Test
    fun worldListShowsItsFourRows() {
        // The toolbar title comes from the title extra.
        val world = launch(EvbetoWorldActivity::class.java, Intent(app, EvbetoWorldActivity::class.java).putExtra("title", "Evbeto World")).get()
        val rows = world.findViewById<RecyclerView>(R.id.rvEvbetoWorld)
        assertTrue(waitUntil { rows.childCount == 4 })
        assertEquals("Evbeto World", world.findViewById<TextView>(R.id.toolbarTitle).text)
        assertEquals(View.GONE, world.findViewById<View>(R.id.relLoading).visibility)
        navigateUp(world)
        assertTrue(world.isFinishing)
    }
}
