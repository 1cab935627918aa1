/*
 * Lists recent events as rows with image, name, date and time, and opens EventDetailsActivity for
 * the tapped event. onCreateViewHolder inflates row_event_list into a Holder, onBindViewHolder
 * fills it from the entry at that position and attaches the tap handler, and getItemCount sizes
 * the list from the same recentEvent list.
 */
package com.evbeto.club.view.adapter

import android.annotation.SuppressLint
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
import com.evbeto.club.view.activity.EventDetailsActivity
import com.evbeto.club.view.model.RecentEventModel
import kotlinx.android.synthetic.main.row_event_list.view.*
import java.util.ArrayList

class EventAdapter(
    val activity: Activity?,
    val recentEvent: ArrayList<RecentEventModel>?
) : RecyclerView.Adapter<EventAdapter.Holder>() {

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: Holder, position: Int) {
        val recentEventModel = recentEvent!![position]

        holder.txtTitle.text = recentEventModel.name
        holder.txtDate.text = recentEventModel.date
        holder.txtTime.text = recentEventModel.time
        Utils().loadImageFromUrl(activity, recentEventModel.image, holder.imgRecentEvent)


        // The listener is replaced on every bind, so a recycled row opens the event now at its
        // position, not one bound to it earlier.
        holder.itemView.setOnClickListener {
            val intent = Intent(activity, EventDetailsActivity::class.java)
            // The whole model travels as a Serializable extra, and any reader must use the same
            // key.
            intent.putExtra("latestEventModel", recentEventModel)
            activity?.startActivity(intent)


        }
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgRecentEvent: AppCompatImageView = itemView.imgRecentEvent
        val txtTitle: AppCompatTextView = itemView.txtTitle
        val txtDate: AppCompatTextView = itemView.txtDate
        val txtTime: AppCompatTextView = itemView.txtTime

    }

    /**
     * Passing false keeps the inflated row detached from parent, since RecyclerView attaches it
     * itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EventAdapter.Holder {
        val view = LayoutInflater.from(activity).inflate(
            R.layout.row_event_list, parent, false
        )

        return Holder(view)
    }

    override fun getItemCount(): Int {
        // A null list throws NullPointerException here, while an empty one gives zero rows.
        return recentEvent?.size!!

    }
}
