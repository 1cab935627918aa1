/*
 * Lists the items of one category chosen by the "id" intent extra, with the "name" extra as the
 * title. initViews sets up a toolbar with a back arrow, shows the name and passes the id to
 * getData. getData observes the view model's list for that id and parses the view model's data
 * value from JSON with Gson. The id then decides which list of the parsed model feeds the adapter.
 */
package com.evbeto.club.view.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.evbeto.club.R
import com.evbeto.club.view.adapter.AmenityAdapter
import com.evbeto.club.view.model.AmenityDataDataModel
import com.evbeto.club.view.viewmodel.AmenityViewModel
import kotlinx.android.synthetic.main.activity_amenity_list.*

class AmenityListActivity : AppCompatActivity() {
    lateinit var amenityViewModel : AmenityViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_amenity_list)
        initViews()
    }

    private fun initViews() {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_back)


        toolbar.setNavigationOnClickListener { view -> onBackPressed() }
        // Either extra may be null, but the id is forced non-null below, so a caller that starts
        // this screen without an "id" extra gets a NullPointerException.
        var id=intent.getStringExtra("id")
        var name=intent.getStringExtra("name")

        toolbarTitle.text=name

        getData(id!!)

    }
    fun getData(id:String)
    {
        amenityViewModel =
            ViewModelProviders.of(this).get(AmenityViewModel::class.java)

        amenityViewModel.getAmenityList(this,id).observe(this, Observer {
            // The parse reads data's string form rather than the emitted value, so data must hold
            // the JSON when the observer runs.
            var amenityDataModel=Gson().fromJson(amenityViewModel.data.value.toString(),AmenityDataDataModel::class.java)

            rvAmenity?.layoutManager =
                LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
            // The id picks the list: "-1" shows room, "-2" shows amenity and "-3" shows
            // restaurant, each with the id passed on. Any other id, for example "7", shows amenity
            // and passes an empty id to the adapter.
            if(id=="-1")
            {
                rvAmenity?.adapter = AmenityAdapter(this, amenityDataModel!!.room,id)
            }
            else if(id=="-2")
            {
                rvAmenity?.adapter = AmenityAdapter(this, amenityDataModel!!.amenity,id)
            }
            else if(id=="-3")
            {
                rvAmenity?.adapter = AmenityAdapter(this, amenityDataModel!!.restaurant,id)
            }
            else{
                rvAmenity?.adapter = AmenityAdapter(this, amenityDataModel!!.amenity,"")
            }

        })
    }

}
