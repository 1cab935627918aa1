/*
 * Shows the photos of one gallery entry. The GalleryModel passed as the "data" extra supplies the
 * toolbar title and the menu and entry ids. The view model fetches the photo list, and each
 * emission is parsed with Gson from the view model's data value, with its image list bound to a
 * two-column grid.
 */
package com.evbeto.club.view.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.evbeto.club.R
import com.evbeto.club.view.adapter.PhotoGalleyAdapter
import com.evbeto.club.view.model.GalleryMenuDataModel
import com.evbeto.club.view.model.GalleryModel
import com.evbeto.club.view.viewmodel.PhotoListViewModel

class PhotoListActivity : AppCompatActivity() {
    lateinit var mPhotoListViewModel: PhotoListViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_photo_list)
        initViews()
    }

    private fun initViews() {
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_back)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { onBackPressed() }
        // The cast throws if the extra is missing or of another type.
        val data = intent.getSerializableExtra("data") as GalleryModel
        findViewById<AppCompatTextView>(R.id.toolbarTitle).text =
            data.sub_menu
        //View Modal
        mPhotoListViewModel = ViewModelProviders.of(this).get(PhotoListViewModel::class.java)
        // The !! makes a null menu_id or id throw before any request is made.
        mPhotoListViewModel.getPhotoList(this, data.menu_id!!, data.id!!)
            .observe(this, {
                val menuResponse = Gson().fromJson(
                    mPhotoListViewModel.data.value.toString(),
                    GalleryMenuDataModel::class.java
                )
                val recyclerView =
                    findViewById<RecyclerView>(R.id.rvPhotos)
                recyclerView.layoutManager = GridLayoutManager(this, 2, RecyclerView.VERTICAL, false)
                // A fresh layout manager and adapter are installed on every emission.
                recyclerView.adapter = PhotoGalleyAdapter(this, menuResponse.image)
            })
    }
}
