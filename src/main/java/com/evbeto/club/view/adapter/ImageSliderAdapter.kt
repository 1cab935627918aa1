/*
 * Feeds a banner slider from a list of ImageModel entries: the slider asks getItemCount for the
 * slide count and calls onBindImageSlide for each position, which loads that entry's image URL
 * into the slide's image view.
 */
package com.evbeto.club.view.adapter

import android.app.Activity
import com.evbeto.club.common.Utils
import com.evbeto.club.view.model.ImageModel
import java.util.ArrayList
import ss.com.bannerslider.adapters.SliderAdapter
import ss.com.bannerslider.viewholder.ImageSlideViewHolder

class ImageSliderAdapter(val  activity: Activity, val imageList: ArrayList<ImageModel>): SliderAdapter() {

    override fun getItemCount(): Int {
        return imageList.size
    }

    override fun onBindImageSlide(position: Int, imageSlideViewHolder: ImageSlideViewHolder?) {
        Utils().loadImageFromUrl(activity, imageList[position].image, imageSlideViewHolder?.imageView)
    }

}
