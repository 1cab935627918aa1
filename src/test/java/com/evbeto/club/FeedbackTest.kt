/*
 * Drives the Feedback page of ContactUsActivity. Send checks the seven inputs, and valid input
 * builds a mailto Intent to the club's contact email. fields and values are index-aligned, and the
 * error test depends on the same order for its bad and errors lists. feedbackTab waits for the
 * contact answer before it switches the pager to page 1.
 */
package com.evbeto.club

import android.content.Intent
import android.widget.EditText
import androidx.viewpager.widget.ViewPager
import com.evbeto.club.view.activity.ContactUsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class FeedbackTest : ClubTest() {
    /**
     * This order is shared by values, bad and errors below; reordering one list breaks the others.
     */
    private val fields = intArrayOf(
        R.id.etMemberShipNumber, R.id.etMemberShipName, R.id.etMobile, R.id.etSubject,
        R.id.etEmailId, R.id.etFacilities, R.id.etMessage
    )
    private val values = listOf("M-101", "Asha Rao", "9876543210", "Pool hours", "asha@mail.example", "Swimming Pool", "Open earlier?")

    private fun feedbackTab(): ContactUsActivity {
        val activity = launch(ContactUsActivity::class.java).get()
        // Waits for txtEmail to fill, which shows the contact answer has arrived.
        waitUntil { activity.findViewById<android.widget.TextView>(R.id.txtEmail).text.isNotEmpty() }
        activity.findViewById<android.view.View>(R.id.linFeedBack).performClick()
        // Page 1 of the pager is the feedback form.
        waitUntil { activity.findViewById<ViewPager>(R.id.viewpager).currentItem == 1 }
        return activity
    }

    @Test
    fun sendWithEmptyFieldsMarksEveryField() {
        val activity = feedbackTab()
        activity.findViewById<android.view.View>(R.id.btnSend).performClick()
        // Every empty field gets an error in one pass; validation does not stop at the first one.
        for (id in fields) assertNotNull(activity.findViewById<EditText>(id).error)
        assertNull(nextStarted(activity))
    }

    @Test
    fun sendWithGoodValuesOpensMailToTheClub() {
        val activity = feedbackTab()
        fields.forEachIndexed { i, id -> activity.findViewById<EditText>(id).setText(values[i]) }
        activity.findViewById<android.view.View>(R.id.btnSend).performClick()
        // A valid send leaves no error on any field.
        for (id in fields) assertNull(activity.findViewById<EditText>(id).error)
        val mail = nextStarted(activity)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        // The recipient is the email in server.data's contact object.
        assertEquals("mailto:" + server.data.getAsJsonObject("contact").get("email").asString, mail.dataString)
        assertEquals("Pool hours", mail.getStringExtra(Intent.EXTRA_SUBJECT))
        // The body lists the fields in a fixed order as "Label : value" lines joined by newlines.
        // The subject goes only in EXTRA_SUBJECT, not in the body.
        assertEquals(
            "Membership Number : M-101\nName : Asha Rao\nMobile : 9876543210\nEmail : asha@mail.example\n" +
                "Facility : Swimming Pool\nMessage : Open earlier?",
            mail.getStringExtra(Intent.EXTRA_TEXT)
        )
    }

    @Test
    fun eachBadFieldAloneIsMarkedAndNoMailAppGivesAToast() {
        val activity = feedbackTab()
        // Blank strings count as empty. "98ab" and "asha@mail" are rejected even though they are
        // not blank, and they get the same "Please enter" messages.
        val bad = listOf("  ", "  ", "98ab", "  ", "asha@mail", "  ", "  ")
        val errors = listOf(
            "Please enter membership number", "Please enter membership name", "Please enter mobile number",
            "Please enter subject", "Please enter email address", "Please enter facility", "Please enter message"
        )
        // Each pass makes only one field bad and clears every error first, so an error left from
        // an earlier pass cannot satisfy the check.
        fields.forEachIndexed { wrong, wrongId ->
            fields.forEachIndexed { i, id ->
                activity.findViewById<EditText>(id).apply { setText(if (i == wrong) bad[i] else values[i]); error = null }
            }
            activity.findViewById<android.view.View>(R.id.btnSend).performClick()
            // Exactly one field carries an error, and its message sits at the same index in
            // errors.
            for (id in fields) assertEquals(if (id == wrongId) errors[wrong] else null, activity.findViewById<EditText>(id).error?.toString())
            assertNull(nextStarted(activity))
        }
        // Good input, but no app takes the mail.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        fields.forEachIndexed { i, id -> activity.findViewById<EditText>(id).setText(values[i]) }
        activity.findViewById<android.view.View>(R.id.btnSend).performClick()
        assertEquals("No App Available", ShadowToast.getTextOfLatestToast())
        assertNull(nextStarted(activity))
    }
}
