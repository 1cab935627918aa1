/*
 * Shows a RecyclerView with four identical rows inflated from one layout, with no backing data.
 * The activity is used only as the inflation context.
 */
package com.evbeto.club.view.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.evbeto.club.R

class EvbetoWorldAdapter(val activity: Activity) :
    RecyclerView.Adapter<EvbetoWorldAdapter.Holder>() {

    /**
     * The holder looks up no views, because no row content is ever changed.
     */
    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Every row is the same static row_evbeto_world layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(
            LayoutInflater.from(activity).inflate(R.layout.row_evbeto_world, parent, false)
        )
    }

    // Fixed number of placeholder rows; nothing is bound.
    override fun getItemCount(): Int {
        return 4
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {

    }
}
