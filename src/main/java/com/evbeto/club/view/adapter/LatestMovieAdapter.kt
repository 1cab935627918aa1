/*
 * Shows LatestMovieModel entries in a RecyclerView, one row per entry. Each holder finds its image
 * and two text views once, when it is created. onBindViewHolder then fills those views from the
 * model at that position, so the list order is the display order.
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
import com.evbeto.club.view.model.LatestMovieModel

class LatestMovieAdapter(val activity: Activity?, val latestMovie: ArrayList<LatestMovieModel>?) :
    RecyclerView.Adapter<LatestMovieAdapter.Holder>() {

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgMovie = itemView.findViewById<AppCompatImageView>(R.id.imgMovie)
        val txtTitle = itemView.findViewById<AppCompatTextView>(R.id.txtTitle)
        val txtVenues = itemView.findViewById<AppCompatTextView>(R.id.txtVenues)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(
            LayoutInflater.from(activity).inflate(R.layout.row_latest_movie, parent, false)
        )
    }

    override fun getItemCount(): Int {
        // The list must be non-null whenever the RecyclerView asks for a count.
        return latestMovie!!.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val model = latestMovie!![position]
        // Marks the title as selected, which a TextView needs before it can scroll a marquee, if
        // its layout uses one.
        holder.txtTitle.isSelected = true
        holder.txtTitle.text = model.name
        // The venue is wrapped in brackets, so a venue of Hall A shows as (Hall A).
        holder.txtVenues.text = "(" + model.venue + ")"
        Utils().loadImageFromUrl(activity, model.image, holder.imgMovie)
    }
}
