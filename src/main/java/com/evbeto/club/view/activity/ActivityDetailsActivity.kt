/*
 * Shows the details of one activity passed in the launch intent and fetched through a view model.
 * When the JSON arrives, the observer parses it into a data model that fills the title, location,
 * maintenance notice, booking button, an HTML block in a web view and a paged image slider. A
 * Handler runnable started by startTimer pages the slider automatically. Touching the slider
 * pauses it, releasing restarts it, and a quick tap opens a full-screen viewer at the current
 * page. The page listener keeps currentItem and the indicator dots in step with the pager, while
 * slideLimit, set by the observer, bounds the timer.
 */
package com.evbeto.club.view.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.evbeto.club.R
import com.evbeto.club.view.fragment.ImageSliderFragment
import com.evbeto.club.view.model.ActivityDetailsDataModel
import com.evbeto.club.view.model.ActivityModel
import com.evbeto.club.view.model.ImageModel
import com.evbeto.club.view.viewmodel.ActivityDetailsViewModel
import kotlinx.android.synthetic.main.activity_details.*
import java.net.URLEncoder

class ActivityDetailsActivity : AppCompatActivity() {
    private lateinit var mHandler: Handler
    private lateinit var mRunnable: Runnable
    private var url: String? = ""
    var slideLimit = 0
    var currentItem = 0
    lateinit var mActivityDetailsViewModel: ActivityDetailsViewModel
    lateinit var activityDetailsDataModel: ActivityDetailsDataModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_details)
        initViews()
    }

    private fun initViews() {
        frame_back.setOnClickListener { onBackPressed() }
        // The cast fails if the "data" extra is missing or not an ActivityModel, and model.id!!
        // fails if the id is null.
        val model = intent.getSerializableExtra("data") as ActivityModel
        mActivityDetailsViewModel = ViewModelProviders.of(this).get(ActivityDetailsViewModel::class.java)
        mActivityDetailsViewModel.getActivityDetails(this, model.id!!).observe(this,
            Observer<JsonObject?> {
                // Parses the view model's current data value, turned into a string by the
                // template, rather than the observer's lambda argument.
                activityDetailsDataModel = Gson().fromJson("${mActivityDetailsViewModel.data.value}", ActivityDetailsDataModel::class.java)
                svMain.visibility = View.VISIBLE
                manageSliderImage(activityDetailsDataModel.image_video!!)
                url = activityDetailsDataModel.url
                txtLocation.text = activityDetailsDataModel.location
                val maintenance = activityDetailsDataModel.maintenance
                // On "Y" the booking button is hidden and the notice shown. Otherwise the button
                // becomes visible only when url has non-blank text, and keeps its existing
                // visibility if it does not.
                if (maintenance == "Y") {
                    btnBookNow.visibility = View.GONE
                    txtUnderMaintenance.visibility = View.VISIBLE
                } else {
                    txtUnderMaintenance.visibility = View.GONE
                    if (url?.trim()?.isNotEmpty() == true) btnBookNow.visibility =
                        View.VISIBLE
                }
                txtTitle.text = activityDetailsDataModel.name
                // Fields are joined with "\n &nbsp" separators. In HTML the newline collapses to
                // whitespace and the non-breaking space adds a visible gap. Null fields render as
                // the text "null".
                webView.loadDataWithBaseURL(
                    null,
                    (activityDetailsDataModel.charges_per_session
                        .toString() + "\n &nbsp" + activityDetailsDataModel.coaching_charges + "\n &nbsp" + activityDetailsDataModel.coaching_timings + "\n &nbsp" + activityDetailsDataModel.activity_timings + "\n &nbsp" + activityDetailsDataModel.description?.trim()),
                    "text/html", "UTF-8", null
                )
                // Until this runs, slideLimit is 0, so each timer tick only resets currentItem to
                // 0.
                slideLimit = activityDetailsDataModel.image_video!!.size
            })
        startTimer()
        btnBookNow.setOnClickListener {
            // The event name and a fixed event type are appended, URL-encoded, as query parameters.
            val url = activityDetailsDataModel.url +
                    "?EventName=" + URLEncoder.encode(activityDetailsDataModel.name.orEmpty(), "UTF-8") + "&EventType=Activity+Booking"
            startActivity(
                Intent(this, WebViewActivity::class.java).putExtra(
                    "url",
                    url
                )
            )
        }
    }

    // Advances the image slider every 2.5 seconds, wrapping back to the start
    fun startTimer() {
        // Each call replaces mHandler and mRunnable, so removeCallbacks only reaches the latest
        // pair. The first tick comes after 1000 ms. With slideLimit 3, successive ticks show pages
        // 0, 1 and 2, then one tick only resets the counter, so the last page stays up for an
        // extra interval.
        mHandler = Handler()
        mRunnable = Runnable {
            if (currentItem < slideLimit) {
                vpSliderImage?.setCurrentItem(currentItem)
                currentItem++
            } else {
                currentItem = 0
            }
            mHandler.postDelayed(mRunnable, 2500)
        }
        mHandler.postDelayed(mRunnable, 1000)
    }
    /**
     * Builds one fragment per image, each given the whole list plus its own index, and draws the
     * dots with the first one selected.
     */
    private fun manageSliderImage(images: ArrayList<ImageModel>) {
        val mFragmentList = ArrayList<Fragment>()
        for (i in 0 until images.size) {
            val bundle = Bundle()
            bundle.putSerializable("imageUrls", images)
            bundle.putInt("position", i)
            val imageSliderFragment = ImageSliderFragment()
            imageSliderFragment.arguments = bundle
            mFragmentList.add(imageSliderFragment)
            addIndicator(0,i)
        }
        vpSliderImage?.adapter = ViewPagerAdapter(supportFragmentManager, mFragmentList)

        vpSliderImage?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int, positionOffset: Float, positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // Storing the selected page lets auto-advance continue from a page the user swiped
                // to, including pages set by the timer itself.
                currentItem = position
                // All dots are rebuilt so that only the dot at position uses the selected
                // drawable.
                linIndicator?.removeAllViews()
                for (i in 0 until images.size) {
                    addIndicator(position, i)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })

        // A short tap without movement opens the full-screen viewer; touching pauses auto-sliding
        vpSliderImage?.setOnTouchListener(object : View.OnTouchListener {
            private var startX = 0f
            private var startY = 0f
            private var lastTouchDown: Long = 0
            private var CLICK_ACTION_THRESHHOLD = 100
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (event != null && event.action == MotionEvent.ACTION_DOWN) {
                    lastTouchDown = System.currentTimeMillis()
                    startX = event.x
                    startY = event.y
                    // Removes the pending tick so the pager does not move under the finger.
                    mHandler.removeCallbacks(mRunnable)
                } else if (event != null && event.action == MotionEvent.ACTION_UP) {
                    val endX: Float = event.x
                    val endY: Float = event.y
                    val differenceX = Math.abs(startX - endX)
                    val differenceY = Math.abs(startY - endY)
                    // It counts as a tap only if the release comes within 100 ms and the finger
                    // moved under 10 px on each axis. For example, down at (50,50) and up at
                    // (55,52) after 80 ms opens the viewer, while the same move after 120 ms does
                    // not.
                    if (System.currentTimeMillis() - lastTouchDown < CLICK_ACTION_THRESHHOLD && (differenceX < 10 && differenceY < 10)) {
                        val intent = Intent(
                            this@ActivityDetailsActivity,
                            FullScreenImageVideoActivity::class.java
                        )
                        intent.putExtra("imageUrls", images)
                        intent.putExtra("position", vpSliderImage.currentItem)
                        startActivity(intent)
                    }
                    // Auto-advance resumes after every release, whether or not it was a tap.
                    startTimer()
                } else if (event?.action == MotionEvent.ACTION_CANCEL) {
                    // The scroll view took the touch over: no release comes.
                    startTimer()
                }
                // Returning false leaves the event to the pager, so swiping still works.
                return false
            }

        })
    }

    fun addIndicator(selectedPos: Int, position: Int) {
        // The dot is inflated with attachToRoot false and then added by hand at the end of
        // linIndicator.
        val view = LayoutInflater.from(this).inflate(R.layout.row_dot, linIndicator, false)
        val imgDot: AppCompatImageView = view.findViewById(R.id.imgDot)
        if (selectedPos == position)
            imgDot.setBackgroundResource(R.drawable.circle_selected_white)
        else
            imgDot.setBackgroundResource(R.drawable.circle_normal_white)
        linIndicator?.addView(view)
    }

    /**
     * Serves the prebuilt fragments by index. The count equals the number of images.
     */
    class ViewPagerAdapter(fm: FragmentManager, val mFragmentList: List<Fragment>) : FragmentPagerAdapter(fm) {
        
        override fun getItem(position: Int) = mFragmentList[position]
        

        override fun getCount() = mFragmentList.size
        
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the pending runnable so it no longer reschedules itself after the activity is
        // destroyed.
        mHandler.removeCallbacks(mRunnable)
    }

}
