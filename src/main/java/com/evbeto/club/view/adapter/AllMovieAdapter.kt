/*
 * Lists LatestMovieModel items as rows with a name and circular image, and opens
 * MovieDetailsActivity for a tapped row. The holder looks up its views once. onBindViewHolder
 * reads the model at the position, fills the row and replaces the click listener, so the list must
 * be non-null whenever RecyclerView counts or binds.
 */
package com.evbeto.club.view.adapter

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.evbeto.club.R
import com.evbeto.club.common.Utils
import com.evbeto.club.view.activity.MovieDetailsActivity
import com.evbeto.club.view.model.LatestMovieModel
import de.hdodenhof.circleimageview.CircleImageView

class AllMovieAdapter(
    val activity: Activity?,
    val movieList: ArrayList<LatestMovieModel>?
) : RecyclerView.Adapter<AllMovieAdapter.Holder>() {

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgMovie = itemView.findViewById<CircleImageView>(R.id.imgMovie)
        val txtTitle = itemView.findViewById<AppCompatTextView>(R.id.txtTitle)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        // Passing parent with attachToRoot false gives the row the parent's layout params while
        // leaving the attaching to RecyclerView.
        return Holder(
            LayoutInflater.from(activity).inflate(
                R.layout.row_all_movie, parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return movieList!!.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val movieModel = movieList!![position]
        holder.txtTitle.text = movieModel.name
        Utils().loadImageFromUrl(activity, movieModel.image, holder.imgMovie)
        holder.itemView.setOnClickListener {
            val intent = Intent(activity, MovieDetailsActivity::class.java)
            // The extra key here is latestMovieModel, not the "data" key that the gallery and
            // activity adapters use.
            intent.putExtra("latestMovieModel", movieModel)
            activity?.startActivity(intent)
        }
    }
}
