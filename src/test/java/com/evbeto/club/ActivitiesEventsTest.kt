/*
 * Robolectric tests for the activity, event, movie and web-view screens, run against the test
 * server that ClubTest starts. Some tests edit its JSON in server.data before a launch, so the
 * screen fetches the edited record. Each test launches a screen, then waits for its rows or for
 * the loading overlay to hide. It reads views through the shared text, vis and html helpers and
 * follows each tap through the intent it starts.
 */
package com.evbeto.club

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.webkit.WebView
import com.evbeto.club.view.activity.ActivityDetailsActivity
import com.evbeto.club.view.activity.AllActivityActivity
import com.evbeto.club.view.activity.AllMovieActivity
import com.evbeto.club.view.activity.EventDetailsActivity
import com.evbeto.club.view.activity.EventListActivity
import com.evbeto.club.view.activity.FullScreenImageVideoActivity
import com.evbeto.club.view.activity.MovieDetailsActivity
import com.evbeto.club.view.activity.WebViewActivity
import com.evbeto.club.view.model.ActivityModel
import com.evbeto.club.view.model.ImageModel
import com.google.gson.JsonNull
import java.net.URLEncoder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class ActivitiesEventsTest : ClubTest() {
    /**
     * Passes only if the tap starts FullScreenImageVideoActivity with a list of exactly one item,
     * of type image and pointing at the named media file, opened at position 0.
     */
    private fun viewer(a: android.app.Activity, tap: Int, image: String) {
        a.findViewById<View>(tap).performClick()
        val viewer = started(a, FullScreenImageVideoActivity::class.java)
        // The extra comes back as Serializable, so the list is cast first and each element is cast
        // to ImageModel inside the map.
        val list = viewer.getSerializableExtra("imageUrls") as ArrayList<*>
        assertEquals(listOf("image" to media(image)), list.map { (it as ImageModel).type to it.image })
        assertEquals(0, viewer.getIntExtra("position", -1))
    }

    private fun eventRow(type: String, row: Int, vararg titles: String): Intent {
        val list = launch(EventListActivity::class.java, Intent().putExtra("type", type)).get()
        // Type upcoming must title the list Events; any other type, such as recent, must title it
        // Recent Events.
        assertEquals(if (type == "upcoming") "Events" else "Recent Events", list.text(R.id.toolbarTitle))
        // rows waits until the list shows exactly these titles in this order; the chosen row's
        // click must then start EventDetailsActivity.
        return open(list, rows(list, R.id.rvEvent, *titles), row, EventDetailsActivity::class.java)
    }

    @Test
    fun allActivitiesListStripedRowsThatOpenTheActivity() {
        val a = launch(AllActivityActivity::class.java).get()
        val rv = rows(a, R.id.rvAllActivities, "Swimming Lessons", "Tennis Coaching", "Yoga")
        // Row colours alternate: even positions get 0xfff1f5fe and odd ones white, so three rows
        // read pale, white, pale.
        assertEquals(listOf(0xfff1f5fe.toInt(), 0xffffffff.toInt(), 0xfff1f5fe.toInt()),
            (0..2).map { (rv.getChildAt(it).background as ColorDrawable).color })
        val yoga = loaded(ActivityDetailsActivity::class.java, open(a, rv, 2, ActivityDetailsActivity::class.java))
        assertEquals("Yoga", yoga.text(R.id.txtTitle))
        assertEquals(View.VISIBLE, yoga.vis(R.id.txtUnderMaintenance))
        assertEquals(View.GONE, yoga.vis(R.id.btnBookNow))
    }

    @Test
    fun activityDetailsShowTheChargesPageAndBook() {
        // The ActivityModel goes in as the Serializable data extra; with id 51 the screen shows
        // the server's first activity record.
        val a = loaded(ActivityDetailsActivity::class.java, Intent().putExtra("data", ActivityModel().apply { id = "51" }))
        val data = server.data.getAsJsonArray("activities")[0].asJsonObject
        assertEquals("Swimming Lessons", a.text(R.id.txtTitle))
        assertEquals("Swimming Pool", a.text(R.id.txtLocation))
        assertEquals(listOf("charges_per_session", "coaching_charges", "coaching_timings", "activity_timings", "description")
            .joinToString("\n &nbsp") { data[it].asString }, a.html(R.id.webView))
        assertEquals(View.GONE, a.vis(R.id.txtUnderMaintenance))
        checkSlider(a, 2)
        // The query is form encoded: Swimming Lessons becomes Swimming+Lessons and Activity
        // Booking becomes Activity+Booking.
        assertEquals(media("booking.html?EventName=Swimming+Lessons&EventType=Activity+Booking"), bookingUrl(a))

        // Open for booking, but the url comes as null: no Book Now.
        server.data.getAsJsonArray("activities")[0].asJsonObject.add("url", JsonNull.INSTANCE)
        // Relaunching fetches the record again, so this screen sees the url set to null above.
        val noUrl = loaded(ActivityDetailsActivity::class.java, Intent().putExtra("data", ActivityModel().apply { id = "51" }))
        assertEquals(View.GONE, noUrl.vis(R.id.txtUnderMaintenance))
        assertEquals(View.GONE, noUrl.vis(R.id.btnBookNow))
    }

    @Test
    fun eventListsOpenEventDetailsWithRatesAndBooking() {
        eventRow("recent", 0, "Independence Day", "Monsoon Party")
        val a = launch(EventDetailsActivity::class.java, eventRow("upcoming", 0, "Annual Gala Night", "Quiz Night", "General Body Meeting")).get()
        assertEquals(listOf("Annual Gala Night", "20 Dec 2025", "Main Lawn", "Rs. 1200.00", "Rs. 1800.00", "7:30 PM onwards", "Dinner, music and the annual awards."),
            listOf(R.id.txtTitle, R.id.txtDate, R.id.txtVenues, R.id.txtMemberRate, R.id.txtGuestRate, R.id.txtTime, R.id.txtDescription).map { a.text(it) })
        viewer(a, R.id.imgEvent, "event.png")
        assertEquals(media("booking.html?EventName=Annual+Gala+Night&EventType=Event+Booking"), bookingUrl(a))

        val noUrl = launch(EventDetailsActivity::class.java, eventRow("upcoming", 1, "Annual Gala Night", "Quiz Night", "General Body Meeting")).get()
        // The second upcoming event's Book Now is INVISIBLE, so it keeps its space; the activity
        // screen hides its button with GONE instead.
        assertEquals(View.INVISIBLE, noUrl.vis(R.id.btnBookNow))
    }

    @Test
    fun recentEventHidesTitleVenueAndRates() {
        // The eventType extra, set to recent, is added to the intent that the recent list's second
        // row started.
        val intent = eventRow("recent", 1, "Independence Day", "Monsoon Party").putExtra("eventType", "recent")
        val a = launch(EventDetailsActivity::class.java, intent).get()
        // With eventType recent, the title, the venue and both rate rows must all be GONE, while
        // Book Now still shows.
        for (id in listOf(R.id.txtTitle, R.id.linVenues, R.id.linMemberRate, R.id.linGuestRate)) assertEquals(View.GONE, a.vis(id))
        assertEquals("26 Jul 2025", a.text(R.id.txtDate))
        assertEquals("8:00 PM", a.text(R.id.txtTime))
        assertEquals(View.VISIBLE, a.vis(R.id.btnBookNow))
    }

    @Test
    fun moviesOpenDetailsWithTheCinemaLawnDateRule() {
        // The third movie's venue is changed before the list loads, so its details follow the
        // Cinema Lawn date rule.
        server.data.getAsJsonArray("movies")[2].asJsonObject.addProperty("venue", "Cinema Lawn")
        val list = launch(AllMovieActivity::class.java).get()
        val rv = rows(list, R.id.rvMovie, "The Long Voyage", "Midnight Train", "Summer Classics")
        val movie = { row: Int -> launch(MovieDetailsActivity::class.java, open(list, rv, row, MovieDetailsActivity::class.java)).get() }

        // "Cinema Lawn": label "Date : " and the range's first part; a single date stays whole.
        val lawn = movie(0)
        assertEquals(listOf("The Long Voyage", "8:00 PM", "Cinema Lawn", "Date :", "12 Jul 2025"),
            listOf(R.id.txtTitle, R.id.txtTime, R.id.txtVenues, R.id.txtFrom, R.id.txtDate).map { lawn.text(it) })
        assertEquals("26 Jul 2025", movie(2).text(R.id.txtDate))
        viewer(lawn, R.id.imgMovie, "movie.png")
        // EventType MovieBooking has no space, so nothing in it needs encoding.
        assertEquals(media("booking.html?EventName=The+Long+Voyage&EventType=MovieBooking"), bookingUrl(lawn))

        val theatre = movie(1)
        // Any other venue labels the date From : and shows 19 Jul 2025.
        assertEquals(listOf("From :", "19 Jul 2025"), listOf(R.id.txtFrom, R.id.txtDate).map { theatre.text(it) })
        assertEquals(View.INVISIBLE, theatre.vis(R.id.btnBookNow))
    }

    @Test
    fun webViewShowsPdfLinksThroughTheViewerAndBackStepsBackOnlyThere() {
        // The url keeps a raw space in Event Booking, and the screen must load it unchanged.
        val url = media("booking.html?EventName=Gala&EventType=Event Booking")
        val a = launch(WebViewActivity::class.java, Intent().putExtra("url", url)).get()
        val web = a.findViewById<WebView>(R.id.webView)
        val shadow = shadowOf(web)
        val client = shadow.webViewClient
        assertEquals(url, shadow.lastLoadedUrl)
        assertTrue(web.settings.javaScriptEnabled)

        client.onPageStarted(web, url, null)
        assertEquals(View.VISIBLE, a.vis(R.id.relLoading))
        client.onPageFinished(web, url)
        assertEquals(View.GONE, a.vis(R.id.relLoading))

        shadow.setCanGoBack(true)
        // Presses Back and checks the running total of goBack calls, not just the calls made by
        // this press.
        val back = { n: Int -> a.onBackPressed(); assertEquals(n, shadow.goBackInvocations) }
        // A page opened on the viewer (first load: only onPageStarted sees it): Back steps back.
        client.onPageStarted(web, "https://docs.google.com/gview?embedded=true&url=" + media("rules.pdf"), null)
        back(1)
        for (link in listOf(media("notes.txt"), media("rules.Pdf"))) {
            // A .txt link and a mixed-case .Pdf link are both loaded as they are.
            // shouldOverrideUrlLoading returns true, so the client loads them itself.
            assertTrue(client.shouldOverrideUrlLoading(web, link))
            assertEquals(link, shadow.lastLoadedUrl)
        }
        for (pdf in listOf(media("rules.pdf"), media("rules.PDF"))) {
            assertTrue(client.shouldOverrideUrlLoading(web, pdf))
            // Only .pdf and .PDF go through the viewer, with the link URL-encoded; for example, :
            // becomes %3A and / becomes %2F.
            assertEquals("https://docs.google.com/gview?embedded=true&url=" + URLEncoder.encode(pdf, "UTF-8"), shadow.lastLoadedUrl)
        }
        // The last link went through the viewer, so Back steps back again. The total reaches 2 and
        // the screen stays open.
        back(2)
        assertFalse(a.isFinishing)
        // Back on a plain page: Back closes the screen.
        client.onPageStarted(web, url, null)
        // The total stays 2: on a plain page Back calls no goBack and finishes the screen.
        back(2)
        assertTrue(a.isFinishing)
    }
}
