/*
 * Lists AmenityModel rows for an AmenityListActivity and routes each tap either back into that
 * activity or to a detail screen. The holder finds its views once, and onBindViewHolder fills them
 * by position. The click target depends on the model's is_sub_amenity flag and on extraId, which
 * the adapter receives once and applies to every row.
 */
package com.evbeto.club.view.adapter

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.evbeto.club.R
import com.evbeto.club.common.Utils
import com.evbeto.club.view.activity.AmenityDetailsActivity
import com.evbeto.club.view.activity.AmenityListActivity
import com.evbeto.club.view.activity.RestaurantDetailsActivity
import com.evbeto.club.view.activity.RoomDetailsActivity
import com.evbeto.club.view.model.AmenityModel
import de.hdodenhof.circleimageview.CircleImageView

class AmenityAdapter(
    val activity: AmenityListActivity,
    val amenityList: ArrayList<AmenityModel>?,
    val extraId: String
) : RecyclerView.Adapter<AmenityAdapter.Holder>() {

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgIcon = itemView.findViewById<CircleImageView>(R.id.imgIcon)
        val txtTitle = itemView.findViewById<AppCompatTextView>(R.id.txtTitle)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(LayoutInflater.from(activity).inflate(R.layout.row_amenity, parent, false))
    }

    override fun getItemCount(): Int {
        return amenityList!!.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val amenityModel = amenityList?.get(position)
        holder.txtTitle.text = amenityModel?.name
        Utils().loadImageFromUrl(activity, amenityModel?.image, holder.imgIcon)

        holder.itemView.setOnClickListener {
            // A "Y" flag hands the amenity's id to the hosting activity's getData instead of
            // opening a screen. Here amenityModel is smart-cast to non-null, but its id must be
            // non-null or the !! throws.
            if (amenityModel?.is_sub_amenity == "Y") {
                activity.getData(amenityModel.id!!)
            } else {
                // Any other flag value, including null, routes by extraId: "-1" opens
                // RoomDetailsActivity with id and name, "-3" opens RestaurantDetailsActivity with
                // id only, and "-2" or any other value opens AmenityDetailsActivity with id and
                // extraId.
                if (extraId == "-1") {
                    val intent = Intent(activity, RoomDetailsActivity::class.java)
                    intent.putExtra("id", amenityModel?.id)
                    intent.putExtra("name", amenityModel?.name)
                    activity.startActivity(intent)
                } else if (extraId == "-2") {
                    val intent = Intent(activity, AmenityDetailsActivity::class.java)
                    intent.putExtra("id", amenityModel?.id)
                    intent.putExtra("extraId", extraId)
                    activity.startActivity(intent)
                } else if (extraId == "-3") {
                    val intent = Intent(activity, RestaurantDetailsActivity::class.java)
                    intent.putExtra("id", amenityModel?.id)
                    activity.startActivity(intent)
                } else {
                    val intent = Intent(activity, AmenityDetailsActivity::class.java)
                    intent.putExtra("id", amenityModel?.id)
                    intent.putExtra("extraId", extraId)
                    activity.startActivity(intent)
                }
            }
        }
    }
}
