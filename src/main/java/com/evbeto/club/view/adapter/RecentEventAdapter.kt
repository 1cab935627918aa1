/*
 * Shows RecentEventModel entries in a RecyclerView, each row with an image, a title, a date and a
 * time. Holders look up their four views once. onBindViewHolder copies the fields of the model at
 * each position, so the list order is the display order.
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

class RecentEventAdapter(val activity: Activity?, val recentEvent: ArrayList<RecentEventModel>?) :
    RecyclerView.Adapter<RecentEventAdapter.Holder>() {

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgRecentEvent = itemView.findViewById<AppCompatImageView>(R.id.imgRecentEvent)
        val txtTitle = itemView.findViewById<AppCompatTextView>(R.id.txtTitle)
        val txtDate = itemView.findViewById<AppCompatTextView>(R.id.txtDate)
        val txtTime = itemView.findViewById<AppCompatTextView>(R.id.txtTime)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(
            LayoutInflater.from(activity).inflate(R.layout.row_recent_event, parent, false)
        )
    }

    override fun getItemCount(): Int {
        // The list must be non-null before the RecyclerView first asks for a count.
        return recentEvent!!.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val model = recentEvent!![position]
        // Marks the title as selected, which a TextView needs before it can scroll a marquee, if
        // its layout sets one.
        holder.txtTitle.isSelected = true
        holder.txtTitle.text = model.name
        // The date and time are shown exactly as stored, with no formatting here.
        holder.txtDate.text = model.date
        holder.txtTime.text = model.time
        Utils().loadImageFromUrl(activity, model.image, holder.imgRecentEvent)
    }
}
