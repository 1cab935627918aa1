/*
 * Shows club menu entries as rows with a title and a round icon on alternating backgrounds, and
 * routes a tap either to a nested ClubInfoActivity or to TheClubActivity. RecyclerView inflates
 * row_club_info in onCreateViewHolder, fills each Holder from the entry at its position in
 * onBindViewHolder, and sizes the list through getItemCount, so all three read the same
 * clubDataList.
 */
package com.evbeto.club.view.adapter

import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.evbeto.club.R
import com.evbeto.club.common.Utils
import com.evbeto.club.view.activity.ClubInfoActivity
import com.evbeto.club.view.activity.TheClubActivity
import com.evbeto.club.view.model.ClubMenuModel
import de.hdodenhof.circleimageview.CircleImageView
import kotlinx.android.synthetic.main.row_club_info.view.*
import java.util.ArrayList

class ClubeInfoAdapter(
    val activity: ClubInfoActivity?,
    val clubDataList: ArrayList<ClubMenuModel>?
) : RecyclerView.Adapter<ClubeInfoAdapter.Holder>() {

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgClubIcon: CircleImageView = itemView.imgClubIcon
        val txtTitle: AppCompatTextView = itemView.txtTitle
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(activity).inflate(
            R.layout.row_club_info,
            parent, false
        )
        return Holder(view)
    }

    override fun getItemCount(): Int {
        // A null list throws NullPointerException here, while an empty list gives zero rows.
        return clubDataList?.size!!
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val clubDataModel = clubDataList!![position]

        holder.txtTitle.text = clubDataModel.name
        Utils().loadImageFromUrl(activity, clubDataModel.image, holder.imgClubIcon)

        // Even positions get #f1f5fe and odd ones #ffffff, so rows 0, 1, 2 get the first, second
        // and first color; both branches set a color because a recycled row keeps its old
        // background.
        if (position % 2 == 0)
            holder.itemView.setBackgroundColor(Color.parseColor("#f1f5fe"))
        else
            holder.itemView.setBackgroundColor(Color.parseColor("#ffffff"))


        holder.itemView.setOnClickListener {
            // Items with a sub menu open another info list, the rest open the club screen
            if (clubDataModel.is_sub_menu == "Y") {
                // Only the exact string Y opens the nested list, which gets id and title extras;
                // null or any other value takes the else branch, which passes only the id.
                var intent = Intent(activity, ClubInfoActivity::class.java)
                intent.putExtra("id", clubDataModel.id)
                intent.putExtra("title", clubDataModel.name)
                activity?.startActivity(intent)
            } else {
                var intent = Intent(activity, TheClubActivity::class.java)
                intent.putExtra("id", clubDataModel.id)
                activity?.startActivity(intent)
            }

        }

    }
}
