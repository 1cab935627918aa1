/*
 * Shows gallery entries in a RecyclerView, one row per GalleryModel with its image, sub_menu title
 * and total_image count, and opens PhotoListActivity for a tapped row. The holder finds its three
 * views once, and onBindViewHolder fills them by position. The list must be non-null by the first
 * count, since getItemCount and the bind both use !!.
 */
package com.evbeto.club.view.adapter

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.evbeto.club.R
import com.evbeto.club.common.Utils
import com.evbeto.club.view.activity.PhotoListActivity
import com.evbeto.club.view.model.GalleryModel

class ActivitiesGalleyAdapter(
    val activity: Activity?,
    val gallery: ArrayList<GalleryModel>?
) : RecyclerView.Adapter<ActivitiesGalleyAdapter.Holder>() {

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgGallery = itemView.findViewById<AppCompatImageView>(R.id.imgGallery)
        val txtTitle = itemView.findViewById<AppCompatTextView>(R.id.txtTitle)
        val txtImageCount = itemView.findViewById<AppCompatTextView>(R.id.txtImageCount)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(LayoutInflater.from(activity).inflate(R.layout.row_activity_gallary, parent, false))
    }

    override fun getItemCount(): Int {
        return gallery!!.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val galleryModel = gallery!![position]
        Utils().loadImageFromUrl(activity,galleryModel.image,holder.imgGallery)
        holder.txtTitle.text = galleryModel.sub_menu
        holder.txtImageCount.text = galleryModel.total_image

        // The listener is set again on every bind so that a recycled row opens the entry it now
        // shows; if activity is null, a tap does nothing.
        holder.itemView.setOnClickListener {
            val intent=Intent(activity,PhotoListActivity::class.java)
            intent.putExtra("data", galleryModel)
            activity?.startActivity(intent)
        }
    }
}
