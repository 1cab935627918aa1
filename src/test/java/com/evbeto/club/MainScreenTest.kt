/*
 * Exercises MainActivity and its Home fragment through real view events: tab clicks, More menu
 * rows, the back dialog, and pager and carousel touches. The helpers are thin: v finds a view,
 * started returns the next started Intent, and opens asserts its target class and returns it for
 * extra checks. tap sends synthetic MotionEvents, and tapRow first waits for layout so it can aim
 * at a row's centre. Many tests edit server.data before main() or home() to shape what the screen
 * receives.
 */
package com.evbeto.club

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.evbeto.club.common.PrefsUtils
import com.evbeto.club.view.activity.*
import com.evbeto.club.view.fragment.*
import com.evbeto.club.view.model.ActivityModel
import com.evbeto.club.view.model.ImageModel
import com.evbeto.club.view.model.LatestMovieModel
import com.evbeto.club.view.model.RecentEventModel
import com.google.android.material.chip.ChipGroup
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** MainActivity's tabs, More menu, back, and the Home tab's blocks. Wide screen: every carousel row is on screen. */
@Config(qualifiers = "w1000dp-h800dp-mdpi")
class MainScreenTest : ClubTest() {
    /**
     * icons, labels, active and normal are indexed by tab: 0 Home, 1 news feed, 2 Notification, 3
     * Profile.
     */
    private val icons = intArrayOf(R.id.imgBottomNavHome, R.id.imgBottomNavNewsFeed, R.id.imgBottomNavNotification, R.id.imgBottomNavProfile)
    private val labels = intArrayOf(R.id.txtBottomNavHome, R.id.txtBottomNavNewsFeed, R.id.txtBottomNavNotification, R.id.txtBottomNavProfile)
    private val active = intArrayOf(R.drawable.ic_home_active, R.drawable.ic_newsfeed_active, R.drawable.ic_notification_active, R.drawable.ic_profile_active)
    private val normal = intArrayOf(R.drawable.ic_home_normal, R.drawable.ic_newsfeed_normal, R.drawable.ic_notification_normal, R.drawable.ic_profile_normal)

    /**
     * The default "splash" matches the extra that SplashActivity sends.
     */
    private fun main(from: String = "splash") = launch(MainActivity::class.java, Intent().putExtra("from", from)).get()

    /**
     * Waits for menu chips, which show that the Home answer has arrived.
     */
    private fun home(): MainActivity = main().also { a -> assertTrue(waitUntil { a.v<ChipGroup>(R.id.cgHomeMenu).childCount > 0 }) }

    private fun <T : View> MainActivity.v(id: Int): T = findViewById(id)

    private fun MainActivity.click(id: Int) = v<View>(id).performClick()

    private fun MainActivity.started(): Intent? = nextStarted(this)

    private fun MainActivity.rv(id: Int) = v<RecyclerView>(id)

    /** Only tab [i] is highlighted, its fragment is in frame, the toolbar says [title] (null: hidden). */
    private fun assertTab(a: MainActivity, i: Int, fragment: Class<*>, title: String?) {
        // For each of the four tabs, the selected one has the active drawable and colorPrimary,
        // and every other tab has the normal drawable and colorTextNormal.
        for (j in 0..3) {
            assertEquals(if (i == j) active[j] else normal[j], shadowOf(a.v<ImageView>(icons[j]).drawable).createdFromResId)
            assertEquals(ContextCompat.getColor(a, if (i == j) R.color.colorPrimary else R.color.colorTextNormal), a.v<TextView>(labels[j]).currentTextColor)
        }
        assertTrue(fragment.isInstance(a.supportFragmentManager.findFragmentById(R.id.frame)))
        // A null title means the toolbar is GONE, as on Home.
        assertEquals(title == null, a.v<View>(R.id.toolbar).visibility == View.GONE)
        if (title != null) assertEquals(title, a.v<TextView>(R.id.toolbarTitle).text.toString())
    }

    /** Down, then up moved by [dx] px after [holdMillis]; what it started. The app times it by the wall clock: a down
     *  and cancel first load the classes of the path, and a quick tap the machine stalled is tried again. */
    private fun tap(a: MainActivity, v: View, x: Float, y: Float, dx: Float = 0f, holdMillis: Long = 0): Intent? {
        // The loop returns on the first try that starts something. A held touch is tried once, a
        // quick one up to three times, and null means every try started nothing; the negative
        // assertions rely on that.
        repeat(if (holdMillis > 0) 1 else 3) {
            val t = SystemClock.uptimeMillis()
            // The cancel ends the first gesture, so the second DOWN begins a fresh one that the UP
            // completes.
            for (action in intArrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_DOWN)) {
                v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0))
            }
            if (holdMillis > 0) Thread.sleep(holdMillis)
            // The UP lands dx pixels to the right; with dx 0 it is a plain tap.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x + dx, y, 0))
            a.started()?.let { return it }
        }
        return null
    }

    private fun tapRow(a: MainActivity, rv: RecyclerView, pos: Int, dx: Float = 0f, holdMillis: Long = 0): Intent? {
        // Waits until layout is done and the row is attached, so its bounds are final.
        assertTrue(waitUntil { !rv.isLayoutRequested && rv.layoutManager!!.findViewByPosition(pos) != null })
        val row = rv.layoutManager!!.findViewByPosition(pos)!!
        // Aims at the row's centre in RecyclerView coordinates, because the events go to the
        // RecyclerView and not to the row.
        return tap(a, rv, row.left + row.width / 2f, row.top + row.height / 2f, dx, holdMillis)
    }

    /**
     * Fails on a null Intent or a different class, and returns the Intent for extra checks.
     */
    private fun Intent?.opens(cls: Class<*>): Intent = this!!.also { assertEquals(cls.name, it.component!!.className) }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-mdpi")
    fun tabsSwapFragmentTitleAndHighlight() {
        val a = main()
        // Each label fits on one line at 360dp.
        assertTrue(waitUntil { a.v<TextView>(labels[2]).width > 0 })
        // All four labels and More must fit on one line with nothing ellipsized.
        for (id in labels + R.id.txtBottomNavMore) a.v<TextView>(id).layout.let { assertTrue(it.lineCount == 1 && it.getEllipsisCount(0) == 0) }
        assertTab(a, 0, HomeFragment::class.java, null)
        val tabs = intArrayOf(R.id.linBottomNavHome, R.id.linBottomNavTimeLine, R.id.linBottomNavNotification, R.id.linBottomNavProfile)
        val fragments = listOf(HomeFragment::class.java, TimeLineFragment::class.java, MessageFragment::class.java, ProfileFragment::class.java)
        val titles = listOf(null, "Timeline", "Notification", "Profile")
        // The order 1, 2, 3, 0, 2 visits every tab, returns to Home, then leaves it again, so
        // switches both to and from Home are checked.
        for (i in intArrayOf(1, 2, 3, 0, 2)) {
            a.click(tabs[i])
            // Runs pending transactions so the frame holds the new fragment before the assertions.
            a.supportFragmentManager.executePendingTransactions()
            assertTab(a, i, fragments[i], titles[i])
            // Tapping the current tab keeps its fragment.
            val shown = a.supportFragmentManager.findFragmentById(R.id.frame)
            a.click(tabs[i])
            a.supportFragmentManager.executePendingTransactions()
            assertSame(shown, a.supportFragmentManager.findFragmentById(R.id.frame))
        }
        // Opened from a push: the Notification tab, which then behaves as when tapped.
        val n = main("notification")
        assertTab(n, 2, MessageFragment::class.java, "Notification")
        val messages = n.supportFragmentManager.findFragmentById(R.id.frame)
        n.click(R.id.linBottomNavNotification)
        n.supportFragmentManager.executePendingTransactions()
        assertSame(messages, n.supportFragmentManager.findFragmentById(R.id.frame))
        n.click(R.id.linBottomNavHome)
        n.supportFragmentManager.executePendingTransactions()
        assertTab(n, 0, HomeFragment::class.java, null)
    }

    @Test
    fun moreMenuRowsOpenTheirScreensOverlayCloses() {
        val a = main()
        val menu = a.v<android.view.ViewGroup>(R.id.linMenu)
        // Three rows appear once the More list has loaded.
        assertTrue(waitUntil { menu.childCount == 3 })
        assertEquals(listOf("About Club", "Rules & Bye-laws", "Dress Code"), (0..2).map { (menu.getChildAt(it) as TextView).text.toString() })
        a.click(R.id.linBottomNavMore)
        assertTrue(a.v<View>(R.id.expandableLayout).isShown && a.v<View>(R.id.layoutTransparency).isShown)
        // Tapping the overlay closes both the menu and the overlay.
        a.click(R.id.layoutTransparency)
        assertFalse(a.v<View>(R.id.expandableLayout).isShown || a.v<View>(R.id.layoutTransparency).isShown)
        a.click(R.id.linBottomNavMore)
        menu.getChildAt(0).performClick()
        assertFalse(a.v<View>(R.id.expandableLayout).isShown)
        // About Club opens ClubInfoActivity with id and title. Rules & Bye-laws opens
        // TheClubActivity with id "2" and no title.
        a.started().opens(ClubInfoActivity::class.java).let { assertEquals("1", it.getStringExtra("id")); assertEquals("About Club", it.getStringExtra("title")) }
        a.click(R.id.linBottomNavMore)
        menu.getChildAt(1).performClick()
        a.started().opens(TheClubActivity::class.java).let { assertEquals("2", it.getStringExtra("id")); assertFalse(it.hasExtra("title")) }

        // No items: a toast, no menu.
        server.data.add("menus", JsonArray())
        // With an empty menus array, More shows a toast and does not open.
        val empty = main()
        assertTrue(waitUntil { empty.v<View>(R.id.viewDot).visibility == View.VISIBLE }) // more_list answered
        empty.click(R.id.linBottomNavMore)
        assertEquals("No More Item Found", ShadowToast.getTextOfLatestToast())
        assertFalse(empty.v<View>(R.id.expandableLayout).isShown)
    }

    @Test
    fun unreadDotShowsOnlyWhenTotalIsAboveStoredCount() {
        val prefs = PrefsUtils(RuntimeEnvironment.getApplication())
        // Stores the count before each launch and waits for the menu rows, so the unread-count
        // answer has also been handled.
        val openWith = { stored: Int ->
            prefs.messageCount = stored
            val a = main()
            assertTrue(waitUntil { a.v<android.view.ViewGroup>(R.id.linMenu).childCount > 0 })
            a
        }
        // The stand-in reports total_message 3: equal or fewer stays hidden.
        assertEquals(View.GONE, openWith(3).v<View>(R.id.viewDot).visibility)
        // A stored 4, above the total, also hides the dot; it shows only when the total is higher
        // than the stored count.
        assertEquals(View.GONE, openWith(4).v<View>(R.id.viewDot).visibility)
        val a = openWith(2)
        assertEquals(View.VISIBLE, a.v<View>(R.id.viewDot).visibility)
        // Opening the Notification tab hides it and stores the count it shows.
        a.click(R.id.linBottomNavNotification)
        assertEquals(View.GONE, a.v<View>(R.id.viewDot).visibility)
        // The stored count becomes the total of 3, so reopening with 3 leaves the dot hidden.
        assertTrue(waitUntil { prefs.messageCount == 3 })
        assertEquals(View.GONE, openWith(3).v<View>(R.id.viewDot).visibility)
    }

    @Test
    fun backOnHomeAsksOnceYesFinishesNoStays() {
        val a = home()
        // Waiting for the movie rows makes sure Home content has loaded before back is pressed.
        assertTrue(waitUntil { a.rv(R.id.rvMovies).childCount == 3 })
        // One dialog: Glide, loaded through the application context, adds no fragment for the loop to ask for.
        for (yes in listOf(false, true)) {
            // Counting the shown dialogs checks that each back press adds exactly one.
            val before = ShadowDialog.getShownDialogs().size
            a.onBackPressed()
            assertEquals(before + 1, ShadowDialog.getShownDialogs().size)
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            assertEquals("Are you sure you want  to exit app?", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
            dialog.getButton(if (yes) DialogInterface.BUTTON_POSITIVE else DialogInterface.BUTTON_NEGATIVE).performClick()
            // Runs the button's handler on the main looper before the checks.
            shadowOf(Looper.getMainLooper()).idle()
            assertFalse(dialog.isShowing)
            // "No" comes first and leaves the same activity open for the "yes" round.
            assertEquals(yes, a.isFinishing)
        }
    }

    @Test
    fun sliderDotsFollowPageAndTapOpensViewerAtPage() {
        val a = home()
        val pager = a.v<ViewPager>(R.id.vpSliderImage)
        val dots = a.v<android.view.ViewGroup>(R.id.linIndicator)
        // Gives the indexes of the dots whose background is the selected drawable.
        val selected = { (0 until dots.childCount).filter { shadowOf(dots.getChildAt(it).background).createdFromResId == R.drawable.circle_selected_white } }
        assertEquals(3, pager.adapter!!.count)
        assertEquals(3, dots.childCount)
        assertEquals(listOf(0), selected())
        // Setting the page moves the selected dot at once, without idling.
        pager.currentItem = 2
        assertEquals(listOf(2), selected())
        // Auto-advance: 2, a still tick, then back to 0.
        assertTrue(waitUntil(stepMillis = 500) { pager.currentItem == 0 })
        assertEquals(listOf(0), selected())
        pager.setCurrentItem(1, false) // a finished swipe: nothing settling for the touch to catch
        // A held or moved touch is no tap.
        assertNull(tap(a, pager, 100f, 100f, holdMillis = 120) ?: tap(a, pager, 100f, 100f, dx = 12f))
        val viewer = tap(a, pager, 100f, 100f).opens(FullScreenImageVideoActivity::class.java)
        // The viewer opens at page 1, the page set above.
        assertEquals(1, viewer.getIntExtra("position", -1))
        // Images are compared by file name, so the media base does not matter.
        assertEquals(listOf("slide1.png", "slide2.png", "slide3.png"),
            (viewer.getSerializableExtra("imageUrls") as ArrayList<ImageModel>).map { it.image!!.substringAfterLast('/') })
    }

    @Test
    fun menuChipsRouteInRuleOrder() {
        // Photo Gallery also gets id "0", and the id "0" menus get a sub-menu: the earlier rule wins.
        val menus = server.data.getAsJsonArray("menus")
        // Gives Photo Gallery the id "0".
        menus.map { it.asJsonObject }.first { it.get("menu").asString == "Photo Gallery" }.addProperty("id", "0")
        // Adds a child menu under "0", so the "0" menus now have a sub-menu.
        menus.add(JsonObject().apply { addProperty("id", "01"); addProperty("menu", "Issues"); addProperty("parent", "0") })
        val a = home()
        val chips = a.v<ChipGroup>(R.id.cgHomeMenu)
        // Clicks the chip with that exact text and returns what it started.
        val chip = { text: String -> (0 until chips.childCount).map { chips.getChildAt(it) as TextView }.first { it.text == text }.performClick(); a.started() }
        chip("Photo Gallery").opens(PhotoGalleyActivity::class.java)
        // Evbeto World sends its title as both title and fileName, plus the PDF's media URL.
        chip("Evbeto World").opens(EvbetoWorldDetailsActivity::class.java).let {
            assertEquals("Evbeto World", it.getStringExtra("title"))
            assertEquals("Evbeto World", it.getStringExtra("fileName"))
            assertEquals(media("evbeto_world.pdf"), it.getStringExtra("fileUrl"))
        }
        chip("About Club").opens(ClubInfoActivity::class.java).let { assertEquals("1", it.getStringExtra("id")); assertEquals("About Club", it.getStringExtra("title")) }
        chip("Dress Code").opens(TheClubActivity::class.java).let { assertEquals("3", it.getStringExtra("id")) }
    }

    @Test
    fun moviesEventsToggleSwapsListTapsAndViewAll() {
        val a = home()
        val rv = a.rv(R.id.rvMovies)
        // The Movies list starts with three rows.
        assertEquals(3, rv.adapter!!.itemCount)
        tapRow(a, rv, 0).opens(MovieDetailsActivity::class.java).let {
            assertEquals("The Long Voyage", (it.getSerializableExtra("latestMovieModel") as LatestMovieModel).name)
        }
        assertNull(tapRow(a, rv, 2)) // is_movie "N"
        a.click(R.id.txtViewAllMovieEvent)
        a.started().opens(AllMovieActivity::class.java)

        // linEvents switches the same RecyclerView to events; the first row's title shows when the
        // switch is done.
        a.click(R.id.linEvents)
        assertTrue(waitUntil { rv.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.txtTitle)?.text == "Annual Gala Night" })
        tapRow(a, rv, 0).opens(EventDetailsActivity::class.java).let {
            assertEquals("latest", it.getStringExtra("eventType"))
            assertEquals("Annual Gala Night", (it.getSerializableExtra("latestEventModel") as RecentEventModel).name)
        }
        assertNull(tapRow(a, rv, 2)) // is_event "N"
        a.click(R.id.txtViewAllMovieEvent)
        // In events mode, View All opens upcoming events; in movies mode it opens
        // AllMovieActivity.
        assertEquals("upcoming", a.started().opens(EventListActivity::class.java).getStringExtra("type"))

        a.click(R.id.linMovies)
        assertTrue(waitUntil { rv.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.txtTitle)?.text == "The Long Voyage" })
        a.click(R.id.txtViewAllMovieEvent)
        a.started().opens(AllMovieActivity::class.java)
    }

    @Test
    fun facilitiesActivitiesAndRecentEventsOpenTheirScreens() {
        val a = home()
        val facilities = a.rv(R.id.rvFacility)
        // Facility cards send the ids used by the list: "" for Amenities and "21" for Sports
        // Complex.
        val expected = listOf("-1" to "Rooms", "" to "Amenities", "-3" to "Restaurants", "21" to "Sports Complex")
        // Four cards; with one facility removed and amenity tags stripped, the next test gets two.
        assertEquals(expected.size, facilities.adapter!!.itemCount)
        expected.forEachIndexed { i, (id, name) ->
            tapRow(a, facilities, i).opens(AmenityListActivity::class.java).let { assertEquals(id, it.getStringExtra("id")); assertEquals(name, it.getStringExtra("name")) }
        }
        // The second activity row carries an ActivityModel with id "52".
        assertEquals("52", (tapRow(a, a.rv(R.id.rvActivities), 1).opens(ActivityDetailsActivity::class.java).getSerializableExtra("data") as ActivityModel).id)
        a.click(R.id.txtViewAllActivity)
        a.started().opens(AllActivityActivity::class.java)

        val recent = a.rv(R.id.rvRecentEvent)
        // rlRecent is visible while recent events exist; the last test hides it by removing them.
        assertEquals(View.VISIBLE, a.v<View>(R.id.rlRecent).visibility)
        tapRow(a, recent, 1).opens(EventDetailsActivity::class.java).let {
            assertEquals("recent", it.getStringExtra("eventType"))
            assertEquals("Monsoon Party", (it.getSerializableExtra("latestEventModel") as RecentEventModel).name)
        }
        // The row shows the time as plain text.
        assertEquals("8:00 PM", recent.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.txtTime).text.toString())
        a.click(R.id.txtViewAllEvent)
        assertEquals("recent", a.started().opens(EventListActivity::class.java).getStringExtra("type"))
    }

    @Test
    fun fewerThanThreeFacilitiesShowAndTapsBesideTheCardsOpenNothing() {
        // Removes the third facility, and removing every amenity tag drops the tagged card,
        // leaving two.
        val facilities = server.data.getAsJsonArray("facilities")
        facilities.remove(2)
        server.data.getAsJsonArray("amenities").forEach { it.asJsonObject.remove("tag") }
        val a = home()
        val rv = a.rv(R.id.rvFacility)
        assertEquals(2, rv.adapter!!.itemCount)
        assertTrue(waitUntil { !rv.isLayoutRequested && rv.childCount == 2 })
        // The wide screen leaves room after the two cards.
        assertNull(tap(a, rv, rv.width - 10f, rv.getChildAt(0).height / 2f))
        // Row 1 is still Amenities with an empty id.
        tapRow(a, rv, 1).opens(AmenityListActivity::class.java).let { assertEquals("", it.getStringExtra("id")) }
    }

    @Test
    fun aSecondHomeAnswerLeavesOneTimerPerBlockThatStopsWithTheTab() {
        val a = home()
        val home = a.supportFragmentManager.findFragmentById(R.id.frame) as HomeFragment
        // Setting the same value again re-delivers the Home answer, as a second response would.
        home.mHomeViewModel.mSliderAndMenuData.value = home.mHomeViewModel.mSliderAndMenuData.value
        a.click(R.id.linBottomNavTimeLine)
        a.supportFragmentManager.executePendingTransactions()
        // After switching tabs, ten idle seconds must not move the slider. That means the Home
        // timers stopped, and no extra timer from the repeated answer is still running.
        val at = home.currentItem
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10))
        assertEquals(at, home.currentItem)
    }

    @Test
    fun carouselTapRuleAndEmptyRecentBlock() {
        val events = server.data.getAsJsonArray("events")
        // filter copies the matching elements first, so removing them does not change the array
        // while it is being iterated.
        events.filter { it.asJsonObject.get("type").asString == "recent" }.forEach { events.remove(it) }
        val a = home()
        assertEquals(View.GONE, a.v<View>(R.id.rlRecent).visibility)
        val rv = a.rv(R.id.rvActivities)
        // Under 10 px and under 100 ms is a tap; 10 px or a 120 ms hold is not.
        tapRow(a, rv, 0, dx = 9f).opens(ActivityDetailsActivity::class.java)
        assertNull(tapRow(a, rv, 0, dx = 10f))
        assertNull(tapRow(a, rv, 0, dx = -12f))
        assertNull(tapRow(a, rv, 0, holdMillis = 120))
        // Row 2 also opens its details when tapped without movement.
        tapRow(a, rv, 2).opens(ActivityDetailsActivity::class.java)
    }
}
