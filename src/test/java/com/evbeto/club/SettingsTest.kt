/*
 * Walks the settings screen to About and Contact Us, then checks Contact Us itself. It reads the
 * contact details and contact rows loaded from the test server's data. It also checks the Info and
 * Feedback tabs, whose highlight must follow the pager whether a tap or a drag moves it. text
 * reads a TextView's content as a String for comparison.
 */
package com.evbeto.club

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.evbeto.club.view.activity.AboutActivity
import com.evbeto.club.view.activity.ContactUsActivity
import com.evbeto.club.view.activity.SettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class SettingsTest : ClubTest() {
    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    @Test
    fun settingsOpenAboutAndContactUs() {
        val settings = launch(SettingsActivity::class.java).get()
        settings.findViewById<View>(R.id.linAboutApp).performClick()
        // About is launched from the intent that Settings started, and its name and version come
        // from its layout.
        val about = launch(AboutActivity::class.java, nextStarted(settings)!!).get()
        assertEquals("Evbeto Club", text(about.window.decorView, R.id.txtAppName))
        assertEquals("Version 1.6", text(about.window.decorView, R.id.txtVersion))
        navigateUp(about)
        assertTrue(about.isFinishing)
        settings.findViewById<View>(R.id.linContactUs).performClick()
        // Contact Us is only checked as the started class; the next test opens it directly.
        assertEquals(ContactUsActivity::class.java.name, nextStarted(settings)!!.component!!.className)
        navigateUp(settings)
        assertTrue(settings.isFinishing)
    }

    @Test
    fun contactInfoTabAndTabsByTapAndSwipe() {
        val contact = launch(ContactUsActivity::class.java).get()
        val root = contact.window.decorView
        val rows = contact.findViewById<RecyclerView>(R.id.rvContact)
        // The details and the rows load asynchronously, and three rows mark the end of the load.
        assertTrue(waitUntil { rows.childCount == 3 })
        // Expected values come from the same JSON the server serves, so the check follows changes
        // to that data.
        val info = server.data.getAsJsonObject("contact")
        for ((id, key) in listOf(R.id.txtAddress to "address", R.id.txtMobile to "mobile", R.id.txtEmail to "email", R.id.txtWebSite to "website"))
            assertEquals(info.get(key).asString, text(root, id))
        assertEquals(View.VISIBLE, contact.findViewById<View>(R.id.svMain).visibility)
        // Once loaded, the content is shown and the progress bar is GONE rather than merely
        // invisible.
        assertEquals(View.GONE, contact.findViewById<View>(R.id.progressBar).visibility)
        assertEquals(listOf("Secretary", "secretary@club.example"), listOf(text(rows.getChildAt(0), R.id.txtName), text(rows.getChildAt(0), R.id.txtEmail)))

        val pager = contact.findViewById<ViewPager>(R.id.viewpager)
        val tabs = listOf(R.id.linInfo, R.id.linFeedBack).map { contact.findViewById<View>(it) }
        // A tab counts as highlighted only when its background is a ColorDrawable of exactly that
        // colour; any other background reads as 0 and therefore as not highlighted.
        fun highlighted() = tabs.map { ((it.background as? ColorDrawable)?.color ?: 0) == 0xFFD8DCE4.toInt() }
        assertEquals(listOf(true, false), highlighted())
        tabs[1].performClick()
        assertEquals(1, pager.currentItem)
        assertEquals(listOf(false, true), highlighted())
        // A swipe back to the Info page moves the highlight too.
        pager.beginFakeDrag()
        // A rightward drag of 80% of the width passes the halfway point, so the pager settles on
        // page 0 when released.
        pager.fakeDragBy(pager.width * 0.8f)
        pager.endFakeDrag()
        assertTrue(waitUntil { pager.currentItem == 0 })
        assertEquals(listOf(true, false), highlighted())
        navigateUp(contact)
        assertTrue(contact.isFinishing)
    }
}
