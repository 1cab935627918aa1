/*
 * Shows latest events as rows with an image, a title and a venue, with no tap handling.
 * onCreateViewHolder inflates row_latest_event into a Holder and onBindViewHolder fills it from
 * latestEvent at that position, while getItemCount reads the same list, so it must not be null.
 */
package com.evbeto.club.view.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.evbeto.club.R
import com.evbeto.club.common.Utils
import com.evbeto.club.view.model.RecentEventModel
import kotlinx.android.synthetic.main.row_latest_event.view.*
import java.util.ArrayList

class LatestEventAdapter(
    val activity: Activity?,
    val latestEvent: ArrayList<RecentEventModel>?,
    val type: String
) : RecyclerView.Adapter<LatestEventAdapter.Holder>() {

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgMovie: AppCompatImageView = itemView.imgMovie
        val txtTitle: AppCompatTextView = itemView.txtTitle
        val txtVenues: AppCompatTextView = itemView.txtVenues
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {

        val view = LayoutInflater.from(activity).inflate(
            R.layout.row_latest_event,
            parent, false
        )
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // The adapter holds a reference to the list it was given, so changes made to that list
        // show up only once RecyclerView binds the affected rows again.
        val model = latestEvent!![position]

        // Selected state lets a marquee title scroll
        holder.txtTitle.isSelected = true
        holder.txtTitle.text = model.name
        holder.txtVenues.text = model.venue
        Utils().loadImageFromUrl(activity, model.image, holder.imgMovie)
    }



    override fun getItemCount(): Int {
        // A null list throws NullPointerException here, while an empty one gives zero rows.
        return latestEvent?.size!!
    }
}
