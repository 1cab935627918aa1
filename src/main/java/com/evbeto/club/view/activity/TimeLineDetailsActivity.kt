/*
 * Shows one timeline entry passed in by the caller, with its title, date and venue as plain text,
 * its image loaded from a URL, and its description and time rendered from HTML. The toolbar's back
 * arrow closes the screen.
 */
package com.evbeto.club.view.activity

import android.os.Build
import android.os.Bundle
import android.text.Html
import androidx.appcompat.app.AppCompatActivity
import com.evbeto.club.R
import com.evbeto.club.common.Utils
import com.evbeto.club.view.model.TimeLineModel
import kotlinx.android.synthetic.main.activity_time_line_details.*

class TimeLineDetailsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_time_line_details)

        initViews()
    }

    private fun initViews() {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_back)
        toolbar.setNavigationOnClickListener { onBackPressed() }

        // The caller must put a TimeLineModel under "data": if the extra is missing or of another
        // type, the cast throws before any view is filled.
        val timeLineModel = intent.getSerializableExtra("data") as TimeLineModel
        txtTitle.text = timeLineModel.name
        txtDate.text = timeLineModel.date
        txtVenue.text = timeLineModel.venue
        Utils().loadImageFromUrl(this, timeLineModel.image, imgTimeLine)
        // The Html.fromHtml overload that takes flags exists only from API 24 (N). Older devices
        // use the one-argument form, which parses the same way as legacy mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                // A missing description shows empty, so the time below is still set.
                txtDescription.text = Html.fromHtml(timeLineModel.description ?: "", Html.FROM_HTML_MODE_LEGACY)
                txtTime.text = Html.fromHtml(timeLineModel.time, Html.FROM_HTML_MODE_LEGACY)
            } catch (ex: Exception) {

            }
        } else {
            txtDescription.text = Html.fromHtml(timeLineModel.description ?: "")
            txtTime.text = Html.fromHtml(timeLineModel.time)
        }
    }
}
