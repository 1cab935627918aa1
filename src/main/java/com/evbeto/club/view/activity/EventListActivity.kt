/*
 * Shows a list of events of the type named by the intent's "type" extra. initViews sets up the
 * toolbar, picks the title, then asks EventViewModel for the list and observes the result. Each
 * time the observer fires, the data is parsed with Gson into EventDataModel and a new EventAdapter
 * is set on the RecyclerView.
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
import com.evbeto.club.view.adapter.EventAdapter
import com.evbeto.club.view.model.EventDataModel
import com.evbeto.club.view.viewmodel.EventViewModel
import kotlinx.android.synthetic.main.activity_event_list.*

class EventListActivity : AppCompatActivity() {

    // Obtained through ViewModelProviders, so it is scoped to this activity and kept across
    // configuration changes.
    lateinit var eventViewModel: EventViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_event_list)
        initViews()
    }


    /**
     * initViews() is a function which is used to
     * initialise views and load the event list of the given type
     */
    private fun initViews() {

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_back)
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        val type=intent.getStringExtra("type")

        // Only "upcoming" swaps the toolbar title for the events string; a null type compares
        // false and keeps the layout's title.
        if (type.equals("upcoming")){
            toolbarTitle.text=resources.getString(R.string.events)
        }

        eventViewModel  = ViewModelProviders.of(this).get(EventViewModel::class.java)
        // The type extra must be present for the non-null assertion. The observer parses the
        // current value of eventViewModel.data, converted to JSON text, rather than the lambda
        // argument.
        eventViewModel. getEventList (this,type!!).observe(this, Observer<JsonObject>{
            val model= Gson().fromJson(eventViewModel.data.value.toString(),EventDataModel::class.java)

            // The layout manager and adapter are replaced on every emission, so each update
            // rebuilds the list.
            rvEvent?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
            rvEvent?.adapter = EventAdapter(this, model.event)
        })


    }
}
