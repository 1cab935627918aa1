/*
 * Shows one restaurant's details: it reads an id from the launching intent, asks
 * RestaurantDetailsViewModel for that restaurant, and when the observed JSON arrives parses it
 * with Gson into RestaurantDataModel to fill the text views, a web view and an image slider. The
 * slider is a ViewPager of ImageSliderFragment pages with a row of dot indicators that is rebuilt
 * on each page change. A Handler runnable moves the pager every 2.5 seconds using currentItem and
 * slideLimit, which the observer, the page listener and the runnable all share. Touching the pager
 * stops that timer, and a release or cancel restarts it. A quick tap opens a full screen viewer,
 * and the book button opens a web view on the restaurant's url.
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
import com.evbeto.club.view.model.ImageModel
import com.evbeto.club.view.model.RestaurantDataModel
import com.evbeto.club.view.viewmodel.RestaurantDetailsViewModel

import kotlinx.android.synthetic.main.activity_restaurant_details.*
import java.net.URLEncoder

class RestaurantDetailsActivity : AppCompatActivity() {

    //restaurant details related variables
    lateinit var mRestaurantDetailsViewModel: RestaurantDetailsViewModel
    lateinit var mRestaurantDataModel: RestaurantDataModel
    private var url: String? = ""

    //slider related variables
    private lateinit var mHandler: Handler
    private lateinit var mRunnable: Runnable
    var currentItem = 0
    var slideLimit: Int = 0

    /**
     * Serves a fixed list of fragments: each position maps to the list entry at that index, and
     * the page count is the list size.
     */
    class ViewPagerAdapter(fm: FragmentManager, val mFragmentList: List<Fragment>) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return mFragmentList[position]
        }

        override fun getCount(): Int {
            return mFragmentList.size
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_restaurant_details)
        initViews()
    }

    private fun initViews() {
        frame_back.setOnClickListener{
            onBackPressed()
        }
        val id = intent.getStringExtra("id")
        mRestaurantDetailsViewModel = ViewModelProviders.of(this).get(RestaurantDetailsViewModel::class.java)
        // The !! makes a launch without an "id" extra throw here.
        mRestaurantDetailsViewModel.getRestaurantDetails(this, id!!).observe(this, Observer<JsonObject> {
            svMain.visibility = View.VISIBLE
            // Parses the view model's current data value, turned back into a JSON string, rather
            // than the observer's own argument.
            mRestaurantDataModel = Gson().fromJson(mRestaurantDetailsViewModel.data.value.toString(), RestaurantDataModel::class.java)
            manageSliderImage(mRestaurantDataModel.image_video!!)
            url = mRestaurantDataModel.url
            if (mRestaurantDataModel.maintenance == "Y") {
                btnBookNow.visibility = View.GONE
                txtUnderMaintenance.visibility = View.VISIBLE
            } else {
                txtUnderMaintenance.visibility = View.GONE
                // When url is null or blank, the book button's visibility is left as it is.
                if (url?.trim()?.isEmpty() == false) {
                    btnBookNow.visibility = View.VISIBLE
                }
            }
            txtTitle.text = mRestaurantDataModel.name
            webViewDetails.loadDataWithBaseURL(null, mRestaurantDataModel.description, "text/html", "UTF-8", null)
            // Until this runs, slideLimit stays 0 and each timer tick only resets currentItem to
            // 0.
            slideLimit = mRestaurantDataModel.image_video!!.size
            txtFood.text = mRestaurantDataModel.food
            txtTime.text = mRestaurantDataModel.time

        })

        /*timer related code*/
        startTimer()

        btnBookNow.setOnClickListener {
            // Adds the restaurant name and a fixed booking type, URL-encoded, as query parameters
            // on the restaurant's url.
            val mUrl = mRestaurantDataModel.url + "?EventName=" + URLEncoder.encode(mRestaurantDataModel.name.orEmpty(), "UTF-8") + "&EventType=Restaurant+Booking"
            val intent = Intent(this@RestaurantDetailsActivity, WebViewActivity::class.java)
            intent.putExtra("url", mUrl)
            startActivity(intent)
        }
    }

    fun startTimer() {
        mHandler = Handler()
        mRunnable = Runnable {
            // With 3 images, the ticks show pages 0, 1 and 2. At currentItem 3 a tick only resets
            // the counter without moving, so page 2 stays for 5 seconds before page 0 comes back.
            if (currentItem < slideLimit) {
                vpSliderImage?.setCurrentItem(currentItem)
                currentItem += 1
            } else {
                currentItem = 0
            }
            mHandler.postDelayed(mRunnable, 2500)
        }
        // The first tick comes after 1 second, and each tick schedules the next.
        mHandler.postDelayed(mRunnable, 1000)
    }

    private fun manageSliderImage(images: ArrayList<ImageModel>) {
        val fragmentList = ArrayList<Fragment>()
        // Each fragment gets the whole image list plus its own index, and the first dot starts out
        // selected.
        for (i in 0 until images.size) {
            val bundle = Bundle()
            bundle.putSerializable("imageUrls", images)
            bundle.putInt("position",i)
            val fragment = ImageSliderFragment()
            fragment.arguments = bundle
            fragmentList.add(fragment)
            addIndicator(0, i)
        }

        vpSliderImage?.adapter = ViewPagerAdapter(supportFragmentManager, fragmentList)

        vpSliderImage?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // Keeps the timer in step with swipes, so auto-advance continues from the page the
                // user chose.
                currentItem = position
                linIndicator?.removeAllViews()

                for (i in 0 until images.size) {
                    addIndicator(position, i)
                }
            }

        })

        vpSliderImage?.setOnTouchListener(object : View.OnTouchListener {
            // Longest press, in milliseconds, that still counts as a tap.
            private var CLICK_ACTION_THRESHHOLD = 100
            private var startX: Float = 0.toFloat()
            private var startY: Float = 0.toFloat()
            private var lastTouchDown: Long = 0

            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (event?.action == MotionEvent.ACTION_DOWN) {
                    lastTouchDown = System.currentTimeMillis()
                    startX = event.x
                    startY = event.y
                    if (mHandler != null) {
                        // Pauses auto-advance while a finger is on the pager.
                        mHandler.removeCallbacks(mRunnable)
                    }

                } else if (event?.action == MotionEvent.ACTION_UP) {
                    val x = event.x
                    val y = event.y
                    val differenceX = Math.abs(startX - x)
                    val differenceY = Math.abs(startY - y)

                    // a short touch with little movement counts as a tap and opens the full screen view
                    if (System.currentTimeMillis() - lastTouchDown < CLICK_ACTION_THRESHHOLD) {
                        // A tap must also move less than 10 pixels on each axis.
                        if ((differenceX < 10) && (differenceY < 10)) {
                            val intent = Intent(this@RestaurantDetailsActivity, FullScreenImageVideoActivity::class.java)
                            intent.putExtra("imageUrls", images)
                            intent.putExtra("position", vpSliderImage.currentItem)
                            startActivity(intent)
                        }
                    }
                    // startTimer builds a new Handler and runnable, so auto-advance resumes after
                    // any release, tap or not.
                    startTimer()
                } else if (event?.action == MotionEvent.ACTION_CANCEL) {
                    // The scroll view took the touch over: no release comes.
                    startTimer()
                }
                // Returning false leaves the event to the ViewPager, so swiping still works.
                return false
            }
        })
    }

    /**
     * Inflates one row_dot view and appends it to linIndicator, styled as selected only when
     * selectedPos equals position.
     */
    fun addIndicator(selectedPos: Int, position: Int) {
        val linView = LayoutInflater.from(this).inflate(R.layout.row_dot, linIndicator, false)
        val imageView: AppCompatImageView = linView.findViewById(R.id.imgDot)
        if (selectedPos == position) {
            imageView.setBackgroundResource(R.drawable.circle_selected_white)
        } else {
            imageView.setBackgroundResource(R.drawable.circle_normal_white)
        }
        linIndicator?.addView(linView)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops pending ticks on the handler from the last startTimer call, so the runnable
        // doesn't touch the pager after the activity is gone.
        mHandler.removeCallbacks(mRunnable)
    }
}
