/*
 * Robolectric tests for the club-info list and for the club page in TheClubActivity, with its
 * media carousel and file list, run against the test server. clubPage launches a page by id, waits
 * for the loading overlay to hide, then waits briefly for the first carousel row. files collects
 * the rows under linFileList, and icon reads the drawable resource each row's icon was made from.
 * menuFiles returns the live files array of one menu's page in server.data, so a test can rewrite
 * it before the page loads.
 */
package com.evbeto.club

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.evbeto.club.view.activity.ClubInfoActivity
import com.evbeto.club.view.activity.FullScreenImageVideoActivity
import com.evbeto.club.view.activity.TheClubActivity
import com.evbeto.club.view.model.ImageModel
import com.google.gson.JsonObject
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

class ClubPagesTest : ClubTest() {
    private val app = RuntimeEnvironment.getApplication()

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    private fun clubPage(id: String): ActivityController<TheClubActivity> {
        val page = launch(TheClubActivity::class.java, Intent(app, TheClubActivity::class.java).putExtra("id", id))
        val activity = page.get()
        waitUntil { activity.findViewById<View>(R.id.relLoading).visibility == View.GONE }
        // The Boolean result is ignored, so a page with no carousel rows, such as id 999, returns
        // after about a second instead of failing.
        waitUntil(1000) { activity.findViewById<RecyclerView>(R.id.rvTheClub).childCount > 0 }
        return page
    }

    private fun club(id: String) = clubPage(id).get()

    private fun files(activity: TheClubActivity) = activity.findViewById<LinearLayout>(R.id.linFileList).let { list ->
        (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * createdFromResId is the resource the icon drawable was made from, compared against
     * R.drawable ids.
     */
    private fun icon(row: View) = shadowOf(row.findViewById<ImageView>(R.id.imgFile).drawable).createdFromResId

    /**
     * first throws if no menu has this id. The array returned is the one the server serves, not a
     * copy, so edits reach the next fetch.
     */
    private fun menuFiles(id: String) = server.data.getAsJsonArray("menus").map { it.asJsonObject }
        .first { it.get("id").asString == id }.getAsJsonObject("page").getAsJsonArray("files")

    @Test
    fun clubInfoListsSubMenusAndOpensThem() {
        val intent = Intent(app, ClubInfoActivity::class.java).putExtra("id", "1").putExtra("title", "About Club")
        val activity = launch(ClubInfoActivity::class.java, intent).get()
        // The title extra is what the toolbar shows.
        assertEquals("About Club", text(activity.window.decorView, R.id.toolbarTitle))
        val rv = activity.findViewById<RecyclerView>(R.id.rvClubInfo)
        waitUntil { rv.childCount == 2 }
        assertEquals(listOf("History", "Committee"), (0..1).map { text(rv.getChildAt(it), R.id.txtTitle) })
        // Row backgrounds alternate: #f1f5fe for the first row and white for the second.
        assertEquals(Color.parseColor("#f1f5fe"), (rv.getChildAt(0).background as ColorDrawable).color)
        assertEquals(Color.WHITE, (rv.getChildAt(1).background as ColorDrawable).color)

        // The rows open different screens: the first opens a club page with id 11, the second a
        // nested list with id 12.
        rv.getChildAt(0).performClick()
        val page = nextStarted(activity)!!
        assertEquals(TheClubActivity::class.java.name, page.component!!.className)
        assertEquals("11", page.getStringExtra("id"))

        rv.getChildAt(1).performClick()
        val sub = nextStarted(activity)!!
        assertEquals(ClubInfoActivity::class.java.name, sub.component!!.className)
        assertEquals("12", sub.getStringExtra("id"))
        // The nested list is launched from the captured intent, and its toolbar shows the tapped
        // row's name.
        val level2 = launch(ClubInfoActivity::class.java, sub).get()
        assertEquals("Committee", text(level2.window.decorView, R.id.toolbarTitle))
        val rv2 = level2.findViewById<RecyclerView>(R.id.rvClubInfo)
        waitUntil { rv2.childCount == 2 }
        assertEquals("Managing Committee", text(rv2.getChildAt(0), R.id.txtTitle))
        rv2.getChildAt(0).performClick()
        assertEquals("121", nextStarted(level2)!!.getStringExtra("id"))

        // The toolbar's up arrow must finish the nested list.
        navigateUp(level2)
        assertTrue(level2.isFinishing)
    }

    @Test
    fun clubPageShowsTextMediaAndFilesThatOpen() {
        val activity = club("2")
        assertEquals("Rules & Bye-laws", text(activity.window.decorView, R.id.txtTitle))
        val web = activity.findViewById<WebView>(R.id.webViewDetails)
        val page = shadowOf(web).lastLoadDataWithBaseURL
        // The title's ampersand must arrive in the HTML as &amp;.
        assertTrue(page.data.startsWith("<h3>Rules &amp; Bye-laws</h3><p>Members"))
        assertEquals("text/html", page.mimeType)
        assertTrue(web.settings.javaScriptEnabled)
        // There is one media item, so the carousel adapter has a single entry.
        assertEquals(1, activity.findViewById<RecyclerView>(R.id.rvTheClub).adapter!!.itemCount)

        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.linDownload).visibility)
        val rows = files(activity)
        // Each shown name is file_name, a dot, then the type: a file f with type docx shows as
        // f.docx.
        assertEquals(
            listOf("Bye-laws.pdf", "Committee Minutes.doc", "Fee Schedule.xls", "Club Tour.ppt", "Notes.txt"),
            rows.map { text(it, R.id.txtFileName) }
        )
        // Icons follow the type: pdf, doc, xls and ppt each get their own drawable, and txt gets
        // ic_text.
        assertEquals(
            listOf(R.drawable.ic_pdf, R.drawable.ic_word, R.drawable.ic_excel, R.drawable.ic_powerpoint, R.drawable.ic_text),
            rows.map { icon(it) }
        )
        // Tapping the icon starts ACTION_VIEW on the file's own url, here evbeto_world.pdf for row
        // 0.
        rows[0].findViewById<View>(R.id.imgFile).performClick()
        val open = nextStarted(activity)!!
        assertEquals(Intent.ACTION_VIEW, open.action)
        assertEquals(media("evbeto_world.pdf"), open.dataString)
        // The download button starts the same kind of ACTION_VIEW intent, here for row 2's
        // fees.xls.
        rows[2].findViewById<View>(R.id.btnDownloadFile).performClick()
        val download = nextStarted(activity)!!
        assertEquals(Intent.ACTION_VIEW, download.action)
        assertEquals(media("fees.xls"), download.dataString)

        activity.findViewById<View>(R.id.frame_back).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun fileIconFollowsTypeIgnoringCase() {
        val files = menuFiles("2")
        // Empties the array in place by removing index 0 until nothing is left.
        while (files.size() > 0) files.remove(0)
        for (type in listOf("docx", "XLSX", "pptx", "PDF")) {
            // Every file gets the same notes.txt url, so only the type can decide the icon.
            files.add(JsonObject().apply { addProperty("file_name", "f"); addProperty("type", type); addProperty("file_url", "{media}notes.txt") })
        }
        val rows = files(club("2"))
        // The type keeps its case in the shown name, as in f.XLSX.
        assertEquals(listOf("f.docx", "f.XLSX", "f.pptx", "f.PDF"), rows.map { text(it, R.id.txtFileName) })
        // Upper-case types get the same icons as lower-case ones.
        assertEquals(
            listOf(R.drawable.ic_word, R.drawable.ic_excel, R.drawable.ic_powerpoint, R.drawable.ic_pdf),
            rows.map { icon(it) }
        )
    }

    @Test
    fun carouselShowsVideosAdvancesOpensViewerAtTappedItemAndStopsWithThePage() {
        val page = clubPage("3")
        val activity = page.get()
        // Page 3 has no files: the download area is GONE and no rows are built.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.linDownload).visibility)
        assertEquals(0, files(activity).size)
        val rv = activity.findViewById<RecyclerView>(R.id.rvTheClub)
        waitUntil { rv.childCount == 2 }
        // The items are a video then an image, as checked below, and only the first shows imgTop.
        assertEquals(View.VISIBLE, rv.getChildAt(0).findViewById<View>(R.id.imgTop).visibility)
        assertEquals(View.GONE, rv.getChildAt(1).findViewById<View>(R.id.imgTop).visibility)

        val seen = (1..3).map {
            // Each read follows 2.5 s of looper time; across the three reads, currentItem must
            // take 0, 1 and 2, one each.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500))
            activity.currentItem
        }
        assertEquals(setOf(0, 1, 2), seen.toSet())

        val item = rv.getChildAt(1)
        // The touch point is 10 px inside the item's left edge, at its vertical middle.
        val x = item.left + 10f
        val y = item.top + item.height / 2f
        val t = SystemClock.uptimeMillis()
        // A drag is no tap (it also readies the touch machinery, so the tap below stays quick).
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        // The up event lands 40 px from the down event, which makes a drag, so nothing may start.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x + 40, y, 0))
        assertNull(nextStarted(activity))
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0))
        val viewer = nextStarted(activity)!!
        // A tap in the gap between two items opens nothing.
        val gap = item.left - 2f
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, gap, y, 0))
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, gap, y, 0))
        assertNull(rv.findChildViewUnder(gap, y))
        assertNull(nextStarted(activity))
        assertEquals(FullScreenImageVideoActivity::class.java.name, viewer.component!!.className)
        assertEquals(1, rv.getChildAdapterPosition(item))
        // The viewer opens at the tapped item's adapter position, 1, and its pager starts there.
        assertEquals(1, viewer.getIntExtra("position", -1))
        @Suppress("UNCHECKED_CAST")
        val media = viewer.getSerializableExtra("imageUrls") as ArrayList<ImageModel>
        assertEquals(listOf("video", "image"), media.map { it.type })
        val pager = launch(FullScreenImageVideoActivity::class.java, viewer).get().findViewById<ViewPager>(R.id.vpFullImageVideo)
        assertEquals(1, pager.currentItem)

        // Once the page is closed, the carousel moves no more.
        page.pause().stop().destroy()
        // Read after destroy; ten more seconds of looper time must leave it unchanged.
        val at = activity.currentItem
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        assertEquals(at, activity.currentItem)
    }

    @Test
    fun unknownIdLeavesScreenWithoutData() {
        // An id the server does not know leaves an empty title, no adapter, no download area and
        // no error dialog, and the screen stays open.
        val activity = club("999")
        assertEquals("", text(activity.window.decorView, R.id.txtTitle))
        assertNull(activity.findViewById<RecyclerView>(R.id.rvTheClub).adapter)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.linDownload).visibility)
        assertNull(ShadowDialog.getLatestDialog())
        assertTrue(!activity.isFinishing)
    }
}
