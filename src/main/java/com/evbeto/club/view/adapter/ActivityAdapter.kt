/*
 * Binds ActivityModel items into a RecyclerView, with each row showing the item's name and passing
 * its image to Utils().loadImageFromUrl for a circular image view. Rows have no click handling;
 * the holder finds its two views once, and onBindViewHolder fills them by position.
 */
package com.evbeto.club.view.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.evbeto.club.R
import com.evbeto.club.common.Utils
import com.evbeto.club.view.model.ActivityModel
import de.hdodenhof.circleimageview.CircleImageView

class ActivityAdapter(
    val activity: Activity?,
    val activityList: ArrayList<ActivityModel>?
) : RecyclerView.Adapter<ActivityAdapter.Holder>() {

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgActivity = itemView.findViewById<CircleImageView>(R.id.imgActivity)
        val txtTitle = itemView.findViewById<AppCompatTextView>(R.id.txtTitle)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(LayoutInflater.from(activity).inflate(R.layout.row_activities, parent, false))
    }

    override fun getItemCount(): Int {
        return activityList!!.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val activityModel = activityList!![position]
        // Selected state is set on each bind because a TextView configured for marquee scrolling
        // only scrolls while it is selected.
        holder.txtTitle.isSelected=true
        holder.txtTitle.text = activityModel.name
        Utils().loadImageFromUrl(activity,activityModel.image,holder.imgActivity)
    }
}
