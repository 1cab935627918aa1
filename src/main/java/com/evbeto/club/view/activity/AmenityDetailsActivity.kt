/*
 * Shows the details of one amenity fetched through AmenityDetailsViewModel. The screen has an
 * auto-advancing image pager with dot indicators, title, location, an HTML description, charge and
 * tax rows, an HTML charges block in a web view and a booking button. initViews wires the back
 * button, starts observing the view model and starts the slide timer. Each emission parses the
 * data into mAmenityDataModel, builds the pager through manageSliderImage and sets slideLimit,
 * which the timer's runnable reads. The timer, page-change listener and touch listener share
 * currentItem, mHandler and mRunnable: pressing the pager stops the timer, releasing or cancelling
 * restarts it, and onDestroy removes the pending runnable.
 */
package com.evbeto.club.view.activity

import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Html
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
import com.evbeto.club.R
import com.evbeto.club.common.Constant
import com.evbeto.club.view.fragment.ImageSliderFragment
import com.evbeto.club.view.model.AmenityDataModel
import com.evbeto.club.view.model.ImageModel
import com.evbeto.club.view.viewmodel.AmenityDetailsViewModel
import android.content.Intent
import kotlinx.android.synthetic.main.activity_amenity_details.*
import java.net.URLEncoder

class AmenityDetailsActivity : AppCompatActivity() {

    lateinit var mAmenityDetailsViewModel: AmenityDetailsViewModel
    lateinit var mAmenityDataModel: AmenityDataModel

    /**
     * Posted on mHandler by startTimer. It reposts itself every 2500 ms, so it keeps running until
     * its callbacks are removed.
     */
    private lateinit var mRunnable: Runnable

    private lateinit var mHandler: Handler

    /**
     * slideLimit is the image count from the last parsed model and stays 0 until then. currentItem
     * is the next page the timer will show, and the page listener also sets it when the user
     * swipes.
     */
    var slideLimit: Int = 0
    var currentItem: Int = 0
    /**
     * Only its blankness is used here, to decide whether to show btnBookNow; the click handler
     * reads mAmenityDataModel.url again.
     */
    private var url: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_amenity_details)

        initViews()
    }

    private fun initViews() {
        frame_back.setOnClickListener {
            onBackPressed()
        }

        // id is required, since the !! below throws if the intent lacks it; extraId is passed on
        // as it is.
        val id = intent.getStringExtra("id")
        val extraId = intent.getStringExtra("extraId")
        mAmenityDetailsViewModel = ViewModelProviders.of(this).get(AmenityDetailsViewModel::class.java)

        // The observer ignores the emitted value and instead parses the string form of the view
        // model's data field with Gson. image_video must be non-null or the !! throws.
        mAmenityDetailsViewModel.getAmenityDetails(this, id!!, extraId).observe(this, Observer {
            svMain.visibility = View.VISIBLE
            mAmenityDataModel = Gson().fromJson(mAmenityDetailsViewModel.data.value.toString(), AmenityDataModel::class.java)
            manageSliderImage((mAmenityDataModel.image_video)!!)

            url = mAmenityDataModel.url

            // Under maintenance ("Y") the booking button is hidden regardless of the url.
            if (mAmenityDataModel.maintenance.equals("Y")) {
                btnBookNow.visibility = View.GONE
                txtUnderMaintenance.visibility = View.VISIBLE
            } else {
                txtUnderMaintenance.visibility = View.GONE
                // Book Now is only made visible for a non-blank url; for example "  " trims to
                // empty and leaves the button as the layout set it.
                if (url?.trim()?.isEmpty() == false) {
                    btnBookNow.visibility = View.VISIBLE
                }
            }

            txtLocation.text = mAmenityDataModel.location
            txtTitle.text = mAmenityDataModel.name
            // API 24 and above use the flags overload, and a failure there leaves txtDetails
            // unchanged; older versions use the single-argument call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try {
                    txtDetails.text = Html.fromHtml(mAmenityDataModel.description, Html.FROM_HTML_MODE_LEGACY)
                } catch (e: Exception) {
                }
            } else {
                txtDetails.text = Html.fromHtml(mAmenityDataModel.description)
            }
            // Each charge row follows the same rule: empty text or the exact string "0.00" hides
            // the row, and anything else is shown with the Constant().rs prefix, e.g. "250.00"
            // becomes that prefix followed by 250.00. The match is textual, so "0" or "0.0" would
            // still be shown. Each !! throws if the field is null.
            if ((mAmenityDataModel.member_rate!!).isNotEmpty()) {
                if (mAmenityDataModel.member_rate!! != "0.00") {
                    txtMemberCharge.text = "${Constant().rs}${mAmenityDataModel.member_rate}"
                } else {
                    linMemberCharge.visibility = View.GONE
                }
            } else {
                linMemberCharge.visibility = View.GONE
            }

            if ((mAmenityDataModel.guest_rate!!).isNotEmpty()) {
                if (mAmenityDataModel.guest_rate!! != "0.00") {
                    txtGuestCharge.text = "${Constant().rs}${mAmenityDataModel.guest_rate}"
                } else {
                    linGuestCharge.visibility = View.GONE
                }
            } else {
                linGuestCharge.visibility = View.GONE
            }

            if ((mAmenityDataModel.commercial_rate!!).isNotEmpty()) {
                if (mAmenityDataModel.commercial_rate!! != "0.00") {
                    txtCommercialCharge.text = "${Constant().rs}${mAmenityDataModel.commercial_rate}"
                } else {
                    linCommercialCharge.visibility = View.GONE
                }
            } else {
                linCommercialCharge.visibility = View.GONE
            }

            if ((mAmenityDataModel.cleaning_charge!!).isNotEmpty()) {
                if (mAmenityDataModel.cleaning_charge!! != "0.00") {
                    txtCleaningCharge.text = "${Constant().rs}${mAmenityDataModel.cleaning_charge}"
                } else {
                    linCleaningCharge.visibility = View.GONE
                }
            } else {
                linCleaningCharge.visibility = View.GONE
            }

            if ((mAmenityDataModel.preparation_day_charge!!).isNotEmpty()) {
                if (mAmenityDataModel.preparation_day_charge!! != "0.00") {
                    txtPreparationDayCharge.text = "${Constant().rs}${mAmenityDataModel.preparation_day_charge}"
                } else {
                    linPreparationDayCharge.visibility = View.GONE
                }
            } else {
                linPreparationDayCharge.visibility = View.GONE
            }

            if ((mAmenityDataModel.misc_charge!!).isNotEmpty()) {
                if (mAmenityDataModel.misc_charge!! != "0.00") {
                    txtMISCCharge.text = "${Constant().rs}${mAmenityDataModel.misc_charge}"
                } else {
                    linMicCharge.visibility = View.GONE
                }
            } else {
                linMicCharge.visibility = View.GONE
            }

            // Tax rows use the same rule but show the tax's name and a percentage, e.g. cgst_per
            // "9.00" shows "9.00%".
            if ((mAmenityDataModel.cgst_per!!).isNotEmpty()) {
                if (mAmenityDataModel.cgst_per!! != "0.00") {
                    txtCGST.text = mAmenityDataModel.cgst_name
                    txtCGSTCharge.text = "${mAmenityDataModel.cgst_per}%"
                } else {
                    linCGST.visibility = View.GONE
                }
            } else {
                linCGST.visibility = View.GONE
            }

            if ((mAmenityDataModel.sgst_per!!).isNotEmpty()) {
                if (mAmenityDataModel.sgst_per!! != "0.00") {
                    txtSGST.text = mAmenityDataModel.sgst_name
                    txtSGSTCharge.text = "${mAmenityDataModel.sgst_per}%"

                } else {
                    linSGST.visibility = View.GONE
                }
            } else {
                linSGST.visibility = View.GONE
            }

            if ((mAmenityDataModel.igst_per!!).isNotEmpty()) {
                if (mAmenityDataModel.igst_per!! != "0.00") {
                    txtIGST.text = mAmenityDataModel.igst_name
                    txtIGSTCharge.text = "${mAmenityDataModel.igst_per}%"
                } else {
                    linIGST.visibility = View.GONE
                }
            } else {
                linIGST.visibility = View.GONE
            }

            // The charges HTML is loaded with no base URL, so it renders from the string alone.
            val html = mAmenityDataModel.amenity_charges_html
            webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null)

            // Setting slideLimit lets the already running timer cycle through the images.
            slideLimit = mAmenityDataModel.image_video!!.size
            // The checks below leave txtCharges visible as soon as one of the member, guest,
            // cleaning or misc charges or one of the three tax percentages is non-empty and not
            // "0.00". Only when none of them is does control fall through and hide txtCharges.
            if ((mAmenityDataModel.member_rate!!).isNotEmpty()) {
                if (mAmenityDataModel.member_rate!! != "0.00") {
                    return@Observer
                }
            }
            if ((mAmenityDataModel.guest_rate!!).isNotEmpty()) {
                if (mAmenityDataModel.guest_rate!! != "0.00") {
                    return@Observer
                }
            }
            if ((mAmenityDataModel.cleaning_charge!!).isNotEmpty()) {
                if (mAmenityDataModel.cleaning_charge!! != "0.00") {
                    return@Observer
                }
            }
            if ((mAmenityDataModel.misc_charge!!).isNotEmpty()) {
                if (mAmenityDataModel.misc_charge!! != "0.00") {
                    return@Observer
                }
            }

            if ((mAmenityDataModel.cgst_per!!).isNotEmpty()) {
                if (mAmenityDataModel.cgst_per!! != "0.00") {
                    return@Observer
                }
            }
            if ((mAmenityDataModel.sgst_per!!).isNotEmpty()) {
                if (mAmenityDataModel.sgst_per!! != "0.00") {
                    return@Observer
                }
            }
            if ((mAmenityDataModel.igst_per!!).isNotEmpty()) {
                if (mAmenityDataModel.igst_per!! != "0.00") {
                    return@Observer
                }
            }

            txtCharges.visibility = View.GONE
        })
        // The timer starts at once, before any data arrives; while slideLimit is 0 each tick only
        // resets currentItem to 0.
        startTimer()

        // This relies on mAmenityDataModel having been set by the observer.
        btnBookNow.setOnClickListener {
            // The name and the fixed type go into the query URL-encoded.
            val mUrl = "${mAmenityDataModel.url}?EventName=${URLEncoder.encode(mAmenityDataModel.name.orEmpty(), "UTF-8")}&EventType=Amenity+Booking"
            val mIntent = Intent(this, WebViewActivity::class.java)
            mIntent.putExtra("url", mUrl)
            startActivity(mIntent)
        }
    }

    /**
     * Each tick shows currentItem, advances it and then reposts itself in 2500 ms; the first tick
     * runs after 1000 ms. With 3 images the pages go 0, 1, 2, then one tick with currentItem 3
     * only resets it to 0, so a full cycle takes 4 ticks. Each call replaces mHandler and
     * mRunnable, and the removeCallbacks calls elsewhere act on these fields.
     */
    fun startTimer() {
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
     * Builds one ImageSliderFragment per image, each given the whole list and its own index. It
     * also adds one dot per image, with dot 0 marked as selected.
     */
    private fun manageSliderImage(images: ArrayList<ImageModel>) {
        val fragList = ArrayList<Fragment>()

        for (i in 0 until images.size) {
            val args = Bundle()
            args.putSerializable("imageUrls", images)
            args.putInt("position", i)
            val frag = ImageSliderFragment()
            frag.arguments = args
            fragList.add(frag)
            addIndicator(0, i)
        }

        vpSliderImage?.adapter = ViewPagerAdapter(supportFragmentManager, fragList)

        vpSliderImage?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Syncing currentItem makes the timer continue from the swiped page. The dots are
            // rebuilt so that only the dot at position is marked selected.
            override fun onPageSelected(position: Int) {
                currentItem = position
                linIndicator?.removeAllViews()
                for (i in 0 until images.size) {
                    addIndicator(position, i)
                }
            }
        })

        // The listener returns false on every event, so the ViewPager still handles swipes; it
        // only pauses the timer while a finger is down and detects taps.
        vpSliderImage?.setOnTouchListener(object : View.OnTouchListener {
            private var lastTouchDown = 0L
            private var startX = 0f
            private var startY = 0f
            private var CLICK_ACTION_THRESHHOLD = 100

            override fun onTouch(p0: View?, event: MotionEvent?): Boolean {
                if (event?.action == MotionEvent.ACTION_DOWN) {
                    lastTouchDown = System.currentTimeMillis()
                    startX = event.x
                    startY = event.y

                    // Pausing on press keeps the timer from moving the page under the user's
                    // finger.
                    if (mHandler != null) {
                        mHandler.removeCallbacks(mRunnable)
                    }

                } else if (event?.action == MotionEvent.ACTION_UP) {
                    val endX = event.x
                    val endY = event.y
                    val xDifference = Math.abs(startX - endX)
                    val yDifference = Math.abs(startY - endY)
                    // A tap is a release within 100 ms of the press that moved under 10 pixels on
                    // both axes. It opens the full-screen viewer at the current page with the same
                    // image list.
                    if (System.currentTimeMillis() - lastTouchDown < CLICK_ACTION_THRESHHOLD) {
                        // This is a tap, so do something...
                        if (xDifference < 10f && yDifference < 10f) {
                            val intent = Intent(this@AmenityDetailsActivity, FullScreenImageVideoActivity::class.java)
                            intent.putExtra("imageUrls", images)
                            intent.putExtra("position", vpSliderImage.currentItem)
                            startActivity(intent)
                        }
                    }
                    // The timer restarts after every release, tap or not.
                    startTimer()
                } else if (event?.action == MotionEvent.ACTION_CANCEL) {
                    // The scroll view took the touch over: no release comes.
                    startTimer()
                }
                return false
            }
        })
    }

    /**
     * Inflates one row_dot without attaching it and styles it as selected when position equals
     * selectedPos. It then appends the dot to linIndicator, so dots appear in call order.
     */
    fun addIndicator(selectedPos: Int, position: Int) {
        val rowDot = LayoutInflater.from(this).inflate(R.layout.row_dot, linIndicator, false)
        val imgDot: AppCompatImageView = rowDot.findViewById(R.id.imgDot)
        if (selectedPos == position) {
            imgDot.setBackgroundResource(R.drawable.circle_selected_white)
        } else {
            imgDot.setBackgroundResource(R.drawable.circle_normal_white)
        }
        linIndicator?.addView(rowDot)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removing the pending runnable stops the self-reposting loop from touching the pager
        // after the activity is gone.
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable)
        }
    }

    /**
     * Serves the fixed, prebuilt fragment list, so the page count equals the image count.
     */
    class ViewPagerAdapter(fm: FragmentManager, val mFragmentList: List<Fragment>) : FragmentPagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            return mFragmentList[position]
        }

        override fun getCount(): Int {
            return mFragmentList.size
        }

    }
}
