/*
 * Exercises MainActivity's bottom tabs. It covers the timeline list with its share and details
 * screens, the notification list with its empty state and stored message count, and the profile
 * tab's web view with its PDF routing and back handling. main starts the activity with a from
 * extra that chooses the opening tab, and tab taps a bottom button and drains the main looper so
 * that the fragment swap has finished. rows waits until a list has laid out at least one row.
 * Where a tap cannot reach the case under test, the code drives fragment, adapter, client and
 * view-model state directly.
 */
package com.evbeto.club

import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.evbeto.club.common.PrefsUtils
import com.evbeto.club.view.activity.MainActivity
import com.evbeto.club.view.activity.TimeLineDetailsActivity
import com.evbeto.club.view.adapter.TimeLineAdapter
import com.evbeto.club.view.fragment.ProfileFragment
import androidx.lifecycle.ViewModelProviders
import com.evbeto.club.view.viewmodel.MessageViewModel
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.net.URLEncoder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class TabsTest : ClubTest() {
    /**
     * The tests pass "home" or "notification" as the starting tab.
     */
    private fun main(from: String): MainActivity = launch(
        MainActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra("from", from)
    ).get()

    private fun tab(activity: MainActivity, id: Int) {
        activity.findViewById<View>(id).performClick()
        // Idling the main looper lets the posted fragment transaction run before the caller looks
        // up views of the new tab.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    private fun rows(activity: MainActivity, id: Int): RecyclerView {
        val rv = activity.findViewById<RecyclerView>(id)
        // The wait's result is ignored here; callers assert the counts they expect.
        waitUntil { rv.childCount > 0 }
        return rv
    }

    @Test
    fun timelineRowsOpenDetailsAndShare() {
        val activity = main("home")
        tab(activity, R.id.linBottomNavTimeLine)
        assertEquals(activity.getString(R.string.timeline), text(activity.window.decorView, R.id.toolbarTitle))
        val rv = rows(activity, R.id.rvTimeLine)
        // The adapter count covers all three items, including any not yet laid out.
        assertEquals(3, rv.adapter!!.itemCount)
        val row = rv.getChildAt(0)
        assertEquals("Annual Gala Night", text(row, R.id.txtTitle))
        assertEquals("20 Dec 2025", text(row, R.id.txtDate))
        assertEquals("7:30 PM onwards", text(row, R.id.txtTime))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.relLoading).visibility)

        // A holder that showed the movie (time hidden) shows time and icon again for the next item.
        val adapter = rv.adapter as TimeLineAdapter
        // The holder is created and bound by hand, so one holder is reused across items 1 and 2 in
        // a known order.
        val holder = adapter.createViewHolder(rv, 0)
        adapter.bindViewHolder(holder, 1)
        assertEquals(View.GONE, holder.txtTime.visibility)
        assertEquals(View.GONE, holder.imgTime.visibility)
        adapter.bindViewHolder(holder, 2)
        assertEquals(View.VISIBLE, holder.txtTime.visibility)
        assertEquals(View.VISIBLE, holder.imgTime.visibility)
        assertEquals("10:00 AM", holder.txtTime.text.toString())

        // Share text is the image URL, then the title, then the date and time joined on one line.
        row.findViewById<View>(R.id.imgShare).performClick()
        val share = nextStarted(activity)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("text/plain", share.type)
        assertEquals(
            media("event.png") + "\nAnnual Gala Night\n20 Dec 2025 7:30 PM onwards",
            share.getStringExtra(Intent.EXTRA_TEXT)
        )

        // A row tap starts the details screen, and launching that same intent carries the item's
        // extras.
        row.performClick()
        val open = nextStarted(activity)!!
        assertEquals(TimeLineDetailsActivity::class.java.name, open.component!!.className)
        val details = launch(TimeLineDetailsActivity::class.java, open).get()
        val root = details.window.decorView
        assertEquals("Annual Gala Night", text(root, R.id.txtTitle))
        assertEquals("20 Dec 2025", text(root, R.id.txtDate))
        assertEquals("Main Lawn", text(root, R.id.txtVenue))
        assertEquals("7:30 PM onwards", text(root, R.id.txtTime))
        // The description is compared trimmed, so whitespace around the served text does not
        // matter.
        assertEquals("Bookings are open. Dinner, music and the annual awards.", text(root, R.id.txtDescription).trim())
    }

    @Test
    fun notificationEmptyListShowsNoDataAndLaterRowsHideItAndStoreCount() {
        // The served message array is taken out and replaced with an empty one; it is put back
        // under the same key further on.
        val messages = server.data.remove("messages")
        server.data.add("messages", JsonArray())
        val activity = main("notification")
        waitUntil { activity.findViewById<View>(R.id.txtNoData).visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.txtNoData).visibility)
        assertEquals(0, activity.findViewById<RecyclerView>(R.id.rvMessage).adapter!!.itemCount)
        // The stored count follows the empty list.
        assertEquals(0, PrefsUtils(activity).messageCount)

        // Messages arrive; the newly opened tab is handed the old empty answer first, then the new one.
        tab(activity, R.id.linBottomNavHome)
        server.data.add("messages", messages)
        tab(activity, R.id.linBottomNavNotification)
        val rv = rows(activity, R.id.rvMessage)
        assertEquals(3, rv.adapter!!.itemCount)
        assertEquals("Gala bookings open", text(rv.getChildAt(0), R.id.txtMsgTitle))
        assertEquals("Book your table for the Annual Gala Night.", text(rv.getChildAt(0), R.id.txtMessage))
        // The stored count equals the number of rows received, and the unread dot is hidden.
        assertEquals(3, PrefsUtils(activity).messageCount)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.txtNoData).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.viewDot).visibility)

        // An answer without a message list shows no rows and "No data found".
        ViewModelProviders.of(activity).get(MessageViewModel::class.java).mMessageData.value = JsonObject()
        assertEquals(0, rv.adapter!!.itemCount)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.txtNoData).visibility)
    }

    @Test
    fun profileLoadsAccountPageAndRoutesPdfLinksAndBack() {
        val activity = main("home")
        tab(activity, R.id.linBottomNavProfile)
        assertEquals(activity.getString(R.string.profile), text(activity.window.decorView, R.id.toolbarTitle))
        val webView = activity.findViewById<WebView>(R.id.webView)
        val web = shadowOf(webView)
        // The tab loads the account page with JavaScript enabled.
        assertEquals("https://www.account.example/", web.lastLoadedUrl)
        assertTrue(webView.settings.javaScriptEnabled)
        val fragment = activity.supportFragmentManager.fragments.single() as ProfileFragment
        val client = web.webViewClient
        val loading = activity.findViewById<View>(R.id.relLoading)

        // The client's callbacks are called directly to show and hide the loading overlay without
        // a real page load.
        client.onPageStarted(webView, "https://www.account.example/", null)
        assertEquals(View.VISIBLE, loading.visibility)
        client.onPageFinished(webView, "https://www.account.example/")
        assertEquals(View.GONE, loading.visibility)

        // Both the lower-case and upper-case endings go through the Google Docs viewer with the
        // URL encoded, so that bill.pdf becomes
        // gview?embedded=true&url=https%3A%2F%2Fwww.account.example%2Fbill.pdf. isPdf is reset
        // before each round, so every round proves that the flag is set again.
        for (pdf in listOf("https://www.account.example/bill.pdf", "https://www.account.example/BILL.PDF")) {
            fragment.isPdf = false
            assertTrue(client.shouldOverrideUrlLoading(webView, pdf))
            assertEquals("https://docs.google.com/gview?embedded=true&url=" + URLEncoder.encode(pdf, "UTF-8"), web.lastLoadedUrl)
            assertEquals(true, fragment.isPdf)
        }
        // Back on a PDF steps back in the web view, no exit dialog.
        web.setCanGoBack(true)
        activity.onBackPressed()
        // Back went to the web view's history once, because isPdf was true and a back step was
        // available.
        assertEquals(1, web.goBackInvocations)
        assertNull(ShadowDialog.getLatestDialog())

        // A mixed-case .Pdf ending is loaded as it is and clears isPdf, so only the all-lower and
        // all-upper endings count as PDF.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://www.account.example/bills.Pdf"))
        assertEquals("https://www.account.example/bills.Pdf", web.lastLoadedUrl)
        assertEquals(false, fragment.isPdf)
        // onPageStarted also sets or clears the flag from the URL being loaded.
        client.onPageStarted(webView, "https://www.account.example/a.pdf", null)
        assertEquals(true, fragment.isPdf)
        client.onPageStarted(webView, "https://www.account.example/", null)
        assertEquals(false, fragment.isPdf)

        // Back off a PDF asks to exit; NO stays.
        activity.onBackPressed()
        // The goBack count is unchanged, because back raised the exit dialog instead.
        assertEquals(1, web.goBackInvocations)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        // The message is compared exactly, including its double space.
        assertEquals("Are you sure you want  to exit app?", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        waitUntil { !dialog.isShowing }
        assertFalse(dialog.isShowing)
        // NO closes the dialog and leaves the activity running.
        assertFalse(activity.isFinishing)
    }
}
