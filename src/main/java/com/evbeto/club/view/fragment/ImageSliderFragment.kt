/*
 * Shows one slide of a media pager. It reads the full media list and an index from its arguments,
 * loads that entry's image into imgSlider, and shows the imgVideo overlay only for entries typed
 * "video".
 */
package com.evbeto.club.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment

import com.evbeto.club.R
import com.evbeto.club.common.Utils
import com.evbeto.club.view.model.ImageModel

class ImageSliderFragment() : Fragment() {

    var imageList: ArrayList<ImageModel> = arrayListOf()
    var position: Int? = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The "imageUrls" argument must hold a serialized ArrayList of ImageModel, or this cast
        // fails.
        imageList = arguments?.getSerializable("imageUrls") as ArrayList<ImageModel>
        // Defaults to 0 when absent, and it must be a valid index into imageList.
        position = arguments?.getInt("position", 0)

        val view = inflater.inflate(R.layout.fragment_image_slider, container, false)
        if (imageList[position!!].type == "video") {
            view.findViewById<AppCompatImageView>(R.id.imgVideo).visibility = View.VISIBLE
        } else {
            view.findViewById<AppCompatImageView>(R.id.imgVideo).visibility = View.GONE
        }
        // The URL is trimmed so that surrounding whitespace is not passed on to the loader.
        Utils().loadImageFromUrl(activity!!, imageList[position!!].image?.trim(), view.findViewById<AppCompatImageView>(R.id.imgSlider))
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }
}
