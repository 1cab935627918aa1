/*
 * Shows one club's details. It asks TheClubViewModel for the club named by the "id" intent extra,
 * parses the JSON into a ClubDataModel each time the LiveData emits, and fills a horizontal
 * image/video list, the title, an HTML description and a list of files. startTimer runs a Handler
 * loop that scrolls the list one item every 2.5 seconds. A touch listener on the list halts that
 * loop on touch down, restarts it on release or cancel, and turns short taps into opening
 * FullScreenImageVideoActivity at the tapped item. onDestroy removes the loop's callback and
 * pauses the adapter's player helper.
 */
package com.evbeto.club.view.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.evbeto.club.R
import com.evbeto.club.view.adapter.TheClubAdapter
import com.evbeto.club.view.model.ClubDataModel
import com.evbeto.club.view.viewmodel.TheClubViewModel
import java.util.Locale
import kotlin.math.abs

class TheClubActivity : AppCompatActivity() {
    lateinit var mTheClubViewModel: TheClubViewModel
    var id: String? = ""
    private var mHandler: Handler? = null
    private var mRunnable: Runnable? = null
    /**
     * Next list position the auto-scroll loop moves to. It counts from 0 up to slideLimit, then
     * goes back to 0.
     */
    var currentItem = 0
    /**
     * Number of image/video items, set from the parsed data. Until data arrives it is 0, so each
     * loop tick only resets currentItem.
     */
    var slideLimit = 0
    var theClubAdapter: TheClubAdapter? = null
    /**
     * Assigned only inside the observer. The touch listener reads it to pass the media list on, so
     * it must be set before a tap opens an item.
     */
    lateinit var clubDataModel: ClubDataModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_the_club)
        initViews()
    }

    private fun initViews() {

        findViewById<FrameLayout>(R.id.frame_back).setOnClickListener { v -> onBackPressed() }
        id = intent.getStringExtra("id")


        mTheClubViewModel = ViewModelProviders.of(this)[TheClubViewModel::class.java]
        // The "id" extra must be present, since the !! throws on null before any request is made.
        mTheClubViewModel.getClubData(this, id!!)
            .observe(this, object : Observer<JsonObject?> {
                override fun onChanged(jsonObject: JsonObject?) {

                    // Parses the view model's current data value as text, not the jsonObject
                    // argument passed to onChanged.
                    clubDataModel = Gson().fromJson(
                        mTheClubViewModel.data.value.toString(),
                        ClubDataModel::class.java
                    )
                    // Runs on every emission, so each new value replaces the layout manager and
                    // the adapter.
                    findViewById<RecyclerView>(R.id.rvTheClub)?.layoutManager =
                        LinearLayoutManager(this@TheClubActivity, RecyclerView.HORIZONTAL, false)
                    theClubAdapter = TheClubAdapter(this@TheClubActivity, clubDataModel.image_video)
                    findViewById<RecyclerView>(R.id.rvTheClub)?.adapter = theClubAdapter
                    findViewById<AppCompatTextView>(R.id.txtTitle).text = clubDataModel.title
                    // Loads the trimmed description as an HTML string with no base URL. JavaScript
                    // is enabled only after the load call is made.
                    findViewById<WebView>(R.id.webViewDetails)
                        .loadDataWithBaseURL(
                            null,
                            clubDataModel.description?.trim(),
                            "text/html",
                            "UTF-8",
                            null
                        )
                    findViewById<WebView>(R.id.webViewDetails).settings.javaScriptEnabled = true

                    // image_video must be non-null here, or the !! throws.
                    slideLimit = clubDataModel.image_video?.size!!

                    val fileList = clubDataModel.files
                    // files must be non-null too. With an empty list the download section is
                    // hidden.
                    if (fileList?.size!! > 0) {
                        findViewById<LinearLayout>(R.id.linDownload).visibility = View.VISIBLE
                        for (i in fileList.indices) {
                            // Each row is inflated against linFileList for its layout params
                            // without attaching it; it is attached later by addView.
                            val v = LayoutInflater.from(this@TheClubActivity)
                                .inflate(R.layout.item_file, findViewById(R.id.linFileList), false)
                            val imgFile = v.findViewById<ImageView>(R.id.imgFile)
                            val txtFileName = v.findViewById<AppCompatTextView>(R.id.txtFileName)
                            val btnDownloadFile = v.findViewById<Button>(R.id.btnDownloadFile)
                            // Joins name and type, so "report" with "pdf" reads "report.pdf".
                            txtFileName.text = fileList[i].file_name + "." + fileList[i].type
                            // Types match in any case, so "PDF" gets the pdf icon and "DOCX" the
                            // Word icon.
                            if (fileList[i].type.equals("pdf", true)) {
                                imgFile.setImageResource(R.drawable.ic_pdf)
                            } else {
                                // Lowercasing with Locale.US keeps the match independent of the
                                // device language, for example the Turkish dotless i.
                                when (fileList[i].type?.toLowerCase(Locale.US)) {
                                    "doc", "docx" -> {
                                        imgFile.setImageResource(R.drawable.ic_word)
                                    }
                                    "xls", "xlsx" -> {
                                        imgFile.setImageResource(R.drawable.ic_excel)
                                    }
                                    "ppt", "pptx" -> {
                                        imgFile.setImageResource(R.drawable.ic_powerpoint)
                                    }
                                    else -> {
                                        imgFile.setImageResource(R.drawable.ic_text)
                                    }
                                }
                            }

                            // Rows are only appended. An emission that repeats the data adds a
                            // second copy of every row.
                            findViewById<LinearLayout>(R.id.linFileList).addView(v)

                            // The icon and the button do the same thing: they hand file_url to any
                            // app that can view it.
                            imgFile.setOnClickListener {
                                val intent = Intent(Intent.ACTION_VIEW)
                                intent.data = Uri.parse(fileList[i].file_url)
                                startActivity(intent)
                            }

                            btnDownloadFile.setOnClickListener {
                                val intent = Intent(Intent.ACTION_VIEW)
                                intent.data = Uri.parse(fileList[i].file_url)
                                startActivity(intent)
                            }
                        }
                    } else {
                        findViewById<LinearLayout>(R.id.linDownload).visibility = View.GONE
                    }

                }
            })

        findViewById<RecyclerView>(R.id.rvTheClub)
            .addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
                // Longest press, in milliseconds, that still counts as a tap.
                private val CLICK_ACTION_THRESHHOLD = 100
                private var startX = 0f
                private var startY = 0f
                private var lastTouchDown: Long = 0

                override fun onInterceptTouchEvent(rv: RecyclerView, event: MotionEvent): Boolean {
                    if (event.action == MotionEvent.ACTION_DOWN) {
                        lastTouchDown = System.currentTimeMillis()
                        startX = event.x
                        startY = event.y
                        // Stops the pending auto-scroll tick so the list stays still while the
                        // finger is down.
                        if (mHandler != null) mHandler!!.removeCallbacks(mRunnable)
                    } else if (event.action == MotionEvent.ACTION_UP) {
                        val endX = event.x
                        val endY = event.y
                        // A tap means movement under 10 px on both axes and under 100 ms held.
                        // Down at (50,40) and up at (55,46) after 80 ms is a tap; the same points
                        // after 150 ms are not.
                        val isAClick =
                            abs(startX - endX) < 10 && abs(startY - endY) < 10 && System.currentTimeMillis() - lastTouchDown < CLICK_ACTION_THRESHHOLD
                        // A tap on the list's empty space beside the items opens nothing.
                        if (isAClick && rv.findChildViewUnder(event.x, event.y) != null) {
                            val view =
                                rv.findChildViewUnder(event.x, event.y)
                            // The position in the adapter, not among visible children, so the
                            // full-screen view opens at the same item.
                            val position = rv.getChildAdapterPosition(view!!)
                            val image_video = clubDataModel.image_video
                            val nextintent = Intent(
                                this@TheClubActivity,
                                FullScreenImageVideoActivity::class.java
                            )
                            nextintent.putExtra("imageUrls", image_video)
                            nextintent.putExtra("position", position)
                            startActivity(nextintent)
                        }
                        // Every release restarts the loop with a fresh Handler, first tick after 1
                        // second.
                        startTimer()
                    } else if (event.action == MotionEvent.ACTION_CANCEL) {
                        // The page's scroll view took the touch over: no release comes.
                        startTimer()
                    }
                    // Never claims the gesture, so the list still drags and flings normally.
                    return false
                }


                override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}
                override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
            })

        startTimer()

    }

    fun startTimer() {
        mHandler = Handler()
        mRunnable = object : Runnable {

            override fun run() {

                // With 3 items, ticks scroll to 0, 1 and 2. The fourth tick sees currentItem 3,
                // resets it to 0 without scrolling, and the cycle starts over.
                if (currentItem < slideLimit) {
                    findViewById<RecyclerView>(R.id.rvTheClub).smoothScrollToPosition(currentItem)
                    currentItem++
                } else {
                    currentItem = 0
                }
                // Each tick schedules the next one 2.5 seconds later, so the loop runs until its
                // callback is removed.
                mHandler!!.postDelayed(mRunnable!!, 2500)
            }
        }

        // The first tick comes 1 second after start.
        mHandler!!.postDelayed(mRunnable!!, 1000)

    }
    override fun onDestroy() {
        super.onDestroy()
        // Pauses any media the adapter's player helper is playing when the screen goes away.
        theClubAdapter?.mExoPlayerHelper?.playerPause()
        // Stops the auto-scroll loop.
        mHandler?.removeCallbacks(mRunnable)
    }
}
