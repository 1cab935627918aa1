/*
 * Shows a feed from an activity-scoped TimeLineViewModel in a vertical RecyclerView. All setup
 * runs directly in onViewCreated, where the request starts and is observed for the view's
 * lifetime. Each change is parsed from the view model's data into a TimeLineDataModel, whose
 * feed_list goes to a new adapter.
 */
package com.evbeto.club.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.evbeto.club.R
import com.evbeto.club.view.adapter.TimeLineAdapter
import com.evbeto.club.view.model.TimeLineDataModel
import com.evbeto.club.view.viewmodel.TimeLineViewModel

class TimeLineFragment : Fragment() {
    lateinit var mTimeLineViewModel: TimeLineViewModel

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_time_line, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mTimeLineViewModel = ViewModelProviders.of(activity!!).get(TimeLineViewModel::class.java)
        mTimeLineViewModel.getTimeLine(activity!!)
            .observe(viewLifecycleOwner, object : Observer<JsonObject> {
                override fun onChanged(`object`: JsonObject?) {
                    val mTimeLineDataModel = Gson().fromJson(
                        mTimeLineViewModel.data.value.toString(),
                        TimeLineDataModel::class.java
                    )
                    // Here view is onViewCreated's non-null parameter captured by the observer, so
                    // no null check is needed. Observing with viewLifecycleOwner stops updates
                    // once that view is destroyed.
                    view.findViewById<RecyclerView>(R.id.rvTimeLine)?.layoutManager =
                        LinearLayoutManager(activity!!, RecyclerView.VERTICAL, false)
                    view.findViewById<RecyclerView>(R.id.rvTimeLine)?.adapter =
                        TimeLineAdapter(activity, mTimeLineDataModel.feed_list)
                }
            })
    }
}
