/*
 * Lists all activities. The toolbar shows a back arrow that calls onBackPressed. Each emission of
 * the view model's activity list is parsed into ActivityDataModel, and its activity field is shown
 * in a vertical RecyclerView.
 */
package com.evbeto.club.view.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.evbeto.club.R
import com.evbeto.club.view.adapter.AllActivityAdapter
import com.evbeto.club.view.model.ActivityDataModel
import com.evbeto.club.view.viewmodel.ActivityViewModel
import kotlinx.android.synthetic.main.activity_all_activity.*

class AllActivityActivity : AppCompatActivity() {
    lateinit var activityViewModel : ActivityViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_all_activity)
        initViews()
    }

    private fun initViews() {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_back)
        toolbar.setNavigationOnClickListener { onBackPressed() }

        //fetch Activity API
        activityViewModel = ViewModelProviders.of(this).get(ActivityViewModel::class.java)
        activityViewModel.getActivityList(this).observe(this, Observer<JsonObject?>{
            // Reads the view model's data value rather than the emitted object. Each emission
            // creates a new layout manager and adapter, replacing the previous ones.
            val activityDataModel = Gson().fromJson("${activityViewModel.data.value}", ActivityDataModel::class.java)
            rvAllActivities?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
            rvAllActivities?.adapter = AllActivityAdapter(this, activityDataModel.activity)
        })
    }

}
