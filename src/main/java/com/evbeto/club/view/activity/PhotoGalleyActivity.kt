/*
 * Shows a photo gallery screen grouped by menu categories. The menu list comes from the view
 * model, is parsed with Gson, and becomes a row of single-selection chips. The first chip is then
 * clicked automatically. A chip click sets the menu name label, shows the loading layout and asks
 * the view model for that menu's gallery, which is parsed and bound to a two-column grid with an
 * empty-state label. The chips only exist after the menu callback, so getGallery always runs after
 * mPhotoGalleryViewModel is set.
 */
package com.evbeto.club.view.activity

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.get
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.gson.Gson
import com.evbeto.club.R
import com.evbeto.club.view.adapter.ActivitiesGalleyAdapter
import com.evbeto.club.view.model.GalleryMenuDataModel
import com.evbeto.club.view.model.GalleryMenuModel
import com.evbeto.club.view.viewmodel.PhotoGalleryViewModel

class PhotoGalleyActivity : AppCompatActivity() {
    lateinit var mPhotoGalleryViewModel: PhotoGalleryViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_photo_galley)
        initViews()
    }

    private fun initViews() {
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_back)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            onBackPressed()
        }

        //View Modal
        mPhotoGalleryViewModel =
            ViewModelProviders.of(this).get(PhotoGalleryViewModel::class.java)
        mPhotoGalleryViewModel.getMenuList(this)
            .observe(this, {
                // The observer ignores its argument and parses the current value of menuData as
                // JSON text.
                val menuResponse = Gson().fromJson(
                    mPhotoGalleryViewModel.menuData.value.toString(),
                    GalleryMenuDataModel::class.java
                )
                // The !! means a response with no menu list throws here.
                this.setMenuData(menuResponse.menu!!)
            })
    }

    private fun getGallery(menuId: String) {
        findViewById<RelativeLayout>(R.id.relLoading).visibility =
            View.VISIBLE
        // Each chip click registers a further observer on whatever getGallery returns.
        mPhotoGalleryViewModel.getGalleryList(this, menuId)
            .observe(this, {
                val menuResponse = Gson().fromJson(
                    mPhotoGalleryViewModel.galleryData.value.toString(),
                    GalleryMenuDataModel::class.java
                )
                // With the !!, a response with no gallery list throws. An empty list shows
                // txtDataNotFound instead.
                if (menuResponse.gallery!!.size > 0)
                    findViewById<AppCompatTextView>(R.id.txtDataNotFound).visibility =
                        View.GONE
                else
                    findViewById<AppCompatTextView>(R.id.txtDataNotFound).visibility =
                        View.VISIBLE
                val recyclerView =
                    findViewById<RecyclerView>(R.id.rvActivitiesGallery)
                // The layout manager and adapter are replaced on every emission rather than
                // updated.
                recyclerView.layoutManager = GridLayoutManager(this, 2, RecyclerView.VERTICAL, false)
                recyclerView.adapter = ActivitiesGalleyAdapter(this, menuResponse.gallery)
            })

    }

    private fun setMenuData(galleryMenuList: ArrayList<GalleryMenuModel>) {
        // Clearing first keeps chips from piling up if the menu data is delivered more than once.
        findViewById<ChipGroup>(R.id.cgGalleryMenu)?.removeAllViews()
        findViewById<ChipGroup>(R.id.cgGalleryMenu).isSingleSelection = true
        for (i in galleryMenuList.indices) {
            val chip = Chip(this)
            chip.text = galleryMenuList.get(i).name
            chip.isCheckable = true
            chip.isCheckedIconVisible = false
            chip.chipBackgroundColor =
                ContextCompat.getColorStateList(this, R.color.chip_item_selector)
            // The setTextAppearance(int) overload only exists from API 23, so older devices set
            // the text colour state list directly.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                chip.setTextColor(ContextCompat.getColorStateList(this, R.color.chip_text_color))
            } else {
                chip.setTextAppearance(R.style.chipTextAppearanceTwo)
            }
            // The captured index i ties each chip to its own menu entry.
            chip.setOnClickListener { view ->
                chip.isChecked = true
                val menuId: String = galleryMenuList.get(i).id!!
                findViewById<AppCompatTextView>(R.id.txtMenuName).text =
                    galleryMenuList.get(i).name
                this.getGallery(menuId)
            }
            findViewById<ChipGroup>(R.id.cgGalleryMenu).addView(chip)
        }
        // Selecting the first chip loads a gallery without user input. An empty menu list leaves
        // the grid untouched.
        if (findViewById<ChipGroup>(R.id.cgGalleryMenu).childCount > 0)
            findViewById<ChipGroup>(R.id.cgGalleryMenu).get(0).performClick()
    }
}
