package com.evbeto.club.view.activity

import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.material.button.MaterialButton
import com.evbeto.club.R
import com.evbeto.club.common.Utils
import com.evbeto.club.view.model.ImageModel
import com.evbeto.club.view.model.LatestMovieModel
import java.net.URLEncoder

class MovieDetailsActivity : AppCompatActivity() {
    var latestMovieModel: LatestMovieModel? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_movie_details)
        initViews()
        onClickViews()
    }

    private fun initViews() {
        // The cast throws if the "latestMovieModel" extra is missing or of another type, so every
        // launcher must pass it.
        latestMovieModel = intent.getSerializableExtra("latestMovieModel") as LatestMovieModel
        Utils().loadImageFromUrl(
            this,
            latestMovieModel?.image,
            findViewById<AppCompatImageView>(R.id.imgMovie)
        )
        findViewById<AppCompatTextView>(R.id.txtTitle).text =
            latestMovieModel?.name
        // A missing or empty url hides the booking button but keeps its space, because
        // INVISIBLE still takes part in layout.
        if (latestMovieModel?.url.isNullOrEmpty())
            findViewById<MaterialButton>(R.id.btnBookNow).visibility = View.INVISIBLE
        findViewById<AppCompatTextView>(R.id.txtTime).text =
            Html.fromHtml(latestMovieModel?.time?.trim())
        findViewById<AppCompatTextView>(R.id.txtVenues).text =
            latestMovieModel?.venue
        // find view for Date text view
        val txtDate = findViewById<AppCompatTextView>(R.id.txtDate)
        txtDate.text =
            latestMovieModel?.date
        // Only for this venue does the label read "Date : ". The date is split at the first "-",
        // so "X - Y" shows "X " with its trailing space. The !! throws if date is null here.
        if (latestMovieModel?.venue == "Cinema Lawn") {
            // find view for From text view
            val txtFrom = findViewById<AppCompatTextView>(R.id.txtFrom)
            txtFrom.text = "Date : "

            /* If date contains  - Sign that's mean its range of Dates else its single date only */
            if (latestMovieModel?.date!!.contains("-")) {
                txtDate.text =
                    latestMovieModel?.date!!.split("-")[0]
            }
        }
    }

    private fun onClickViews() {
        findViewById<FrameLayout>(R.id.frame_back).setOnClickListener {
            onBackPressed()
        }
        findViewById<MaterialButton>(R.id.btnBookNow)
            .setOnClickListener {
                // The query is added with "?", so the stored url is taken to carry no query of its
                // own. The name goes in URL-encoded.
                val url =
                    "${latestMovieModel?.url}?EventName=${URLEncoder.encode(latestMovieModel?.name.orEmpty(), "UTF-8")}&EventType=MovieBooking"
                val intent = Intent(
                    this,
                    WebViewActivity::class.java
                )
                intent.putExtra("url", url)
                startActivity(intent)
            }

        findViewById<AppCompatImageView>(R.id.imgMovie).setOnClickListener {
            // The viewer takes a list and a start position, so the single poster goes in as a
            // one-item "image" list and position 0 points at it.
            val arrayList = ArrayList<ImageModel>()
            val imageModel = ImageModel()
            imageModel.type = "image"
            imageModel.image = latestMovieModel?.image
            arrayList.add(imageModel)
            val intent = Intent(
                this,
                FullScreenImageVideoActivity::class.java
            )
            intent.putExtra("imageUrls", arrayList)
            intent.putExtra("position", 0)
            startActivity(intent)
        }
    }
}
