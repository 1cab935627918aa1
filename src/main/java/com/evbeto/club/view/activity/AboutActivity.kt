/*
 * Shows the About screen: a toolbar whose back arrow runs onBackPressed, the app name from
 * resources, and the version name the package manager reports for this app.
 */
package com.evbeto.club.view.activity

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.evbeto.club.R

import kotlinx.android.synthetic.main.activity_about.*

class AboutActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        initViews()
    }

    private fun initViews() {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The action bar's own title is hidden, so the toolbarTitle text set below is the only
        // title shown.
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_back)
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        toolbarTitle.text = "About App"
        txtAppName.text = getString(R.string.app_name)
        // The version shown is the one the manifest declares.
        txtVersion.text = "Version " + packageManager.getPackageInfo(packageName, 0).versionName
    }
}
