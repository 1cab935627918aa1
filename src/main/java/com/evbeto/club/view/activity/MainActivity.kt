/*
 * Hosts the app's main screen: a five-entry bottom bar whose first four entries swap a fragment
 * into the frame container, while the fifth opens an expandable floating menu built from a server
 * response. onCreate builds the views and starts the menu request, then picks the starting tab
 * from the launching intent. selectedTab is shared between that startup choice and every tab
 * listener, and stops a repeated tap on the current tab from rebuilding its fragment. moreMenuList
 * starts empty and is replaced only when the menu request returns status "1". Back presses ask for
 * confirmation before leaving, except when the profile fragment is showing.
 */
package com.evbeto.club.view.activity

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.evbeto.club.R
import com.evbeto.club.api.ApiURLBinding
import com.evbeto.club.common.PrefsUtils
import com.evbeto.club.common.Utils
import com.evbeto.club.view.fragment.HomeFragment
import com.evbeto.club.view.fragment.MessageFragment
import com.evbeto.club.view.fragment.ProfileFragment
import com.evbeto.club.view.fragment.TimeLineFragment
import com.evbeto.club.view.model.MoreMenuDataModel
import com.evbeto.club.view.model.MoreMenuModel
import com.evbeto.club.view.model.ResponseModel
import java.util.ArrayList
import kotlinx.android.synthetic.main.activity_main.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MainActivity : AppCompatActivity() {
    /**
     * Index of the tab in the frame: 0 home, 1 timeline, 2 notification, 3 profile. The More entry
     * never changes it, because it only opens an overlay menu over the current tab.
     */
    var selectedTab = 0
    /**
     * Empty until getMoreMenuList succeeds, so a tap on More made before then, or after a failed
     * request, shows the toast instead of the menu.
     */
    var moreMenuList = ArrayList<MoreMenuModel>()
    private var doubleBackToExitPressedOnce: Boolean = false

    /**
     * initViews runs before setupBottomMenu. The menu request it starts is asynchronous, so its
     * rows can arrive after the first fragment is already on screen.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        initViews()
        setupBottomMenu()
    }

    /**
     * Installs the toolbar and starts fetching the More menu. It also closes the expandable menu
     * so the screen starts without it, and wires the dimmed overlay so a tap outside the menu
     * dismisses it.
     */
    private fun initViews() {
        setSupportActionBar(toolbar)

        getMoreMenuList()

        expandableLayout.collapse()

        layoutTransparency.setOnClickListener {
            hideFloatingMenu()
        }
    }

    private fun setupBottomMenu() {
        // The launching intent must carry a "from" extra, or the !! throws. With "notification"
        // the screen opens on the notification tab. Any other value opens home with selectedTab
        // left at 0.
        if (intent.getStringExtra("from")!! == "notification") {
            toolbar.visibility = View.VISIBLE
            toolbarTitle.text = resources.getString(R.string.notification)
            // The unread dot is cleared because the user is about to see the messages it points
            // to.
            viewDot.visibility = View.GONE

            hideFloatingMenu()

            imgBottomNavHome.setImageResource(R.drawable.ic_home_normal)
            imgBottomNavNewsFeed.setImageResource(R.drawable.ic_newsfeed_normal)
            imgBottomNavNotification.setImageResource(R.drawable.ic_notification_active)
            imgBottomNavProfile.setImageResource(R.drawable.ic_profile_normal)
            imgBottomNavMore.setImageResource(R.drawable.ic_more_normal)
            txtBottomNavHome.setTextColor(ContextCompat.getColor(this, R.color.colorTextNormal))
            txtBottomNavNewsFeed.setTextColor(ContextCompat.getColor(this, R.color.colorTextNormal))
            txtBottomNavNotification.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
            txtBottomNavProfile.setTextColor(ContextCompat.getColor(this, R.color.colorTextNormal))
            txtBottomNavMore.setTextColor(ContextCompat.getColor(this, R.color.colorTextNormal))

            // Matches the tab just shown, so the notification listener's guard ignores a tap on
            // the tab that is already open.
            selectedTab = 2
            supportFragmentManager.beginTransaction().replace(R.id.frame, MessageFragment()).commit()
        } else {
            supportFragmentManager.beginTransaction().replace(R.id.frame, HomeFragment()).commit()
            // The home tab has no toolbar. Only the timeline, notification and profile tabs show
            // one with a title.
            toolbar.visibility = View.GONE
        }

        // Each tab listener follows the same steps: skip if already selected, record the new
        // index, set the toolbar, close the More menu, repaint all five icons and labels so only
        // the chosen one is active, then replace the frame's fragment.
        linBottomNavHome.setOnClickListener {
            if (selectedTab != 0) {
                selectedTab = 0

                toolbar.visibility = View.GONE
                hideFloatingMenu()

                imgBottomNavHome.setImageResource(R.drawable.ic_home_active)
                imgBottomNavNewsFeed.setImageResource(R.drawable.ic_newsfeed_normal)
                imgBottomNavNotification.setImageResource(R.drawable.ic_notification_normal)
                imgBottomNavProfile.setImageResource(R.drawable.ic_profile_normal)
                imgBottomNavMore.setImageResource(R.drawable.ic_more_normal)
                txtBottomNavHome.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
                txtBottomNavNewsFeed.setTextColor(ContextCompat.getColor(this, R.color.colorTextNormal))
                txtBottomNavNotification.setTextColor(ContextCompat.getColor(this, R.color.colorTextNormal))
                txtBottomNavProfile.setTextColor(ContextCompat.getColor(this, R.color.colorTextNormal))
                txtBottomNavMore.setTextColor(ContextCompat.getColor(this, R.color.colorTextNormal))

                // replace drops the previous fragment and puts in a new instance, so a tab's
                // fragment starts fresh each time the user returns to it.
                supportFragmentManager.beginTransaction().replace(R.id.frame, HomeFragment()).commit()
            }
        }
        linBottomNavTimeLine.setOnClickListener {
            if (selectedTab != 1) {
                selectedTab = 1

                toolbar.visibility = View.VISIBLE
                toolbarTitle.text = resources.getString(R.string.timeline)
                hideFloatingMenu()

                imgBottomNavHome.setImageResource(R.drawable.ic_home_normal)
                imgBottomNavNewsFeed.setImageResource(R.drawable.ic_newsfeed_active)
                imgBottomNavNotification.setImageResource(R.drawable.ic_notification_normal)
                imgBottomNavProfile.setImageResource(R.drawable.ic_profile_normal)
                imgBottomNavMore.setImageResource(R.drawable.ic_more_normal)
                txtBottomNavHome.setTextColor(ContextCompat.getColor(this, R.color.colorTextNormal))
                txtBottomNavNewsFeed.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
                txtBottomNavNotification.setTextColor(ContextCompat.getColor(this, R.color.colorTextNormal))
                txtBottomNavProfile.setTextColor(ContextCompat.getColor(this, R.color.colorTextNormal))
                txtBottomNavMore.setTextColor(ContextCompat.getColor(this, R.color.colorTextNormal))

                supportFragmentManager.beginTransaction().replace(R.id.frame,
                    TimeLineFragment()
                ).commit()
            }
        }
        linBottomNavNotification.setOnClickListener {
            if (selectedTab != 2) {
                selectedTab = 2

                toolbar.visibility = View.VISIBLE
                toolbarTitle.text = resources.getString(R.string.notification)
                // Opening the notification tab clears the unread dot here too, just as the
                // notification-intent start does.
                viewDot.visibility = View.GONE

                hideFloatingMenu()

                imgBottomNavHome.setImageResource(R.drawable.ic_home_normal)
                imgBottomNavNewsFeed.setImageResource(R.drawable.ic_newsfeed_normal)
                imgBottomNavNotification.setImageResource(R.drawable.ic_notification_active)
                imgBottomNavProfile.setImageResource(R.drawable.ic_profile_normal)
                imgBottomNavMore.setImageResource(R.drawable.ic_more_normal)
                txtBottomNavHome.setTextColor(ContextCompat.getColor(this, R.color.colorTextNormal))
                txtBottomNavNewsFeed.setTextColor(ContextCompat.getColor(this, R.color.colorTextNormal))
                txtBottomNavNotification.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
                txtBottomNavProfile.setTextColor(ContextCompat.getColor(this, R.color.colorTextNormal))
                txtBottomNavMore.setTextColor(ContextCompat.getColor(this, R.color.colorTextNormal))

                supportFragmentManager.beginTransaction().replace(R.id.frame, MessageFragment()).commit()
            }
        }
        linBottomNavProfile.setOnClickListener {
            if (selectedTab != 3) {
                selectedTab = 3

                toolbar.visibility = View.VISIBLE
                toolbarTitle.text = resources.getString(R.string.profile)
                hideFloatingMenu()

                imgBottomNavHome.setImageResource(R.drawable.ic_home_normal)
                imgBottomNavNewsFeed.setImageResource(R.drawable.ic_newsfeed_normal)
                imgBottomNavNotification.setImageResource(R.drawable.ic_notification_normal)
                imgBottomNavProfile.setImageResource(R.drawable.ic_profile_active)
                imgBottomNavMore.setImageResource(R.drawable.ic_more_normal)
                txtBottomNavHome.setTextColor(ContextCompat.getColor(this, R.color.colorTextNormal))
                txtBottomNavNewsFeed.setTextColor(ContextCompat.getColor(this, R.color.colorTextNormal))
                txtBottomNavNotification.setTextColor(ContextCompat.getColor(this, R.color.colorTextNormal))
                txtBottomNavProfile.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
                txtBottomNavMore.setTextColor(ContextCompat.getColor(this, R.color.colorTextNormal))

                supportFragmentManager.beginTransaction().replace(R.id.frame,
                    ProfileFragment()
                ).commit()
            }
        }
        // More leaves selectedTab and the frame untouched. It only overlays the menu, and only
        // when the server gave at least one item.
        linBottomNavMore.setOnClickListener {
            if (moreMenuList.isNotEmpty()) {
                showFloatingMenu()
            } else {
                Toast.makeText(applicationContext, "No More Item Found", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * For each fragment the manager lists, a ProfileFragment gets the event through
     * onBackPressedFrag and any other fragment brings up the exit dialog. With no fragments
     * listed, a press does nothing. super is not called here, so the activity closes only through
     * the dialog's YES.
     */
    override fun onBackPressed() {
        val fragments = supportFragmentManager.fragments
        for (fragment in fragments) {
            if (fragment != null && fragment is ProfileFragment) {
                fragment.onBackPressedFrag()
            } else {
                dialogConformation()
            }
        }
    }

    /**
     * The overlay shows with the menu, so the tap listener set in initViews can close it.
     */
    fun showFloatingMenu() {
        expandableLayout.expand()
        layoutTransparency.visibility = View.VISIBLE
    }

    /**
     * Called by every tab switch and menu item tap, so the overlay never stays visible over a new
     * screen.
     */
    fun hideFloatingMenu() {
        expandableLayout.collapse()
        layoutTransparency.visibility = View.GONE
    }

    /**
     * Builds and shows a YES/NO exit prompt. It is opened only from onBackPressed when a
     * non-profile fragment is present.
     */
    fun dialogConformation() {
        // Initialize a new instance of alert dialog builder
        val builder = AlertDialog.Builder(this@MainActivity)

        // Set the alert dialog title
        builder.setTitle("Exit")

        // Display a message on alert dialog
        builder.setMessage("Are you sure you want  to exit app?")

        // Set a positive button and its click listener on alert dialog
        builder.setPositiveButton("YES") { dialog, _ ->
            dialog.dismiss()
            // Inside this lambda, super refers to AppCompatActivity's own back handling. The
            // overridden onBackPressed is skipped, so the dialog does not reopen and the default
            // back action finishes the activity.
            super.onBackPressed()
        }


        // Display a negative button on alert dialog
        builder.setNegativeButton("NO") { dialog, _ ->
            dialog.dismiss()
        }


        // Finally, make the alert dialog using builder
        val dialog = builder.create()

        // Tint the dialog buttons once it is shown
        dialog.setOnShowListener(object : DialogInterface.OnShowListener {
            // The buttons are tinted in onShow because an AlertDialog has its buttons ready only
            // once it is shown.
            override fun onShow(dialog: DialogInterface?) {
                val dialog = dialog as AlertDialog
                // getButton gives the views for the two buttons the builder set, which is why both
                // can be treated as non-null.
                val positiveButton: Button = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                val negativeButton: Button = dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                positiveButton.setTextColor(ContextCompat.getColor(this@MainActivity,
                    R.color.colorPrimary
                ))
                negativeButton.setTextColor(ContextCompat.getColor(this@MainActivity,
                    R.color.colorPrimary
                ))
                // Redraws the buttons so the new text colour appears right away.
                positiveButton.invalidate()
                negativeButton.invalidate()
            }
        })

        // Display the alert dialog on app interface
        dialog.show()
    }

    /**
     * Fetches the More menu items and the message total with Retrofit, whose Android callbacks run
     * on the main thread, so views can be changed directly here. Without a network connection no
     * request is made and a dialog is shown instead.
     */
    fun getMoreMenuList() {
        if (Utils().isNetworkAvailable(this)) {
            ApiURLBinding.create().getMoreMenuList().enqueue(object : Callback<ResponseModel> {
                override fun onResponse(
                    call: Call<ResponseModel>,
                    response: Response<ResponseModel>
                ) {
                    if (response.isSuccessful) {
                        val responseModel = response.body()

                        if (responseModel != null) {
                            // status is compared as the string "1". Any other status, like a null
                            // body, is dropped without a message, and the list and dot stay as
                            // they were.
                            if (responseModel.status == "1") {
                                // data is decoded a second time with Gson, this time into
                                // MoreMenuDataModel, which holds the menu items and the message
                                // total.
                                val dataModel = Gson().fromJson(
                                    responseModel.data,
                                    MoreMenuDataModel::class.java
                                )
                                // menu_data and total_message must both be present in a status "1"
                                // reply, or the !! throws inside the callback.
                                moreMenuList = dataModel.menu_data!!

                                // Show the unread dot when the server reports more messages than were seen
                                if (dataModel.total_message!!.toInt() > PrefsUtils(this@MainActivity).messageCount!!) {
                                    // For example, total_message "7" against a stored count of 5
                                    // shows the dot, and a stored count of 7 hides it. toInt
                                    // throws on text that is not a number.
                                    viewDot.visibility = View.VISIBLE
                                } else {
                                    viewDot.visibility = View.GONE
                                }

                                // One row per menu item, appended to linMenu in server order.
                                for (i in 0 until moreMenuList.size) {
                                    // Inflating with linMenu as parent but attachToRoot false
                                    // applies linMenu's layout params. addView then attaches the
                                    // row itself.
                                    val ll = LayoutInflater.from(this@MainActivity).inflate(
                                        R.layout.item_menu,
                                        linMenu,
                                        false
                                    )

                                    val txt = ll.findViewById<AppCompatTextView>(R.id.txt)
                                    txt.text = moreMenuList[i].menu
                                    linMenu.addView(ll)

                                    // Called after each row is added, so the expandable layout is
                                    // set up again while the rows are being built.
                                    expandableLayout.initLayout()

                                    // The closure captures this loop's i, so each row opens its
                                    // own item. Sub-menu items ("Y") go to ClubInfoActivity with
                                    // id and title. All others go to TheClubActivity with id only.
                                    txt.setOnClickListener {
                                        hideFloatingMenu()

                                        if (moreMenuList[i].is_sub_menu == "Y") {
                                            val intent = Intent(this@MainActivity, ClubInfoActivity::class.java)
                                            intent.putExtra("id", moreMenuList[i].id)
                                            intent.putExtra("title", moreMenuList[i].menu)
                                            startActivity(intent)
                                        } else {
                                            val intent = Intent(this@MainActivity, TheClubActivity::class.java)
                                            intent.putExtra("id", moreMenuList[i].id)
                                            startActivity(intent)
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // A non-2xx reply shows the raw error body text, which may be null if
                        // there is none.
                        Utils().dialogDisplayAPIErrorMessage(
                            this@MainActivity,
                            response.errorBody()?.string()
                        )
                    }
                }

                // A failed request shows its error. The list stays empty and More falls back to
                // the toast.
                override fun onFailure(call: Call<ResponseModel>, t: Throwable) {
                    Utils().dialogDisplayAPIErrorMessage(this@MainActivity, t.message)
                }
            })
        } else {
            // No request is made, so moreMenuList stays empty and More shows the toast.
            Utils().noInternetDialog(this)
        }
    }
}
