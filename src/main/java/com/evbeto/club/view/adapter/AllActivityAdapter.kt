/*
 * Lists ActivityModel items with a name and circular icon, stripes the rows by position, and opens
 * ActivityDetailsActivity with the tapped model under the key "data". The holder finds its views
 * once, and onBindViewHolder sets the text, image, background and listener in that order for each
 * position. The list must be non-null whenever RecyclerView counts or binds.
 */
package com.evbeto.club.view.adapter

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.evbeto.club.R
import com.evbeto.club.common.Utils
import com.evbeto.club.view.activity.ActivityDetailsActivity
import com.evbeto.club.view.model.ActivityModel
import de.hdodenhof.circleimageview.CircleImageView

class AllActivityAdapter(
    val activity: Activity?,
    val activityList: ArrayList<ActivityModel>?
) : RecyclerView.Adapter<AllActivityAdapter.Holder>() {

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgActivityIcon = itemView.findViewById<CircleImageView>(R.id.imgActivityIcon)
        val txtTitle = itemView.findViewById<AppCompatTextView>(R.id.txtTitle)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(
            LayoutInflater.from(activity).inflate(
                R.layout.row_all_activity, parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return activityList!!.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val activityModel = activityList!![position]
        holder.txtTitle.text = activityModel.name
        Utils().loadImageFromUrl(activity, activityModel.image, holder.imgActivityIcon)
        // Even positions get #f1f5fe and odd ones get #ffffff, so positions 0 and 2 share a color
        // and 1 differs. Both branches set a color because a recycled row keeps whatever
        // background its last bind gave it.
        if (position % 2 == 0) {
            holder.itemView.setBackgroundColor(Color.parseColor("#f1f5fe"))
        } else {
            holder.itemView.setBackgroundColor(Color.parseColor("#ffffff"))
        }
        holder.itemView.setOnClickListener {
            val intent = Intent(activity, ActivityDetailsActivity::class.java)
            intent.putExtra("data", activityModel)
            activity?.startActivity(intent)
        }
    }
}
