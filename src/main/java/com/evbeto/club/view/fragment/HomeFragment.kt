/*
 * Builds the club home screen from one JSON result held by HomeViewModel. Gson turns it into a
 * HomeDataModel, which fills an image slider with dot indicators, a chip menu and four horizontal
 * card lists: movies or upcoming events, facilities, activities and recent events. Each carousel
 * has its own Handler loop that scrolls it every 2.5 seconds, a scroll listener that records the
 * last visible card, and a touch listener that pauses the loop on press, opens a details screen on
 * a quick tap and restarts the loop on release or cancel. The loops share per-list counter fields
 * with those listeners, are started from the LiveData observer, and are stopped in onDestroy.
 * Every view is found through view, so all setup runs from onViewCreated.
 */
package com.evbeto.club.view.fragment

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.evbeto.club.R
import com.evbeto.club.common.Utils
import com.evbeto.club.view.activity.ActivityDetailsActivity
import com.evbeto.club.view.activity.AllActivityActivity
import com.evbeto.club.view.activity.AllMovieActivity
import com.evbeto.club.view.activity.AmenityListActivity
import com.evbeto.club.view.activity.ClubInfoActivity
import com.evbeto.club.view.activity.EventDetailsActivity
import com.evbeto.club.view.activity.EventListActivity
import com.evbeto.club.view.activity.FullScreenImageVideoActivity
import com.evbeto.club.view.activity.MovieDetailsActivity
import com.evbeto.club.view.activity.PhotoGalleyActivity
import com.evbeto.club.view.activity.EvbetoWorldDetailsActivity
import com.evbeto.club.view.activity.TheClubActivity
import com.evbeto.club.view.adapter.ActivityAdapter
import com.evbeto.club.view.adapter.FacilityAdapter
import com.evbeto.club.view.adapter.LatestEventAdapter
import com.evbeto.club.view.adapter.LatestMovieAdapter
import com.evbeto.club.view.adapter.RecentEventAdapter
import com.evbeto.club.view.model.HomeDataModel
import com.evbeto.club.view.model.ImageModel
import com.evbeto.club.view.model.MenuModel
import com.evbeto.club.view.viewmodel.HomeViewModel
import java.util.ArrayList

class HomeFragment : Fragment() {

    /**
     * Scoped to this fragment by ViewModelProviders.of(this). Its data LiveData holds the raw
     * JSON, which the observer and both tab handlers parse again on their own.
     */
    lateinit var mHomeViewModel: HomeViewModel
    /**
     * Assigned in every observer callback. The tap handlers index into its lists with adapter
     * positions, so it must be set before a tap reaches them.
     */
    lateinit var homeDataModel: HomeDataModel
    /**
     * Chooses the list shown in rvMovies: true for latest movies, false for latest events. The two
     * tabs set it, and both the rvMovies tap handler and the view-all link branch on it. It starts
     * true to match the LatestMovieAdapter that the observer installs.
     */
    var isMovie: Boolean = true

    /**
     * Only inflates the layout. Wiring waits for onViewCreated because initViews and onClicks look
     * views up through view, which stays null until this method returns.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both calls need the inflated view. initViews registers the observer and the list
        // listeners, and onClicks binds the links and the tabs.
        initViews()
        onClicks()
    }

    /**
     * Registers the LiveData observer that fills every section, then attaches scroll and touch
     * listeners to the four lists. The listeners are attached at once, before any data arrives.
     * The observer later sets the layout managers and adapters on the same RecyclerViews.
     */
    private fun initViews() {
        mHomeViewModel = ViewModelProviders.of(this).get(HomeViewModel::class.java)
        // Observed with viewLifecycleOwner, so callbacks stop when the view is destroyed. Each
        // emission rebuilds every section and restarts the loops whose lists are long enough.
        mHomeViewModel.getSliderAndMenuData(activity!!).observe(viewLifecycleOwner, Observer<JsonObject> {
            // Parses the text of mHomeViewModel.data.value, the value held there when the callback
            // runs, not the observer's own argument.
            homeDataModel = Gson().fromJson(mHomeViewModel.data.value.toString(), HomeDataModel::class.java)
            // image_data must be present, because both this line and the next force it non-null.
            // slideLimit becomes the page count at which the slider timer wraps.
            manageSliderImage(homeDataModel.image_data!!)
            slideLimit = homeDataModel.image_data?.size!!
            // menu_data is passed on as it is, but setMenuData forces its size non-null, so that
            // list must be present too.
            setMenuData(homeDataModel.menu_data)

            // Each carousel gets a horizontal LinearLayoutManager. The scroll listeners below cast
            // to that type to read the last visible position.
            view?.findViewById<RecyclerView>(R.id.rvMovies)?.layoutManager =
                LinearLayoutManager(activity!!, LinearLayoutManager.HORIZONTAL, false)
            view?.findViewById<RecyclerView>(R.id.rvMovies)?.adapter =
                LatestMovieAdapter(activity, homeDataModel.latest_movie)
            // The movie loop wraps at the movie count. With zero or one movie no loop starts here,
            // because there is nothing to scroll to.
            slideLimitMovie = homeDataModel.latest_movie?.size!!
            if (homeDataModel.latest_movie?.size!! > 1) {
                startTimerMovie()
            }
            // The first three facilities get fixed ids -1, -2 and -3, overwriting whatever the
            // server sent. The tap handler on rvFacility checks for "-2". With fewer than three
            // facilities only those present get theirs.
            homeDataModel.facilities?.getOrNull(0)?.id = "-1"
            homeDataModel.facilities?.getOrNull(1)?.id = "-2"
            homeDataModel.facilities?.getOrNull(2)?.id = "-3"
            view?.findViewById<RecyclerView>(R.id.rvFacility)?.layoutManager =
                LinearLayoutManager(activity!!, LinearLayoutManager.HORIZONTAL, false)
            view?.findViewById<RecyclerView>(R.id.rvFacility)?.adapter =
                FacilityAdapter(activity, homeDataModel.facilities)
            // The facility and activity loops start only with three or more cards, and the
            // recent-event loop with two or more. Example: with two facilities, slideLimitAmenity
            // is 2 but no loop runs until a touch release calls startTimerAmenity.
            slideLimitAmenity = homeDataModel.facilities?.size!!
            if (homeDataModel.facilities?.size!! > 2) {
                startTimerAmenity()
            }

            view?.findViewById<RecyclerView>(R.id.rvActivities)?.layoutManager =
                LinearLayoutManager(activity!!, LinearLayoutManager.HORIZONTAL, false)
            view?.findViewById<RecyclerView>(R.id.rvActivities)?.adapter =
                ActivityAdapter(activity, homeDataModel.activity_list)
            slideLimitActivity = homeDataModel.activity_list?.size!!
            if (homeDataModel.activity_list?.size!! > 2) {
                startTimerActivity()
            }

            // recent_event must be non-null. When it is empty, the whole rlRecent section is
            // hidden and no layout manager, adapter or loop is set for rvRecentEvent.
            if (homeDataModel.recent_event?.size!! > 0) {
                view?.findViewById<RelativeLayout>(R.id.rlRecent)?.visibility = View.VISIBLE
                view?.findViewById<RecyclerView>(R.id.rvRecentEvent)?.layoutManager =
                    LinearLayoutManager(activity!!, LinearLayoutManager.HORIZONTAL, false)
                view?.findViewById<RecyclerView>(R.id.rvRecentEvent)?.adapter =
                    RecentEventAdapter(activity, homeDataModel.recent_event)
                slideLimitRecentEvent = homeDataModel.recent_event?.size!!
                if (homeDataModel.recent_event?.size!! > 1) {
                    startTimerRecentEvent()
                }
            }else{
                view?.findViewById<RelativeLayout>(R.id.rlRecent)?.visibility = View.GONE
            }
            // The slider loop restarts on every emission. currentItem is not reset, so the slider
            // carries on from its counter and not from page 0.
            startTimer()
        })

        // findLastVisibleItemPosition also counts a partly visible card. Example: card 0 is fully
        // on screen and card 1 is half on screen, so currentItemMovie becomes 1. The movie loop
        // compares currentItemMovie + 1 with slideLimitMovie to decide when to wrap.
        view?.findViewById<RecyclerView>(R.id.rvMovies)?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                currentItemMovie = (view
                    ?.findViewById<RecyclerView>(R.id.rvMovies)?.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()

            }
        })

        // Keeps currentItemAmenity equal to the last visible facility card, which
        // startTimerAmenity reads to decide when to wrap.
        view?.findViewById<RecyclerView>(R.id.rvFacility)?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                currentItemAmenity = (view
                    ?.findViewById<RecyclerView>(R.id.rvFacility)?.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()

            }
        })

        // Keeps currentItemActivity equal to the last visible activity card, which
        // startTimerActivity reads to decide when to wrap.
        view?.findViewById<RecyclerView>(R.id.rvActivities)?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                currentItemActivity = (view
                    ?.findViewById<RecyclerView>(R.id.rvActivities)?.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()

            }
        })

        // Keeps currentItemRecentEvent equal to the last visible recent-event card, which
        // startTimerRecentEvent reads to decide when to wrap.
        view?.findViewById<RecyclerView>(R.id.rvRecentEvent)?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                currentItemRecentEvent = (view
                    ?.findViewById<RecyclerView>(R.id.rvRecentEvent)?.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()

            }
        })

        // Watches touches on the facility cards to pause the loop, detect a tap and restart the
        // loop. Each listener object keeps its own down time and position.
        view?.findViewById<RecyclerView>(R.id.rvFacility)?.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
            // Time limit in milliseconds, compared with the gap between the down event and the up
            // event.
            private var CLICK_ACTION_THRESHHOLD: Int = 100
            private var startX: Float = 0.toFloat()
            private var startY: Float = 0.toFloat()
            private var lastTouchDown: Long = 0

            override fun onInterceptTouchEvent(rv: RecyclerView, event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_DOWN) {
                    lastTouchDown = System.currentTimeMillis()
                    startX = event.getX()
                    startY = event.getY()
                    // Pressing removes the pending tick, so the list does not scroll under the
                    // finger.
                    if (mHandlerAmenity != null) {
                        mHandlerAmenity!!.removeCallbacks(mRunnableAmenity)
                    }
                } else if (event.action == MotionEvent.ACTION_UP) {
                    val eventX = event.getX()
                    val eventY = event.getY()
                    val xDiff = Math.abs(startX - eventX)
                    val yDiff = Math.abs(startY - eventY)
                    // A short touch with little movement counts as a tap
                    if (System.currentTimeMillis() - lastTouchDown < CLICK_ACTION_THRESHHOLD) {
                        // Tap rule: under 100 ms between down and up, and under 10 px of movement
                        // on each axis. Example: down at (50,50) and up at (55,58) after 80 ms
                        // counts as a tap. A 12 px move or a 120 ms hold does not.
                        // A tap on the empty space between or beside the cards opens nothing.
                        if (xDiff < 10 && yDiff < 10 && rv.findChildViewUnder(event.x, event.y) != null) {
                            val childView = rv.findChildViewUnder(event.x, event.y)
                            // The adapter position of the card under the finger indexes
                            // homeDataModel.facilities, the same list the FacilityAdapter was
                            // built with.
                            val currentCellPosition = rv.getChildAdapterPosition(childView!!)
                            val model = homeDataModel.facilities?.get(currentCellPosition)
                            // Only the card whose id is "-2" opens AmenityListActivity with an
                            // empty id. Every other card passes its own id, including "-1" and
                            // "-3".
                            if (model?.id == "-2") {
                                val intent = Intent(activity, AmenityListActivity::class.java)
                                intent.putExtra("id", "")
                                intent.putExtra("name", model.name)
                                activity?.startActivity(intent)
                            } else {
                                val intent = Intent(activity, AmenityListActivity::class.java)
                                intent.putExtra("id", model?.id)
                                intent.putExtra("name", model?.name)
                                activity?.startActivity(intent)
                            }
                        }
                    }
                    // Every release restarts the loop, whether or not it was a tap. This holds
                    // even for a list too short for the observer to have started a loop.
                    startTimerAmenity()
                } else if (event.action == MotionEvent.ACTION_CANCEL) {
                    // The scroll view took the touch over: no release comes.
                    startTimerAmenity()
                }

                // Returning false leaves the gesture with the RecyclerView, so swipes still
                // scroll, and onTouchEvent below is never called for this listener.
                return false
            }

            override fun onTouchEvent(recyclerView: RecyclerView, motionEvent: MotionEvent) {

            }

            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
            }
        })

        // Uses the same tap rule as the facility list, but which list the tapped position refers
        // to depends on isMovie.
        view?.findViewById<RecyclerView>(R.id.rvMovies)?.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
            private var CLICK_ACTION_THRESHHOLD: Int = 100
            private var startX: Float = 0.toFloat()
            private var startY: Float = 0.toFloat()
            private var lastTouchDown: Long = 0

            override fun onInterceptTouchEvent(rv: RecyclerView, event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_DOWN) {
                    lastTouchDown = System.currentTimeMillis()
                    startX = event.getX()
                    startY = event.getY()
                    if (mHandlerMovie != null) {
                        mHandlerMovie!!.removeCallbacks(mRunnableMovie)
                    }
                } else if (event.action == MotionEvent.ACTION_UP) {
                    val eventX = event.getX()
                    val eventY = event.getY()
                    val xDiff = Math.abs(startX - eventX)
                    val yDiff = Math.abs(startY - eventY)
                    if (System.currentTimeMillis() - lastTouchDown < CLICK_ACTION_THRESHHOLD) {
                        // A tap on the empty space between or beside the cards opens nothing.
                        if (xDiff < 10 && yDiff < 10 && rv.findChildViewUnder(event.x, event.y) != null) {
                            val childView = rv.findChildViewUnder(event.x, event.y)
                            val currentCellPosition = rv.getChildAdapterPosition(childView!!)
                            // The position must index the list the current adapter shows:
                            // latest_movie goes with LatestMovieAdapter, and latest_event goes
                            // with the LatestEventAdapter that the Events tab installs.
                            if (isMovie) {
                                val model = homeDataModel.latest_movie?.get(currentCellPosition)
                                // Only an item whose is_movie() is exactly "Y" opens details, and
                                // the match is case-sensitive. A null model gives null here, and
                                // Kotlin's nullable equals then returns false, so nothing opens.
                                if (model?.is_movie().equals("Y", ignoreCase = false)) {
                                    val intent = Intent(activity, MovieDetailsActivity::class.java)
                                    intent.putExtra("latestMovieModel", model)
                                    activity?.startActivity(intent)
                                }
                            } else {
                                val model = homeDataModel.latest_event?.get(currentCellPosition)
                                if (model?.is_event().equals("Y", ignoreCase = false)) {
                                    val intent = Intent(activity, EventDetailsActivity::class.java)
                                    // This path sends eventType "latest" and the recent list sends
                                    // "recent". Both put the model under the same key,
                                    // latestEventModel.
                                    intent.putExtra("eventType", "latest")
                                    intent.putExtra("latestEventModel", model)
                                    activity?.startActivity(intent)
                                }
                            }
                        }
                    }
                    startTimerMovie()
                } else if (event.action == MotionEvent.ACTION_CANCEL) {
                    // The scroll view took the touch over: no release comes.
                    startTimerMovie()
                }

                // False keeps the RecyclerView's own scrolling working, as in the facility
                // listener.
                return false
            }

            override fun onTouchEvent(recyclerView: RecyclerView, motionEvent: MotionEvent) {

            }

            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
            }
        })

        // Activity cards have no flag check: any tap on a card opens ActivityDetailsActivity with
        // the whole item as "data".
        view?.findViewById<RecyclerView>(R.id.rvActivities)?.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
            private var CLICK_ACTION_THRESHHOLD: Int = 100
            private var startX: Float = 0.toFloat()
            private var startY: Float = 0.toFloat()
            private var lastTouchDown: Long = 0

            override fun onInterceptTouchEvent(rv: RecyclerView, event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_DOWN) {
                    lastTouchDown = System.currentTimeMillis()
                    startX = event.getX()
                    startY = event.getY()
                    if (mHandlerActivity != null) {
                        mHandlerActivity!!.removeCallbacks(mRunnableActivity)
                    }
                } else if (event.action == MotionEvent.ACTION_UP) {
                    val eventX = event.getX()
                    val eventY = event.getY()
                    val xDiff = Math.abs(startX - eventX)
                    val yDiff = Math.abs(startY - eventY)
                    if (System.currentTimeMillis() - lastTouchDown < CLICK_ACTION_THRESHHOLD) {
                        // A tap on the empty space between or beside the cards opens nothing.
                        if (xDiff < 10 && yDiff < 10 && rv.findChildViewUnder(event.x, event.y) != null) {
                            val childView = rv.findChildViewUnder(event.x, event.y)
                            val currentCellPosition = rv.getChildAdapterPosition(childView!!)
                            val model = homeDataModel.activity_list?.get(currentCellPosition)
                            val intent = Intent(activity, ActivityDetailsActivity::class.java)
                            intent.putExtra("data", model)
                            activity?.startActivity(intent)
                        }
                    }
                    // The loop restarts on release even when the observer did not start it because
                    // the list had two or fewer items.
                    startTimerActivity()
                } else if (event.action == MotionEvent.ACTION_CANCEL) {
                    // The scroll view took the touch over: no release comes.
                    startTimerActivity()
                }

                return false
            }

            override fun onTouchEvent(recyclerView: RecyclerView, motionEvent: MotionEvent) {

            }

            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
            }
        })

        // Recent-event taps open EventDetailsActivity only when is_event() is exactly "Y", and
        // they use the same tap rule as the other lists.
        view?.findViewById<RecyclerView>(R.id.rvRecentEvent)?.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
            private var CLICK_ACTION_THRESHHOLD: Int = 100
            private var startX: Float = 0.toFloat()
            private var startY: Float = 0.toFloat()
            private var lastTouchDown: Long = 0

            override fun onInterceptTouchEvent(rv: RecyclerView, event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_DOWN) {
                    lastTouchDown = System.currentTimeMillis()
                    startX = event.getX()
                    startY = event.getY()
                    if (mHandlerRecentEvent != null) {
                        mHandlerRecentEvent!!.removeCallbacks(mRunnableRecentEvent)
                    }
                } else if (event.action == MotionEvent.ACTION_UP) {
                    val eventX = event.getX()
                    val eventY = event.getY()
                    val xDiff = Math.abs(startX - eventX)
                    val yDiff = Math.abs(startY - eventY)
                    if (System.currentTimeMillis() - lastTouchDown < CLICK_ACTION_THRESHHOLD) {
                        // A tap on the empty space between or beside the cards opens nothing.
                        if (xDiff < 10 && yDiff < 10 && rv.findChildViewUnder(event.x, event.y) != null) {
                            val childView = rv.findChildViewUnder(event.x, event.y)
                            val currentCellPosition = rv.getChildAdapterPosition(childView!!)

                            val model = homeDataModel.recent_event?.get(currentCellPosition)
                            if (model?.is_event().equals("Y", ignoreCase = false)) {
                                val intent = Intent(activity, EventDetailsActivity::class.java)
                                intent.putExtra("eventType", "recent")
                                intent.putExtra("latestEventModel", model)
                                activity?.startActivity(intent)
                            }
                        }
                    }
                    startTimerRecentEvent()
                } else if (event.action == MotionEvent.ACTION_CANCEL) {
                    // The scroll view took the touch over: no release comes.
                    startTimerRecentEvent()
                }

                return false
            }

            override fun onTouchEvent(recyclerView: RecyclerView, motionEvent: MotionEvent) {

            }

            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
            }
        })
    }

    /**
     * Page counter for the slider. The timer shows this page and then advances it, and
     * onPageSelected overwrites it on any page change, so a manual swipe carries into the loop.
     */
    var currentItem: Int = 0
    /**
     * Set by the observer to the number of slider images.
     */
    var slideLimit: Int = 0
    /**
     * Replaced on each startTimer. onDestroy and the slider touch listener remove callbacks
     * through these references, so they must hold the latest chain.
     */
    private var mHandler: Handler? = null
    private var mRunnable: Runnable? = null
    // Advances the image slider every 2.5 seconds
    fun startTimer() {
        // Stops the previous chain, so one runs at a time and onDestroy can stop it.
        mHandler?.removeCallbacks(mRunnable)
        mHandler = Handler()
        mRunnable = Runnable {
            // Example with 3 pages: ticks at 1 s, 3.5 s and 6 s show pages 0, 1 and 2. At 8.5 s
            // the counter is 3, so it resets to 0 without moving, and page 0 returns at 11 s. The
            // last page therefore stays up for two intervals per round.
            if (currentItem < slideLimit) {
                view?.findViewById<ViewPager>(R.id.vpSliderImage)?.currentItem = currentItem
                currentItem++
            } else {
                currentItem = 0
            }
            if (mHandler != null) {
                // Reposting from inside the runnable keeps the chain alive. Removing mRunnable
                // from the handler cancels the one pending run and so ends the chain.
                mHandler?.postDelayed(mRunnable!!, 2500)
            }
        }
        if (mHandler != null) {
            // The first run comes after 1 second, and later runs every 2.5 seconds.
            mHandler?.postDelayed(mRunnable!!, 1000)
        }
    }


    /**
     * The last visible movie card, written by the scroll listener and reset to 0 on wrap.
     */
    var currentItemMovie: Int = 0
    /**
     * Pixel distance for the next smoothScrollBy. It starts at 0 and each tick sets it for the
     * tick after.
     */
    var currentScrollValMovie: Int = 0
    /**
     * Count of the list currently shown in rvMovies, set by the observer and by both tabs.
     */
    var slideLimitMovie: Int = 0
    private var mHandlerMovie: Handler? = null
    private var mRunnableMovie: Runnable? = null
    /**
     * Scrolls rvMovies one step every 2.5 seconds and returns to the start after the last card,
     * like the slider loop.
     */
    fun startTimerMovie() {
        // Stops the previous chain, so one runs at a time and onDestroy can stop it.
        mHandlerMovie?.removeCallbacks(mRunnableMovie)
        mHandlerMovie = Handler()
        mRunnableMovie = Runnable {
            // Trace with 4 cards: the first tick at position 0 scrolls by 0 because the step
            // starts at 0, then sets the step to dpToPx(326), which the next tick uses. Once the
            // scroll listener reports a nonzero position, each tick scrolls and sets the step to
            // dpToPx(306). When the last visible index reaches 3, 3 + 1 < 4 fails and the list
            // goes back to position 0.
            if (currentItemMovie + 1 < slideLimitMovie) {
                if (currentItemMovie == 0) {
                    view?.findViewById<RecyclerView>(R.id.rvMovies)?.smoothScrollBy(currentScrollValMovie, 0)
                    currentScrollValMovie = Utils().dpToPx(activity!!, 326)
                } else {
                    view?.findViewById<RecyclerView>(R.id.rvMovies)?.smoothScrollBy(currentScrollValMovie, 0)
                    activity?.let { currentScrollValMovie = Utils().dpToPx(it, 306) }
                }
            } else {
                // The step is not reset on wrap. After wrapping, the tick at position 0 scrolls by
                // the last step before setting dpToPx(326) again.
                view?.findViewById<RecyclerView>(R.id.rvMovies)?.smoothScrollToPosition(0)
                currentItemMovie = 0
            }
            if (mHandlerMovie != null) {
                mHandlerMovie?.postDelayed(mRunnableMovie!!, 2500)
            }
        }
        if (mHandlerMovie != null) {
            mHandlerMovie?.postDelayed(mRunnableMovie!!, 1000)
        }
    }


    var currentItemAmenity: Int = 0
    var currentScrollValAmenity: Int = 0
    var slideLimitAmenity: Int = 0
    private var mHandlerAmenity: Handler? = null
    private var mRunnableAmenity: Runnable? = null
    /**
     * Works like startTimerMovie on rvFacility. The step becomes dpToPx(210) after a tick at
     * position 0 and dpToPx(194) after later ticks.
     */
    fun startTimerAmenity() {
        // Stops the previous chain, so one runs at a time and onDestroy can stop it.
        mHandlerAmenity?.removeCallbacks(mRunnableAmenity)
        mHandlerAmenity = Handler()
        mRunnableAmenity = Runnable {
            if (currentItemAmenity + 1 < slideLimitAmenity) {
                if (currentItemAmenity == 0) {
                    view?.findViewById<RecyclerView>(R.id.rvFacility)?.smoothScrollBy(currentScrollValAmenity, 0)
                    currentScrollValAmenity = Utils().dpToPx(activity!!, 210)
                } else {
                    view?.findViewById<RecyclerView>(R.id.rvFacility)?.smoothScrollBy(currentScrollValAmenity, 0)
                    activity?.let { currentScrollValAmenity = Utils().dpToPx(it, 194) }
                }
            } else {
                view?.findViewById<RecyclerView>(R.id.rvFacility)?.smoothScrollToPosition(0)
                currentItemAmenity = 0
            }
            if (mHandlerAmenity != null) {
                mHandlerAmenity?.postDelayed(mRunnableAmenity!!, 2500)
            }
        }
        if (mHandlerAmenity != null) {
            mHandlerAmenity?.postDelayed(mRunnableAmenity!!, 1000)
        }
    }


    var currentItemActivity: Int = 0
    var currentScrollValActivity: Int = 0
    var slideLimitActivity: Int = 0
    private var mHandlerActivity: Handler? = null
    private var mRunnableActivity: Runnable? = null
    /**
     * Works like startTimerMovie on rvActivities. The step becomes dpToPx(285) after a tick at
     * position 0 and dpToPx(275) after later ticks.
     */
    fun startTimerActivity() {
        // Stops the previous chain, so one runs at a time and onDestroy can stop it.
        mHandlerActivity?.removeCallbacks(mRunnableActivity)
        mHandlerActivity = Handler()
        mRunnableActivity = Runnable {
            if (currentItemActivity + 1 < slideLimitActivity) {
                if (currentItemActivity == 0) {
                    view?.findViewById<RecyclerView>(R.id.rvActivities)?.smoothScrollBy(currentScrollValActivity, 0)
                    currentScrollValActivity = Utils().dpToPx(activity!!, 285)
                } else {
                    view?.findViewById<RecyclerView>(R.id.rvActivities)?.smoothScrollBy(currentScrollValActivity, 0)
                    activity?.let { currentScrollValActivity = Utils().dpToPx(it, 275) }
                }
            } else {
                view?.findViewById<RecyclerView>(R.id.rvActivities)?.smoothScrollToPosition(0)
                currentItemActivity = 0
            }
            if (mHandlerActivity != null) {
                mHandlerActivity?.postDelayed(mRunnableActivity!!, 2500)
            }
        }
        if (mHandlerActivity != null) {
            mHandlerActivity?.postDelayed(mRunnableActivity!!, 1000)
        }
    }

    var currentItemRecentEvent: Int = 0
    var currentScrollValRecentEvent: Int = 0
    var slideLimitRecentEvent: Int = 0
    private var mHandlerRecentEvent: Handler? = null
    private var mRunnableRecentEvent: Runnable? = null
    /**
     * Works like startTimerMovie on rvRecentEvent. The step becomes dpToPx(340) after a tick at
     * position 0 and dpToPx(332) after later ticks.
     */
    fun startTimerRecentEvent() {
        // Stops the previous chain, so one runs at a time and onDestroy can stop it.
        mHandlerRecentEvent?.removeCallbacks(mRunnableRecentEvent)
        mHandlerRecentEvent = Handler()
        mRunnableRecentEvent = Runnable {
            if (currentItemRecentEvent + 1 < slideLimitRecentEvent) {
                if (currentItemRecentEvent == 0) {
                    view?.findViewById<RecyclerView>(R.id.rvRecentEvent)?.smoothScrollBy(currentScrollValRecentEvent, 0)
                    currentScrollValRecentEvent = Utils().dpToPx(activity!!, 340)
                } else {
                    view?.findViewById<RecyclerView>(R.id.rvRecentEvent)?.smoothScrollBy(currentScrollValRecentEvent, 0)
                    activity?.let { currentScrollValRecentEvent = Utils().dpToPx(it, 332) }
                }
            } else {
                view?.findViewById<RecyclerView>(R.id.rvRecentEvent)?.smoothScrollToPosition(0)
                currentItemRecentEvent = 0
            }
            if (mHandlerRecentEvent != null) {
                mHandlerRecentEvent?.postDelayed(mRunnableRecentEvent!!, 2500)
            }
        }
        if (mHandlerRecentEvent != null) {
            mHandlerRecentEvent?.postDelayed(mRunnableRecentEvent!!, 1000)
        }
    }

    /**
     * Binds the three view-all links and the Movies and Events tabs. The tab handlers parse the
     * view model's current data, so they depend on it already being loaded.
     */
    private fun onClicks() {
        view?.findViewById<AppCompatTextView>(R.id.txtViewAllActivity)?.setOnClickListener {
            val intent = Intent(activity!!, AllActivityActivity::class.java)
            startActivity(intent)
        }

        view?.findViewById<AppCompatTextView>(R.id.txtViewAllEvent)?.setOnClickListener {
            val intent = Intent(activity!!, EventListActivity::class.java)
            intent.putExtra("type", "recent")
            startActivity(intent)
        }

        // The same link leads to different screens: AllMovieActivity while the Movies tab is
        // active, and EventListActivity with type "upcoming" while the Events tab is active.
        view?.findViewById<AppCompatTextView>(R.id.txtViewAllMovieEvent)?.setOnClickListener {
            if (isMovie) {
                val intent = Intent(activity!!, AllMovieActivity::class.java)
                startActivity(intent)
            } else {
                val intent = Intent(activity!!, EventListActivity::class.java)
                intent.putExtra("type", "upcoming")
                startActivity(intent)
            }
        }

        // Highlights Movies, clears the Events highlight and swaps in a movie adapter.
        // currentItemMovie, the scroll position and the running loop are left as they are.
        view?.findViewById<LinearLayoutCompat>(R.id.linMovies)?.setOnClickListener {
            isMovie = true
            view?.findViewById<LinearLayoutCompat>(R.id.linMovies)!!.setBackgroundColor(ContextCompat.getColor(activity!!, R.color.colorTabActive))
            view?.findViewById<LinearLayoutCompat>(R.id.linEvents)!!
                .setBackgroundColor(ContextCompat.getColor(activity!!, android.R.color.transparent))

            // This fresh copy feeds only the adapter and the limit. Taps still read homeDataModel,
            // which was parsed from the same JSON.
            val model = Gson().fromJson(mHomeViewModel.data.value.toString(), HomeDataModel::class.java)

            view?.findViewById<RecyclerView>(R.id.rvMovies)?.adapter = LatestMovieAdapter(activity, model.latest_movie)
            // Auto-scroll wraps at the count of the list shown.
            slideLimitMovie = model.latest_movie?.size ?: 0
        }

        view?.findViewById<LinearLayoutCompat>(R.id.linEvents)?.setOnClickListener {
            isMovie = false
            view?.findViewById<LinearLayoutCompat>(R.id.linMovies)!!
                .setBackgroundColor(ContextCompat.getColor(activity!!, android.R.color.transparent))
            view?.findViewById<LinearLayoutCompat>(R.id.linEvents)!!.setBackgroundColor(ContextCompat.getColor(activity!!, R.color.colorTabActive))

            val model = Gson().fromJson(mHomeViewModel.data.value.toString(), HomeDataModel::class.java)
            view?.findViewById<RecyclerView>(R.id.rvMovies)?.adapter =
                LatestEventAdapter(activity, model.latest_event, "event")
            // With no latest events the limit is 0, so every tick of the movie loop takes the wrap
            // branch and scrolls to position 0.
            slideLimitMovie = model.latest_event?.size ?: 0
        }
    }

    /**
     * Rebuilds the slider for the given images: one ImageSliderFragment and one dot per image, a
     * page listener that moves the selected dot, and a touch listener for pausing and full-screen
     * taps.
     */
    private fun manageSliderImage(images: ArrayList<ImageModel>) {
        // A later emission replaces the dots and the page listener of the one before.
        view?.findViewById<LinearLayoutCompat>(R.id.linIndicator)?.removeAllViews()
        view?.findViewById<ViewPager>(R.id.vpSliderImage)?.clearOnPageChangeListeners()
        val mFragmentList: ArrayList<Fragment> = ArrayList<Fragment>()
        for (index in 0 until images.size) {
            val bundle = Bundle()
            // Each page receives the whole image list plus its own index.
            bundle.putSerializable("imageUrls", images)
            bundle.putInt("position", index)
            val imageSliderFragment = ImageSliderFragment()
            imageSliderFragment.arguments = bundle
            mFragmentList.add(imageSliderFragment)

            // The first dot is marked selected because a new adapter starts on page 0.
            addIndicator(0, index)
        }
        // A new ViewPagerAdapter is created on each call. It uses childFragmentManager, so the
        // pages are nested under this fragment.
        view?.findViewById<ViewPager>(R.id.vpSliderImage)?.adapter =
            ViewPagerAdapter(childFragmentManager, mFragmentList)

        view?.findViewById<ViewPager>(R.id.vpSliderImage)
            ?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageSelected(position: Int) {
                    currentItem = position
                    // All dots are redrawn. Example: with 4 images and position 2, dots 0, 1 and 3
                    // are normal and dot 2 is selected.
                    view?.findViewById<LinearLayoutCompat>(R.id.linIndicator)?.removeAllViews()
                    for (index in 0 until images.size) {
                        addIndicator(position, index)
                    }
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                override fun onPageScrollStateChanged(state: Int) {

                }
            })

        // Pauses the slider loop on press, opens the full-screen viewer on a quick tap and
        // restarts the loop on release or cancel. Returning false lets the ViewPager keep handling
        // swipes.
        view?.findViewById<ViewPager>(R.id.vpSliderImage)?.setOnTouchListener(object : View.OnTouchListener {
            private var CLICK_ACTION_THRESHHOLD: Int = 100
            private var startX: Float = 0.toFloat()
            private var startY: Float = 0.toFloat()
            private var lastTouchDown: Long = 0
            override fun onTouch(v: View, event: MotionEvent?): Boolean {
                if (event != null && event.action == MotionEvent.ACTION_DOWN) {
                    lastTouchDown = System.currentTimeMillis()
                    startX = event.getX()
                    startY = event.getY()
                    if (mHandler != null) {
                        mHandler?.removeCallbacks(mRunnable)
                    }
                } else if (event != null && event.action == MotionEvent.ACTION_UP) {
                    val eventX = event.getX()
                    val eventY = event.getY()
                    val xDiff = Math.abs(startX - eventX)
                    val yDiff = Math.abs(startY - eventY)
                    if (System.currentTimeMillis() - lastTouchDown < CLICK_ACTION_THRESHHOLD) {
                        // This uses the same time and distance rule as the list taps, but with no
                        // child lookup: a tap anywhere on the pager opens the viewer.
                        if (xDiff < 10 && yDiff < 10) {
                            val intent = Intent(activity, FullScreenImageVideoActivity::class.java)
                            intent.putExtra("imageUrls", images)
                            // Passes the current page, so the viewer opens on the image being
                            // shown.
                            intent.putExtra("position", view?.findViewById<ViewPager>(R.id.vpSliderImage)?.currentItem)
                            startActivity(intent)
                        }
                    }
                    // Any release restarts the slider loop. startTimer removes the pending tick
                    // first, so only one chain runs.
                    startTimer()
                } else if (event != null && event.action == MotionEvent.ACTION_CANCEL) {
                    // The scroll view took the touch over: no release comes.
                    startTimer()
                }
                return false
            }
        })
    }

    /**
     * Adds one dot to linIndicator, marked selected when selectedPos equals position. The parent
     * is passed only for layout params, with attachToRoot false, and addView attaches the dot.
     */
    fun addIndicator(selectedPos: Int, position: Int) {
        val inflater = LayoutInflater.from(activity)
        val views = inflater.inflate(R.layout.row_dot, view?.findViewById<LinearLayoutCompat>(R.id.linIndicator), false)
        val dot = views.findViewById<AppCompatImageView>(R.id.imgDot)

        if (selectedPos == position) {
            dot.setBackgroundResource(R.drawable.circle_selected_white)
        } else {
            dot.setBackgroundResource(R.drawable.circle_normal_white)
        }

        view?.findViewById<LinearLayoutCompat>(R.id.linIndicator)?.addView(views)
    }


    /**
     * Clears the chip group and adds one Chip per menu entry, so repeated emissions do not
     * duplicate chips.
     */
    private fun setMenuData(menuData: ArrayList<MenuModel>?) {
        view?.findViewById<ChipGroup>(R.id.cgHomeMenu)?.removeAllViews()
        // menuData must be non-null, because its size is forced here. An empty list leaves the
        // group empty.
        for (index in 0 until menuData?.size!!) {
            val chip = Chip(activity)
            chip.text = menuData[index].menu
            // Chips can be checked, but the check icon is hidden.
            chip.isCheckable = true
            chip.isCheckedIconVisible = false
            chip.chipBackgroundColor = (ContextCompat.getColorStateList(activity!!, R.color.colorBlue))
            // setTextAppearance(int) is available from API 23 (M). Below that, the text colour is
            // set to white directly.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                chip.setTextColor(Color.parseColor("#ffffff"))
            } else {
                chip.setTextAppearance(R.style.chipTextAppearance)
            }
            // The branch order decides the screen. An exact, case-sensitive name "Photo Gallery"
            // wins first, then id "0", then is_sub_menu() equal to "Y", and anything else opens
            // TheClubActivity. So a "Photo Gallery" entry with id "0" still opens the gallery.
            chip.setOnClickListener {
                if (menuData[index].menu == "Photo Gallery") {
                    val intent = Intent(activity!!, PhotoGalleyActivity::class.java)
                    startActivity(intent)
                } else if (menuData[index].id == "0") {
                    val intent = Intent(activity!!, EvbetoWorldDetailsActivity::class.java)
                    intent.putExtra("title", menuData[index].menu)
                    intent.putExtra("fileUrl", menuData[index].file_url)
                    intent.putExtra("fileName", menuData[index].file_name)
                    startActivity(intent)
                } else if (menuData[index].is_sub_menu() == "Y") {
                    val intent = Intent(activity!!, ClubInfoActivity::class.java)
                    intent.putExtra("id", menuData[index].id)
                    intent.putExtra("title", menuData[index].menu)
                    startActivity(intent)
                } else {
                    val intent = Intent(activity!!, TheClubActivity::class.java)
                    intent.putExtra("id", menuData[index].id)
                    startActivity(intent)
                }
            }
            view?.findViewById<ChipGroup>(R.id.cgHomeMenu)?.addView(chip)
        }
    }

    /**
     * Stops the pending tick of all five loops. Each start method assigns its handler and then its
     * runnable, so a non-null handler means its runnable is set. Loops that never started keep a
     * null handler and are skipped.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (mHandler != null) {
            mHandler?.removeCallbacks(mRunnable!!)
        }
        if (mHandlerMovie != null) {
            mHandlerMovie?.removeCallbacks(mRunnableMovie!!)
        }
        if (mHandlerAmenity != null) {
            mHandlerAmenity?.removeCallbacks(mRunnableAmenity!!)
        }
        if (mHandlerActivity != null) {
            mHandlerActivity?.removeCallbacks(mRunnableActivity!!)
        }
        if (mHandlerRecentEvent != null) {
            mHandlerRecentEvent?.removeCallbacks(mRunnableRecentEvent!!)
        }
    }

    /**
     * Serves the prebuilt page fragments in list order. The count is the list size.
     */
    class ViewPagerAdapter(fm: FragmentManager, val mFragmentList: List<Fragment>) :
        FragmentPagerAdapter(fm) {

        /**
         * FragmentPagerAdapter calls this only for a position whose fragment its FragmentManager
         * does not already hold.
         */
        override fun getItem(position: Int): Fragment {
            return mFragmentList[position]
        }

        override fun getCount(): Int {
            return mFragmentList.size
        }
    }
}
