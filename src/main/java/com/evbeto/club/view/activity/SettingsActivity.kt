/*
 * Settings screen: a toolbar whose back arrow calls onBackPressed, and two rows that each start
 * another activity. linAboutApp opens AboutActivity and linContactUs opens ContactUsActivity.
 */
package com.evbeto.club.view.activity

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.evbeto.club.R

import kotlinx.android.synthetic.main.activity_settings.*

class SettingsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        initViews()
        onClickViews()
    }

    private fun initViews() {
        // Makes the toolbar the action bar, hides its title and shows ic_back as the up button.
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_back)
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
    }

    private fun onClickViews() {
        linAboutApp.setOnClickListener {
            val intent = Intent(this@SettingsActivity, AboutActivity::class.java)
            startActivity(intent)
        }
        linContactUs.setOnClickListener {
            val intent = Intent(this@SettingsActivity, ContactUsActivity::class.java)
            startActivity(intent)
        }
    }
}
