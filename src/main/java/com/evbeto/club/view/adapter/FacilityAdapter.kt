/*
 * Lists amenities as rows with an image, a name and a description parsed as HTML from the tag
 * field. onCreateViewHolder inflates row_facility into a Holder, onBindViewHolder fills it from
 * amenityList at that position, and getItemCount reads the same list, which must not be null.
 */
package com.evbeto.club.view.adapter

import android.app.Activity
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.evbeto.club.R
import com.evbeto.club.common.Utils
import com.evbeto.club.view.model.AmenityModel
import kotlinx.android.synthetic.main.row_facility.view.*
import java.util.ArrayList

class FacilityAdapter(
    val activity: Activity?,
    val amenityList: ArrayList<AmenityModel>?
) : RecyclerView.Adapter<FacilityAdapter.Holder>() {

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgAmenity: AppCompatImageView = itemView.imgAmenity
        val txtTitle: AppCompatTextView = itemView.txtTitle
        val txtDescription: AppCompatTextView = itemView.txtDescription
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(activity).inflate(
            R.layout.row_facility,
            parent, false
        )
        return Holder(view)
    }

    override fun getItemCount(): Int {
        return amenityList?.size!!
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val model = amenityList!![position]

        holder.txtTitle.text = model.name
        // Html.fromHtml turns markup in tag into styled text, so a tag such as bold shows as
        // formatting rather than as literal characters.
        holder.txtDescription.text = Html.fromHtml(model.tag)
        // The URL is trimmed first, so leading or trailing whitespace does not reach the loader,
        // and a null image stays null.
        Utils().loadImageFromUrl(activity, model.image?.trim(), holder.imgAmenity)

        holder.itemView.setOnClickListener {
        }
    }
}
