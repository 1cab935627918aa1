package com.evbeto.club.view.activity

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager

import com.google.android.material.button.MaterialButton
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.evbeto.club.R
import com.evbeto.club.view.fragment.ImageSliderFragment
import com.evbeto.club.view.model.ImageModel
import com.evbeto.club.view.model.RoomDataModel
import com.evbeto.club.view.viewmodel.RoomDetailsViewModel
import java.net.URLEncoder

class RoomDetailsActivity : AppCompatActivity() {
    /**
     * Index of the slider page the auto-slide timer shows next; onPageSelected sets it to the page
     * in view so the timer carries on from there.
     */
    var currentItem: Int = 0
    private lateinit var mRunnable: Runnable
    private lateinit var mHandler: android.os.Handler
    /**
     * Number of slider items, 0 until room data arrives, so timer ticks before then only reset
     * currentItem to 0.
     */
    var slideLimit: Int = 0
    private var url: String? = ""
    lateinit var mRoomDetailsViewModel: RoomDetailsViewModel
    /**
     * Filled only inside the observer, so the Book Now click reads it only after the details have
     * loaded.
     */
    lateinit var mRoomDataModel: RoomDataModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_room_details)
        initViews()
    }

    private fun initViews() {
        findViewById<FrameLayout>(R.id.frame_back).setOnClickListener { onBackPressed() }

        // The "id" extra must be present: roomId!! below throws when it is missing.
        val roomId = intent.getStringExtra("id")
        intent.getStringExtra("name")

        mRoomDetailsViewModel = ViewModelProviders.of(this).get(RoomDetailsViewModel::class.java)

        // The returned LiveData is observed with this activity as owner, so onChanged runs on the
        // main thread each time a value is emitted while the activity is active.
        mRoomDetailsViewModel.getRoomDetails(
            this,
            roomId!!
        ).observe(this, object : Observer<JsonObject> {
            override fun onChanged(t: JsonObject?) {
               // The main scroll view is made visible only once details have arrived.
               val scrollView = findViewById<NestedScrollView>(R.id.svMain)
                    scrollView.setVisibility(View.VISIBLE)
                 // The model is parsed from the string form of the view model's data value rather
                 // than from the callback argument t.
                 mRoomDataModel =
                    Gson().fromJson(
                        "${mRoomDetailsViewModel.data.value}",
                        RoomDataModel::class.java
                    )
               // The slider and its dots are built before slideLimit is set from the same list
               // below.
               manageSliderImage(mRoomDataModel.image_video!!)
                url = mRoomDataModel.url

                // Only the exact value "Y" counts as under maintenance; any other value, null
                // included, takes the else branch.
                if (mRoomDataModel.maintenance == "Y")  {
                    findViewById<MaterialButton>(R.id.btnBookNow).visibility = View.GONE
                    findViewById<AppCompatTextView>(R.id.txtUnderMaintenance).visibility = View.VISIBLE
                } else{
                    findViewById<AppCompatTextView>(R.id.txtUnderMaintenance).visibility = View.GONE
                    // Book Now is made visible only for a non-blank url, otherwise it keeps its
                    // layout visibility.
                    if (url?.trim()?.isEmpty() == false) {
                        findViewById<MaterialButton>(R.id.btnBookNow).visibility = View.VISIBLE
                    }
                }

                findViewById<AppCompatTextView>(R.id.txtTitle).text = mRoomDataModel.name
                findViewById<AppCompatTextView>(R.id.txtLocation).text = mRoomDataModel.location

                // A null base URL and "text/html" make the WebView render description as inline
                // HTML markup.
                findViewById<WebView>(R.id.webViewDetails)
                    .loadDataWithBaseURL(
                        null,
                        mRoomDataModel.description,
                        "text/html",
                        "UTF-8",
                        null
                    )
                // With 3 items, timer ticks show pages 0, 1, 2, then one tick resets currentItem
                // to 0 without moving the pager, then page 0 again.
                slideLimit = mRoomDataModel.image_video!!.size

                // Each fee row follows the same rule: an empty string hides its whole row,
                // otherwise the text is shown in the row's text view; the !! means a null field
                // throws instead of hiding the row.
                if (mRoomDataModel.member_tariff!!.length == 0){
                    findViewById<LinearLayoutCompat>(R.id.linMembertariff).visibility = View.GONE
                } else{
                    findViewById<AppCompatTextView>(R.id.txtMemberTariff).text = mRoomDataModel.member_tariff
                }
                if (mRoomDataModel.guest_tariff!!.length == 0){
                    findViewById<LinearLayoutCompat>(R.id.linGuestTariff).visibility = View.GONE
                } else{
                    findViewById<AppCompatTextView>(R.id.txtGuestTariff).text = mRoomDataModel.guest_tariff
                }
                if (mRoomDataModel.temp_memb_fee!!.length == 0){
                    findViewById<LinearLayoutCompat>(R.id.linTempMemberFee).visibility = View.GONE
                } else{
                    findViewById<AppCompatTextView>(R.id.txtTempMemberFee).text = mRoomDataModel.temp_memb_fee
                }
                if (mRoomDataModel.temp_guest_fee!!.length == 0){
                    findViewById<LinearLayoutCompat>(R.id.linTempGuestFee).visibility = View.GONE
                } else{
                    findViewById<AppCompatTextView>(R.id.txtTempGuestFee).text = mRoomDataModel.temp_guest_fee
                }

                if (mRoomDataModel.luxury_memb_tax!!.length == 0){
                    findViewById<LinearLayoutCompat>(R.id.linLuxuryMemberTax).visibility = View.GONE
                } else{
                    findViewById<AppCompatTextView>(R.id.txtLuxuryMemberTax).text = mRoomDataModel.luxury_memb_tax
                }
                if (mRoomDataModel.luxury_guest_tax!!.length == 0){
                    findViewById<LinearLayoutCompat>(R.id.linLuxuryGuestTax).visibility = View.GONE
                } else{
                    findViewById<AppCompatTextView>(R.id.txtLuxuryGuestTax).text = mRoomDataModel.luxury_guest_tax
                }

                if (mRoomDataModel.memb_gst!!.length == 0){
                    findViewById<LinearLayoutCompat>(R.id.linMemberGST).visibility = View.GONE
                } else{
                    findViewById<AppCompatTextView>(R.id.txtMemberGST).text = mRoomDataModel.memb_gst
                }
                if (mRoomDataModel.guest_gst!!.length == 0){
                    findViewById<LinearLayoutCompat>(R.id.linGuestGST).visibility = View.GONE
                } else{
                    findViewById<AppCompatTextView>(R.id.txtGuestGST).text = mRoomDataModel.guest_gst
                }

                if (mRoomDataModel.member_total!!.length == 0){
                    findViewById<LinearLayoutCompat>(R.id.linMemberTotal).visibility = View.GONE
                } else{
                    findViewById<AppCompatTextView>(R.id.txtMemberTotal).text = mRoomDataModel.member_total
                }
                if (mRoomDataModel.guest_total!!.length == 0){
                    findViewById<LinearLayoutCompat>(R.id.linGuestTotal).visibility = View.GONE
                } else{
                    findViewById<AppCompatTextView>(R.id.txtGuestTotal).text = mRoomDataModel.guest_total
                }
                if (mRoomDataModel.member_advance!!.length == 0){
                    findViewById<LinearLayoutCompat>(R.id.linMemberAdvance).visibility = View.GONE
                } else{
                    findViewById<AppCompatTextView>(R.id.txtMemberAdvance).text = mRoomDataModel.member_advance
                }
                if (mRoomDataModel.guest_advance!!.length == 0){
                    findViewById<LinearLayoutCompat>(R.id.linGuestAdvance).visibility = View.GONE
                } else{
                    findViewById<AppCompatTextView>(R.id.txtGuestAdvance).text = mRoomDataModel.guest_advance
                }
            }
        })
        // The listener is attached right away, before any data is loaded.
        findViewById<MaterialButton>(R.id.btnBookNow).setOnClickListener {
            // Example: url "<base>" and name "Deluxe Room" give "<base>?EventName=Deluxe+Room&EventType=
            // Room+Booking", the values URL-encoded. mRoomDataModel is set only after the observer has
            // run.
            var mUrl = mRoomDataModel.url + "?EventName=" + URLEncoder.encode(mRoomDataModel.name.orEmpty(), "UTF-8") + "&EventType=Room+Booking"
            val intent = Intent(this, WebViewActivity::class.java)
            intent.putExtra("url", mUrl)
            startActivity(intent)
        }
        // The timer is started before the data arrives; its first tick comes after 1000 ms.
        startTimer()
    }

    /**
     * Each call makes a new Handler and Runnable and stores them in mHandler and mRunnable, so
     * removeCallbacks elsewhere only stops the runnable stored most recently.
     */
    fun startTimer() {
        mHandler = android.os.Handler()
        mRunnable = Runnable {
            // Sets the pager to currentItem first and then advances it, so the page shown is the
            // index from before the increment.
            if (currentItem < slideLimit) {
                findViewById<ViewPager>(R.id.vpSliderImage)?.currentItem = currentItem
                currentItem++
            } else {
                currentItem = 0
            }
            // The runnable re-posts itself every 2500 ms; only removeCallbacks on the touch down
            // or in onDestroy breaks the loop.
            mHandler.postDelayed(mRunnable, 2500)
        }
        mHandler.postDelayed(mRunnable, 1000)
    }


    /**
     * Each page fragment gets the whole image list plus its own position in its arguments, and one
     * dot is added per image with dot 0 selected at first.
     */
    private fun manageSliderImage(images: ArrayList<ImageModel>) {
        val mFragmentList = ArrayList<Fragment>()
        // An empty list gives no pages and no dots, and slideLimit then stays 0.
        for (i in 0 until images.size) {
            val bundle = Bundle()
            bundle.putSerializable("imageUrls", images)
            bundle.putInt("position", i)
            val imageFragment = ImageSliderFragment()
            imageFragment.arguments = bundle
            mFragmentList.add(imageFragment)

            addIndicator(0, i)
        }
        findViewById<ViewPager>(R.id.vpSliderImage)?.adapter =
            ViewPagerAdapter(
                supportFragmentManager,
                mFragmentList
            )

        // Listener added to the pager each time the slider is built, so repeated data emissions
        // add further listeners.
        findViewById<ViewPager>(R.id.vpSliderImage)
            ?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    positionMain: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {

                }

                // Rebuilds every dot so only the one at positionMain gets the selected drawable;
                // e.g. page 2 of 4 gives normal, normal, selected, normal.
                override fun onPageSelected(positionMain: Int) {
                    currentItem = positionMain
                    findViewById<LinearLayoutCompat>(R.id.linIndicator)?.removeAllViews()
                    for (i in 0..images.size - 1)
                        addIndicator(positionMain, i)
                }

                override fun onPageScrollStateChanged(arg: Int) {
                }
            })


        // A short touch without movement opens the images full screen; auto-sliding pauses while touched
        findViewById<ViewPager>(R.id.vpSliderImage)?.setOnTouchListener(object : View.OnTouchListener {
            // A tap must end within 100 ms of the press to count as a click.
            private var CLICK_ACTION_THRESHHOLD: Int = 100
            private var startX: Float = 0F
            private var startY: Float = 0F
            private var lastTouchDown: Long = 0

            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (event != null && event.action == MotionEvent.ACTION_DOWN) {
                    lastTouchDown = System.currentTimeMillis()
                    startX = event.x
                    startY = event.y
                    // A press stops auto-sliding so the timer does not change pages under the
                    // finger.
                    if (mHandler != null) {
                        mHandler.removeCallbacks(mRunnable)
                    }
                } else if (event != null && event.action == MotionEvent.ACTION_UP) {
                    val endX = event.x
                    val endY = event.y
                    // Movement under 10 pixels on both axes counts as a tap rather than a swipe.
                    if (Math.abs(startX - endX) < 10 && Math.abs(startY - endY) < 10) {
                        if (System.currentTimeMillis() - lastTouchDown < CLICK_ACTION_THRESHHOLD) {
                            var intent =
                                Intent(this@RoomDetailsActivity, FullScreenImageVideoActivity::class.java)
                            intent.putExtra("imageUrls", images)
                            // The position sent is the page in view at release, read from the
                            // pager rather than from currentItem.
                            intent.putExtra("position", findViewById<ViewPager>(R.id.vpSliderImage)?.currentItem!!)
                            startActivity(intent)
                        }
                    }
                    // Auto-sliding restarts on every release, whether or not it was a tap.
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
     * The dot is inflated against the indicator container for its layout params without being
     * attached, then added at the end, so dots appear in call order.
     */
    fun addIndicator(selectedPosition: Int, position: Int) {
        val view = LayoutInflater.from(this)
            .inflate(
                R.layout.row_dot,
                findViewById<LinearLayoutCompat>(R.id.linIndicator),
                false
            )
        val imgDot = view.findViewById<AppCompatImageView>(R.id.imgDot)
        if (selectedPosition == position)
            imgDot.setBackgroundResource(R.drawable.circle_selected_white)
        else
            imgDot.setBackgroundResource(R.drawable.circle_normal_white)

        findViewById<LinearLayoutCompat>(R.id.linIndicator)?.addView(view)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removing the pending runnable stops the self re-posting loop from touching the views of
        // a destroyed activity.
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable)
        }
    }

    /**
     * A nested class, so it holds no reference to the activity; pages come straight from the list
     * in order and the count equals the list size.
     */
    class ViewPagerAdapter(fm: FragmentManager, val mFragmentList: List<Fragment>) :
        FragmentPagerAdapter(fm) {

        override fun getItem(position: Int): Fragment = mFragmentList[position]

        override fun getCount(): Int = mFragmentList.size
    }

}
