/*
 * Shows ImageModel pictures in a RecyclerView and opens FullScreenImageVideoActivity when one is
 * tapped. Each row has one image view, filled by passing the model's image to
 * Utils().loadImageFromUrl. The click listener set in onBindViewHolder sends the whole list and
 * the tapped index to that activity.
 */
package com.evbeto.club.view.adapter

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.evbeto.club.R
import com.evbeto.club.common.Utils
import com.evbeto.club.view.activity.FullScreenImageVideoActivity
import com.evbeto.club.view.model.ImageModel

class PhotoGalleyAdapter(val activity: Activity?, val imageList: ArrayList<ImageModel>?) :
    RecyclerView.Adapter<PhotoGalleyAdapter.Holder>() {

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgPhoto = itemView.findViewById<AppCompatImageView>(R.id.imgPhoto)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(
            LayoutInflater.from(activity).inflate(R.layout.row_photo_gallary, parent, false)
        )
    }

    override fun getItemCount(): Int {
        // The list must be non-null; this same list object is later sent whole with every click.
        return imageList!!.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val model = imageList!![position]
        Utils().loadImageFromUrl(activity, model.image, holder.imgPhoto)

        // Each bind replaces the earlier listener, so a recycled holder opens the position it was
        // last bound to.
        holder.itemView.setOnClickListener {
            val intent = Intent(activity, FullScreenImageVideoActivity::class.java)
            // The full list goes in the extra, with position as an index into it; tapping the
            // third row sends the list and 2.
            intent.putExtra("imageUrls",imageList)
            intent.putExtra("position",position)
            // With a null activity, the tap does nothing.
            activity?.startActivity(intent)
        }

    }

    private fun dialogFullImage(image: String) {
        val dialog = Dialog(activity!!, android.R.style.Theme_Translucent_NoTitleBar)
        val dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_image, null)
        Utils().loadImageFromUrl(activity, image, dialogView.findViewById<AppCompatImageView>(R.id.imgFull))
        dialog.setContentView(dialogView)
        dialog.findViewById<AppCompatImageView>(R.id.imgClose).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                dialog.dismiss()
            }
        })
        dialog.window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT
        )
        dialog.show()
    }

}
