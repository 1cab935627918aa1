/*
 * Shows the info menu of the club given by the "id" intent extra, with the "title" extra as the
 * toolbar title. initViews sets up the toolbar, reads the extras and calls getData. getData
 * observes the view model's menu for that id, and on each emission parses the view model's data
 * value from JSON into a club model whose menu_data feeds the RecyclerView.
 */
package com.evbeto.club.view.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.evbeto.club.R
import com.evbeto.club.view.adapter.ClubeInfoAdapter
import com.evbeto.club.view.model.ClubDataModel
import com.evbeto.club.view.viewmodel.ClubInfoViewModel
import kotlinx.android.synthetic.main.activity_club_info.*

class ClubInfoActivity : AppCompatActivity() {
    lateinit var mClubInfoViewModel : ClubInfoViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_club_info)
        initViews()
    }
    private fun initViews() {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_back)

        toolbar.setNavigationOnClickListener { view -> onBackPressed() }

           var  id=intent.getStringExtra("id")
        var title=intent.getStringExtra("title")

        toolbarTitle.text=title

           // getData needs a non-null id, so a missing "id" extra throws a NullPointerException
           // here.
           getData(id!!)

        onClickViews()
    }
    fun getData(id:String) {

        mClubInfoViewModel =
            ViewModelProviders.of(this).get(ClubInfoViewModel::class.java)

        mClubInfoViewModel.getClubInfoMenu(this, id).observe(this, Observer {
            // The JSON comes from the string form of data.value rather than the observed value, so
            // data must already be filled when this runs.
            var clubModel = Gson().fromJson(mClubInfoViewModel.data.value.toString(), ClubDataModel::class.java)

            // The layout manager and adapter are replaced on each emission, so a new response
            // redraws the whole menu.
            rvClubInfo?.layoutManager =
                LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

            rvClubInfo?.adapter = ClubeInfoAdapter(this, clubModel.menu_data)
        })
    }
    private fun onClickViews() {

    }
}
