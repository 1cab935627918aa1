/*
 * Renders TimeLineModel entries as row_timeline rows showing name, date, time and image, and wires
 * two actions per row. Tapping the row opens TimeLineDetailsActivity with that row's model
 * attached, and tapping imgShare sends a plain-text summary through an ACTION_SEND intent. Entries
 * typed "movie" hide the time text and its clock icon.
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
import com.evbeto.club.view.activity.TimeLineDetailsActivity
import com.evbeto.club.view.model.TimeLineModel

class TimeLineAdapter(
    val activity: Activity?,
    val feedList: ArrayList<TimeLineModel>?
) : RecyclerView.Adapter<TimeLineAdapter.Holder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(
            LayoutInflater.from(activity).inflate(R.layout.row_timeline, parent, false)
        )
    }

    override fun getItemCount(): Int {
        // feedList must be non-null when RecyclerView asks for the count.
        return feedList!!.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val timeLineModel = feedList!![position]

        holder.txtTitle.text = timeLineModel.name
        holder.txtDate.text = timeLineModel.date
        holder.txtTime.text = timeLineModel.time
        // Image loading is delegated to Utils, with the activity as context.
        Utils().loadImageFromUrl(activity, timeLineModel.image, holder.imgTimeLine)

        // Only an exact "movie" hides the time. Every other type, including null, shows both views
        // again, which also resets rows recycled from a movie entry.
        if(timeLineModel.type.equals("movie")){
            holder.txtTime.visibility = View.GONE
            holder.imgTime.visibility = View.GONE
        } else {
            holder.txtTime.visibility = View.VISIBLE
            holder.imgTime.visibility = View.VISIBLE
        }

        // Listeners are set on every bind and capture this position's model, replacing whatever
        // the row's previous binding set.
        holder.itemView.setOnClickListener {
            val intent = Intent(activity, TimeLineDetailsActivity::class.java)
            // The whole model is passed under the "data" key. putExtra accepts it because
            // TimeLineModel is Serializable.
            intent.putExtra("data", timeLineModel)
            activity?.startActivity(intent)
        }

        holder.imgShare.setOnClickListener {
            // Fields are joined with newlines and a space, e.g. image "x.jpg", name "Gala", date
            // "d", time "t" gives "x.jpg\nGala\nd t". A null field becomes the text "null".
            val shareBody =
                timeLineModel.image + "\n" + timeLineModel.name + "\n" + timeLineModel.date +
                        " " + timeLineModel.time
            val sharingIntent = Intent()
            sharingIntent.action = Intent.ACTION_SEND
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody)
            // text/plain lets any app that accepts shared text receive the summary.
            sharingIntent.type = "text/plain"
            activity?.startActivity(sharingIntent)
        }
    }

    /**
     * Holds the six row views found once in init.
     */
    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgTimeLine: AppCompatImageView
        val txtTitle: AppCompatTextView
        val txtDate: AppCompatTextView
        val txtTime: AppCompatTextView
        val imgShare: AppCompatImageView
        val imgTime: AppCompatImageView

        init {
            imgTimeLine = itemView.findViewById(R.id.imgTimeLine)
            txtTitle = itemView.findViewById(R.id.txtTitle)
            txtDate = itemView.findViewById(R.id.txtDate)
            txtTime = itemView.findViewById(R.id.txtTime)
            imgShare = itemView.findViewById(R.id.imgShare)
            imgTime = itemView.findViewById(R.id.imgTime)
        }
    }

}
