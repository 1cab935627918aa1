/*
 * Binds a list of ImageModel entries to row_the_club rows in a RecyclerView and loads each entry's
 * image into imgClub. An entry typed "video" also shows imgTop over the loaded bitmap, and an
 * entry typed "image" hides imgTop and the player view. Holder looks up the row's three views once
 * per inflated row, so each bind only reuses them.
 */
package com.evbeto.club.view.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.android.exoplayer2.ui.SimpleExoPlayerView
import com.evbeto.club.R
import com.evbeto.club.common.Utils
import com.evbeto.club.view.model.ImageModel

import net.alexandroid.utils.exoplayerhelper.ExoPlayerHelper

class TheClubAdapter(
    val activity: Activity?,
    val imageVideoList: ArrayList<ImageModel>?
) : RecyclerView.Adapter<TheClubAdapter.Holder>() {

    var mExoPlayerHelper: ExoPlayerHelper? = null

    /**
     * The activity is the inflater's context, so it must be non-null here. Passing false leaves
     * attaching the row to RecyclerView.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(
            LayoutInflater.from(activity).inflate(R.layout.row_the_club, parent, false)
        )
    }

    override fun getItemCount(): Int {
        // The list must be non-null. Its size is read on every call, so the count follows whatever
        // the list holds when RecyclerView asks.
        return imageVideoList!!.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val theClubModel = imageVideoList!![position]
        // Types are matched exactly and case-sensitively. A type other than "image" or "video"
        // matches neither branch, so nothing in the row is set for it.
        when {
            theClubModel.type == "image" -> {
                holder.imgClub.visibility = View.VISIBLE
                holder.exoPlayerView.visibility = View.GONE
                // A recycled holder may last have shown a video, so the overlay and the player
                // view are hidden again here.
                holder.imgTop.visibility = View.GONE
                Utils().loadImageFromUrl(activity, theClubModel.image, holder.imgClub)
            }
            theClubModel.type == "video" -> {
                holder.imgClub.visibility = View.VISIBLE
                // Videos show a thumbnail with a play overlay instead of playing inline
                Glide.with(activity!!).asBitmap().load(theClubModel.image).into(holder.imgClub)
                // imgTop is the overlay for video rows.
                holder.imgTop.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Holds the three row views found once in init.
     */
    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgClub: AppCompatImageView
        val imgTop: ImageView
        val exoPlayerView: SimpleExoPlayerView

        init {
            imgClub = itemView.findViewById(R.id.imgClub)
            imgTop = itemView.findViewById(R.id.imgTop)
            exoPlayerView = itemView.findViewById(R.id.exoPlayerView)

        }
    }
}
