/*
 * Checks the amenity list and the room, restaurant and amenity detail screens against the JSON in
 * server.data, which some tests edit before the launch they want to affect. details puts an "id"
 * extra on an Intent and hands it to loaded. list launches AmenityListActivity with "id" and
 * "name" extras. The detail tests take the expected visibility and text from the same JSON record
 * the screen shows, so the assertions follow the data instead of fixed strings. Row containers are
 * found by their lin ids or as a value view's parent, and the tests check their visibility apart
 * from the value text.
 */
package com.evbeto.club

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.widget.TextView
import com.evbeto.club.view.activity.AmenityDetailsActivity
import com.evbeto.club.view.activity.AmenityListActivity
import com.evbeto.club.view.activity.RestaurantDetailsActivity
import com.evbeto.club.view.activity.RoomDetailsActivity
import com.google.gson.JsonNull
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class FacilitiesTest : ClubTest() {
    /**
     * The id travels as a String extra. An id that matches no record, such as "99" in the last
     * test, leaves svMain INVISIBLE.
     */
    private fun <T : Activity> details(cls: Class<T>, id: String) = loaded(cls, Intent().putExtra("id", id))

    /**
     * Returns the activity straight from launch(...).get(); callers then pass the expected row
     * titles, in order, to rows().
     */
    private fun list(id: String, name: String) = launch(AmenityListActivity::class.java, Intent().putExtra("id", id).putExtra("name", name)).get()

    @Test
    fun amenityListOpensRoomsRestaurantsAndAmenityLevels() {
        // "-1" lists rooms and "-3" restaurants, the same ids the Home facility cards send in
        // MainScreenTest.
        val rooms = list("-1", "Rooms")
        assertEquals("Rooms", rooms.text(R.id.toolbarTitle))
        // Position 1 is the second row, Garden Cottage, so its id "32" and its name travel as
        // extras to RoomDetailsActivity.
        val room = open(rooms, rows(rooms, R.id.rvAmenity, "Deluxe Room", "Garden Cottage", "Executive Suite"), 1, RoomDetailsActivity::class.java)
        assertEquals("32", room.getStringExtra("id"))
        assertEquals("Garden Cottage", room.getStringExtra("name"))

        val food = list("-3", "Restaurants")
        // Position 2 is Bar Lounge with id "43", the restaurant that the restaurant test shows as
        // under maintenance, so a closed restaurant is still listed and still opens.
        val restaurant = open(food, rows(food, R.id.rvAmenity, "The Terrace", "Coffee Shop", "Bar Lounge"), 2, RestaurantDetailsActivity::class.java)
        assertEquals("43", restaurant.getStringExtra("id"))

        // Home's amenities facility comes with id "": the top level; "Y" rows load their level in place.
        val amenities = list("", "Amenities")
        val top = rows(amenities, R.id.rvAmenity, "Sports Complex", "Banquet Hall", "Library")
        assertEquals("22", open(amenities, top, 1, AmenityDetailsActivity::class.java).getStringExtra("id"))
        // Row 0, Sports Complex, is a level row. Clicking it starts no activity, and the same
        // rvAmenity is then expected to hold Swimming Pool and Tennis Court.
        top.getChildAt(0).performClick()
        assertNull(nextStarted(amenities))
        val sub = open(amenities, rows(amenities, R.id.rvAmenity, "Swimming Pool", "Tennis Court"), 0, AmenityDetailsActivity::class.java)
        assertEquals("211", sub.getStringExtra("id"))
        // A sub-level detail carries extraId as an empty string; the test pins that value and
        // nothing more.
        assertEquals("", sub.getStringExtra("extraId"))
    }

    @Test
    fun roomDetailsHideEmptyRowsAndBookTheRoom() {
        // keys, rowIds and valueIds are parallel lists of twelve. Index i links a JSON field to
        // its row container and its value TextView, so all three must keep the same order and
        // length.
        val keys = listOf("member_tariff", "guest_tariff", "temp_memb_fee", "temp_guest_fee", "luxury_memb_tax", "luxury_guest_tax",
            "memb_gst", "guest_gst", "member_total", "guest_total", "member_advance", "guest_advance")
        val rowIds = listOf(R.id.linMembertariff, R.id.linGuestTariff, R.id.linTempMemberFee, R.id.linTempGuestFee, R.id.linLuxuryMemberTax,
            R.id.linLuxuryGuestTax, R.id.linMemberGST, R.id.linGuestGST, R.id.linMemberTotal, R.id.linGuestTotal, R.id.linMemberAdvance, R.id.linGuestAdvance)
        val valueIds = listOf(R.id.txtMemberTariff, R.id.txtGuestTariff, R.id.txtTempMemberFee, R.id.txtTempGuestFee, R.id.txtLuxuryMemberTax,
            R.id.txtLuxuryGuestTax, R.id.txtMemberGST, R.id.txtGuestGST, R.id.txtMemberTotal, R.id.txtGuestTotal, R.id.txtMemberAdvance, R.id.txtGuestAdvance)
        // Deluxe Room has every value, Garden Cottage some "".
        val (a, _) = server.data.getAsJsonArray("rooms").map { it.asJsonObject }.take(2).map { room ->
            val a = details(RoomDetailsActivity::class.java, room["id"].asString)
            // For each field, "" must give GONE on the row, and any other string must show the row
            // with that exact text. For example, an empty guest_gst leaves linGuestGST GONE and
            // txtGuestGST is not checked.
            keys.forEachIndexed { i, key ->
                val value = room[key].asString
                assertEquals(key, if (value.isEmpty()) View.GONE else View.VISIBLE, a.vis(rowIds[i]))
                if (value.isNotEmpty()) assertEquals(value, a.text(valueIds[i]))
            }
            // The destructuring keeps only the first room's activity (Deluxe Room) for the checks
            // that follow.
            a
        }
        // A visible svMain means the id matched a record; compare the INVISIBLE result for "99".
        assertEquals(View.VISIBLE, a.vis(R.id.svMain))
        assertEquals("Deluxe Room", a.text(R.id.txtTitle))
        assertEquals("Main Building, First Floor", a.text(R.id.txtLocation))
        assertEquals("<p>A quiet double room with a garden view.</p>", a.html(R.id.webViewDetails))
        assertEquals(View.GONE, a.vis(R.id.txtUnderMaintenance))
        checkSlider(a, 2)
        // The booking URL is the media base plus the title and a booking type, form-encoded, so
        // spaces become "+".
        assertEquals(media("booking.html?EventName=Deluxe+Room&EventType=Room+Booking"), bookingUrl(a))

        // Room "33" is under maintenance: the notice shows and Book Now stays hidden.
        val closed = details(RoomDetailsActivity::class.java, "33")
        assertEquals(View.VISIBLE, closed.vis(R.id.txtUnderMaintenance))
        assertEquals(View.GONE, closed.vis(R.id.btnBookNow))

        // A room open for booking whose url comes as null: no Book Now.
        server.data.getAsJsonArray("rooms")[0].asJsonObject.add("url", JsonNull.INSTANCE)
        // The edit changes rooms[0], id "31", after Deluxe Room was already checked, so only this
        // launch sees the null url. The room is not under maintenance, so the hidden button comes
        // from the url alone.
        val noUrl = details(RoomDetailsActivity::class.java, "31")
        assertEquals(View.GONE, noUrl.vis(R.id.txtUnderMaintenance))
        assertEquals(View.GONE, noUrl.vis(R.id.btnBookNow))
    }

    @Test
    fun restaurantDetailsShowFoodTimeAndBookingOnlyWithUrl() {
        // The food and time fields appear as plain text, and the description is checked as HTML in
        // the web view.
        val a = details(RestaurantDetailsActivity::class.java, "41")
        assertEquals("The Terrace", a.text(R.id.txtTitle))
        assertEquals("Indian, Continental", a.text(R.id.txtFood))
        assertEquals("12:00 PM - 11:00 PM", a.text(R.id.txtTime))
        assertEquals("<p>Open-air dining by the lawn.</p>", a.html(R.id.webViewDetails))
        checkSlider(a, 2)
        assertEquals(media("booking.html?EventName=The+Terrace&EventType=Restaurant+Booking"), bookingUrl(a))

        // Restaurant "42" has no url and is not under maintenance, so the hidden button is due
        // only to the missing url.
        val noUrl = details(RestaurantDetailsActivity::class.java, "42")
        assertEquals(View.GONE, noUrl.vis(R.id.btnBookNow))
        assertEquals(View.GONE, noUrl.vis(R.id.txtUnderMaintenance))
        // A url that comes as null is no url either.
        server.data.getAsJsonArray("restaurants")[1].asJsonObject.add("url", JsonNull.INSTANCE)
        assertEquals(View.GONE, details(RestaurantDetailsActivity::class.java, "42").vis(R.id.btnBookNow))
        // Restaurant "43" is under maintenance, which hides Book Now even though the list opens
        // it.
        val closed = details(RestaurantDetailsActivity::class.java, "43")
        assertEquals(View.VISIBLE, closed.vis(R.id.txtUnderMaintenance))
        assertEquals(View.GONE, closed.vis(R.id.btnBookNow))
    }

    @Test
    fun amenityDetailsHideZeroRatesAndTaxesAndTheChargesHeading() {
        // Each rate pairs a JSON field with its value TextView. The visibility check reads the
        // TextView's parent, so every value must sit directly in the row that gets hidden.
        val rates = listOf("member_rate" to R.id.txtMemberCharge, "guest_rate" to R.id.txtGuestCharge, "commercial_rate" to R.id.txtCommercialCharge,
            "cleaning_charge" to R.id.txtCleaningCharge, "preparation_day_charge" to R.id.txtPreparationDayCharge, "misc_charge" to R.id.txtMISCCharge)
        val taxes = listOf("cgst" to R.id.txtCGST, "sgst" to R.id.txtSGST, "igst" to R.id.txtIGST)
        // Links each tax label TextView to the TextView that shows its percentage.
        val charges = mapOf(R.id.txtCGST to R.id.txtCGSTCharge, R.id.txtSGST to R.id.txtSGSTCharge, R.id.txtIGST to R.id.txtIGSTCharge)
        // The three ids are checked in turn; only the first result, Swimming Pool ("211"), is kept
        // for the checks below.
        val (a) = listOf("211", "212", "22").map { id ->
            val data = server.data.getAsJsonArray("amenities").map { it.asJsonObject }.first { it["id"].asString == id }
            val a = details(AmenityDetailsActivity::class.java, id)
            for ((key, txt) in rates) {
                val value = data[key].asString
                // Only "" or exactly "0.00" hides a rate. Any other string shows the row with "Rs.
                // " in front, so "150.00" shows as "Rs. 150.00".
                val hidden = value.isEmpty() || value == "0.00"
                assertEquals("$id $key", if (hidden) View.GONE else View.VISIBLE, (a.findViewById<View>(txt).parent as View).visibility)
                if (!hidden) assertEquals("Rs. $value", a.text(txt))
            }
            for ((tax, label) in taxes) {
                val per = data["${tax}_per"].asString
                // A tax row is shown or hidden by its _per field alone; when shown, the label
                // comes from the matching _name field.
                val hidden = per.isEmpty() || per == "0.00"
                assertEquals("$id $tax", if (hidden) View.GONE else View.VISIBLE, (a.findViewById<View>(label).parent as View).visibility)
                // The label is the tax's name alone, the value its percentage.
                if (!hidden) assertEquals(data["${tax}_name"].asString to "$per%", a.text(label) to a.text(charges[label]!!))
            }
            // The charges heading is visible for all three records; the Library case below checks
            // it hidden.
            assertEquals(View.VISIBLE, a.vis(R.id.txtCharges))
            a
        }
        assertEquals("Swimming Pool", a.text(R.id.txtTitle))
        assertEquals("Sports Complex, Ground Floor", a.text(R.id.txtLocation))
        assertEquals("A 25 m pool with a trainer on duty.", a.text(R.id.txtDetails))
        assertEquals("<p>Rates are per person per session.</p>", a.html(R.id.webView))
        checkSlider(a, 2)
        assertEquals(media("booking.html?EventName=Swimming+Pool&EventType=Amenity+Booking"), bookingUrl(a))

        // Library: every charge "" or "0.00", under maintenance.
        val library = details(AmenityDetailsActivity::class.java, "23")
        // Checks a sample of the hidden rows by their lin ids, together with the heading.
        for (row in listOf(R.id.linMemberCharge, R.id.linCleaningCharge, R.id.linCGST, R.id.txtCharges)) assertEquals(View.GONE, library.vis(row))
        assertEquals(View.VISIBLE, library.vis(R.id.txtUnderMaintenance))
        assertEquals(View.GONE, library.vis(R.id.btnBookNow))
    }

    @Test
    fun unknownIdShowsNothingAndOfflineListShowsTheDialog() {
        // "99" matches no room, so svMain is INVISIBLE rather than GONE.
        val a = details(RoomDetailsActivity::class.java, "99")
        assertEquals(View.INVISIBLE, a.vis(R.id.svMain))

        val cm = a.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network info, the list launched next sees no connection and shows a
        // dialog instead of rows.
        shadowOf(cm).setActiveNetworkInfo(null)
        list("-1", "Rooms")
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals("Please check your internet connection and try again.", dialog.findViewById<TextView>(android.R.id.message).text.toString())
    }
}
