/*
 * Lists MessageModel entries in a RecyclerView, each row with an image, a title and the message
 * text. Holders find their three views once, and onBindViewHolder copies the model at each
 * position into them.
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
import com.evbeto.club.view.model.MessageModel

/**
 * A null list shows no rows; onBindViewHolder is then never called.
 */
class MessageAdapter(val activity: Activity?, val messageList: ArrayList<MessageModel>?) :
    RecyclerView.Adapter<MessageAdapter.Holder>() {

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgMessage = itemView.findViewById<AppCompatImageView>(R.id.imgMessage)
        val txtMsgTitle = itemView.findViewById<AppCompatTextView>(R.id.txtMsgTitle)
        val txtMessage = itemView.findViewById<AppCompatTextView>(R.id.txtMessage)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(
            LayoutInflater.from(activity).inflate(R.layout.row_message, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return messageList?.size ?: 0
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // The !! is reached only after getItemCount has reported a non-null list, since positions
        // are always below that count.
        val model = messageList!![position]
        Utils().loadImageFromUrl(activity, model.image, holder.imgMessage)
        // Safe calls pass a null title or message through as null text. trim removes surrounding
        // whitespace, so "  Hi " shows as "Hi".
        holder.txtMsgTitle.text = model.title?.trim()
        holder.txtMessage.text = model.message?.trim()
    }
}
