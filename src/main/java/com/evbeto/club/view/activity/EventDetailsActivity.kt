/*
 * Shows one event passed in through the launching intent and sends taps on it to a booking web
 * page or a full-screen image viewer. onCreate sets the layout, then initViews reads the
 * "eventType" and "latestEventModel" extras and fills the views, then onClickViews attaches the
 * listeners. The listeners run later and read the model that initViews stored, so that order
 * matters. Each tap builds a new intent from that model and starts another activity.
 */
package com.evbeto.club.view.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.evbeto.club.R
import com.evbeto.club.common.Constant
import com.evbeto.club.common.Utils
import com.evbeto.club.view.model.ImageModel
import com.evbeto.club.view.model.RecentEventModel
import kotlinx.android.synthetic.main.activity_event_details.*
import java.net.URLEncoder

class EventDetailsActivity : AppCompatActivity() {
    /**
     * Set once in initViews and read again by the booking and image listeners when they are
     * tapped.
     */
    var latestEventModel: RecentEventModel? = null
    /**
     * Only the value "recent" changes the layout; any other value keeps every row visible.
     */
    var eventType: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_event_details)
        initViews()
        onClickViews()
    }

    /**
     * initViews() is a function which is used to
     * initialise views and show the event passed in the intent
     */
    private fun initViews() {
        eventType = intent.getStringExtra("eventType")
        latestEventModel = intent.getSerializableExtra("latestEventModel") as RecentEventModel

        Utils().loadImageFromUrl(this, latestEventModel?.image, imgEvent)
        txtTitle.text=latestEventModel?.name
        // A missing or empty url hides the booking button but keeps its space.
        if (latestEventModel?.url.isNullOrEmpty()){
            btnBookNow.visibility=View.INVISIBLE
        }

            txtDate.text=latestEventModel?.date
            txtVenues.text=latestEventModel?.venue
            // Each rate is shown after the prefix from Constant().rs, joined by plain string
            // concatenation.
            txtMemberRate.text = Constant().rs+latestEventModel?.member_rate
            txtGuestRate.text = Constant().rs+latestEventModel?.guest_rate

        // The two-argument fromHtml with FROM_HTML_MODE_LEGACY exists only from API 24 (N), so
        // older devices use the one-argument form. The time is trimmed before parsing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                txtTime.text = Html.fromHtml(latestEventModel?.time?.trim(), Html.FROM_HTML_MODE_LEGACY)
                txtDescription.text = Html.fromHtml(latestEventModel?.description, Html.FROM_HTML_MODE_LEGACY)
            } catch (e: Exception) {
            }
        } else {
            txtTime.text = Html.fromHtml(latestEventModel?.time?.trim())
            txtDescription.text = Html.fromHtml(latestEventModel?.description)
        }
        // A recent event hides the venue, both rate rows and the title, leaving the image, date,
        // time and description.
        if (eventType =="recent"){
            linVenues.visibility=View.GONE
            linMemberRate.visibility=View.GONE
            linGuestRate.visibility=View.GONE
            txtTitle.visibility=View.GONE
        }

    }
    /**
     * onClickViews() is a function which is used to
     * click event on views
    */
    private fun onClickViews() {
        frame_back.setOnClickListener {
            onBackPressed()
        }
        btnBookNow.setOnClickListener {

            // For name "Gala Night" this gives url + "?EventName=Gala+Night&EventType=Event+Booking",
            // the values URL-encoded.
            val url = latestEventModel?.url + "?EventName=" + URLEncoder.encode(latestEventModel?.name.orEmpty(), "UTF-8") + "&EventType=Event+Booking"
            // WebViewActivity receives the built address under the "url" extra.
            val intent = Intent(this, WebViewActivity::class.java)
            intent.putExtra("url", url)
            startActivity(intent)

        }
        imgEvent.setOnClickListener {
            // The viewer takes a list, so the single event image is wrapped as a one-item list of
            // type "image", and position 0 opens on it.
            val modelList = arrayListOf<ImageModel>()
            val imageModel = ImageModel()
            imageModel.type="image"
            imageModel.image= latestEventModel?.image
            modelList.add(imageModel)

            val intent = Intent(this, FullScreenImageVideoActivity::class.java)
            intent.putExtra("imageUrls", modelList)
            intent.putExtra("position", 0)
            startActivity(intent)

        }
    }
}
