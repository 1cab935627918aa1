/*
 * Lists contacts as rows showing a name and an email on alternating backgrounds, with no tap
 * handling. onCreateViewHolder inflates row_contact_info into a Holder, onBindViewHolder copies
 * the entry at that position into its two text views, and getItemCount reads the same
 * contactDataList.
 */
package com.evbeto.club.view.adapter

import android.app.Activity
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.evbeto.club.R
import com.evbeto.club.view.model.InfoModel
import kotlinx.android.synthetic.main.row_contact_info.view.*
import java.util.ArrayList

class ContactInfoAdapter(
    val activity: Activity,
    val contactDataList: ArrayList<InfoModel>?
) : RecyclerView.Adapter<ContactInfoAdapter.Holder>() {

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtName: AppCompatTextView = itemView.txtName
        val txtEmail: AppCompatTextView = itemView.txtEmail


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(activity).inflate(R.layout.row_contact_info,parent,false)
        return Holder(view)
    }

    override fun getItemCount(): Int {
        // A null list throws NullPointerException here, while an empty one gives zero rows.
        return contactDataList?.size!!
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val contactDataModel = contactDataList!![position]

        holder.txtName.text = contactDataModel.name

        holder.txtEmail.text = contactDataModel.email

        // Even positions get #ffffff and odd ones #f1f5fe, the reverse of the club info list's
        // order, so row 0 is #ffffff and row 1 is #f1f5fe.
        if (position%2 == 0)
            holder.itemView.setBackgroundColor(Color.parseColor("#ffffff"))
        else
            holder.itemView.setBackgroundColor(Color.parseColor("#f1f5fe"))
    }

}
