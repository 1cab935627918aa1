/*
 * Hosts a two-page pager, with info at position 0 and feedback at 1, and two tab views above it. A
 * tap on a tab and a swipe of the pager both go through infoTabClick or feedBackTabClick. Each of
 * these highlights the chosen tab, clears the other and sets the pager's page, so the tab colours
 * match the shown page whichever way the change started. onCreate runs initViews before
 * onClickViews, so the pager already has its adapter before any tab can be tapped.
 */
package com.evbeto.club.view.activity

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.evbeto.club.R
import com.evbeto.club.view.fragment.FeedbackFragment
import com.evbeto.club.view.fragment.InfoFragment
import kotlinx.android.synthetic.main.activity_contact_us.*

class ContactUsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact_us)
        initViews()
        onClickViews()
    }
    private fun initViews() {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_back);

        toolbar.setNavigationOnClickListener { view ->
            onBackPressed()
        }

        // The adapter is built on the activity's fragment manager and creates each page's fragment
        // when the pager asks for it.
        findViewById<ViewPager>(R.id.viewpager)?.adapter = ViewPagerAdapter(supportFragmentManager, this)


        // Only onPageSelected does anything: a swipe to page 0 or 1 calls the matching tab method,
        // which keeps the tab highlight in step with the page.
        findViewById<ViewPager>(R.id.viewpager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {


            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                if (position == 0) {
                    infoTabClick()
                } else if (position == 1) {
                    feedBackTabClick()
                }
            }

        })
    }

    private fun onClickViews() {
        findViewById<LinearLayoutCompat>(R.id.linInfo).setOnClickListener {
            infoTabClick()
        }

        findViewById<LinearLayoutCompat>(R.id.linFeedBack).setOnClickListener {
            feedBackTabClick()
        }
    }

    // This is reached from a tap on the info tab and from a swipe to page 0; on the swipe path the
    // pager is already on page 0 when currentItem is set.
    private fun infoTabClick() {
        findViewById<LinearLayoutCompat>(R.id.linInfo).setBackgroundColor(ContextCompat.getColor(this, R.color.colorTabActive))
        findViewById<LinearLayoutCompat>(R.id.linFeedBack).setBackgroundColor(
            ContextCompat.getColor(this, android.R.color.transparent)
        )
        viewpager.currentItem = 0
    }

    // This mirrors infoTabClick for the feedback tab and page 1, and is reached from a tap or from
    // a swipe to page 1.
    private fun feedBackTabClick() {
        findViewById<LinearLayoutCompat>(R.id.linFeedBack).setBackgroundColor(ContextCompat.getColor(this, R.color.colorTabActive))
        findViewById<LinearLayoutCompat>(R.id.linInfo).setBackgroundColor(
            ContextCompat.getColor(
                this,
                android.R.color.transparent
            )
        )
        viewpager.currentItem = 1
    }
    // The adapter has a fixed count of two pages; the stored context is not used by getItem.
    class ViewPagerAdapter(fm: FragmentManager, val context: Context
    ) : FragmentPagerAdapter(fm) {


        override fun getCount() = 2

        /**
         * Positions 0 and 1 map to InfoFragment and FeedbackFragment; any other position falls
         * through to a new InfoFragment, although getCount keeps positions within 0..1.
         */
        override fun getItem(position: Int): Fragment {
            when (position) {
                0 -> {
                    return InfoFragment()
                }
                1 -> {
                    return FeedbackFragment()
                }
            }
            return InfoFragment()
        }

    }
}
