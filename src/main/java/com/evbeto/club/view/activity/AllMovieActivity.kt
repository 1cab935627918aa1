/*
 * Shows a list of movies under a toolbar whose back arrow closes the screen. onCreate sets the
 * layout and then calls initViews, which gets the view model and observes the list it returns. On
 * each emission, the view model's data value is parsed from JSON with Gson, and the parsed movie
 * list feeds the RecyclerView adapter.
 */
package com.evbeto.club.view.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.evbeto.club.R
import com.evbeto.club.view.adapter.AllMovieAdapter
import com.evbeto.club.view.model.MovieDataModel
import com.evbeto.club.view.viewmodel.AllMovieViewModel
import kotlinx.android.synthetic.main.activity_all_movie.*

class AllMovieActivity : AppCompatActivity() {
    lateinit var allMovieViewModel : AllMovieViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_all_movie)
        initViews()
    }

    private fun initViews() {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_back)

        toolbar.setNavigationOnClickListener { view -> onBackPressed() }

        // ViewModelProviders.of(this) returns the same instance for this activity across
        // configuration changes, so a rotation keeps the existing view model.
        allMovieViewModel =
            ViewModelProviders.of(this).get(AllMovieViewModel::class.java)

        allMovieViewModel.getMovieList(this).observe(this, Observer {
            // The value the observer receives is not used; the JSON is read from the string form
            // of data.value, so data must already hold the response when the observer fires.
            var mAllMovie=Gson().fromJson(allMovieViewModel.data.value.toString(),MovieDataModel::class.java)

            // The layout manager and adapter are built again on every emission, replacing whatever
            // list was shown before.
            rvMovie?.layoutManager =
                LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
            rvMovie?.adapter = AllMovieAdapter(
                this, mAllMovie.movie
            )
        })
    }


}
