/*
 * Shows contact details from an InfoViewModel shared at activity scope: address, mobile, email and
 * website go into text views, and a contact list goes into a vertical RecyclerView. onViewCreated
 * calls initViews, which starts the request and observes it while the fragment's view lives. Every
 * change refills the whole screen.
 */
package com.evbeto.club.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.evbeto.club.R
import com.evbeto.club.view.adapter.ContactInfoAdapter
import com.evbeto.club.view.model.InfoDataModel
import com.evbeto.club.view.viewmodel.InfoViewModel

class InfoFragment : Fragment() {
    lateinit var mInfoViewModel: InfoViewModel

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    private fun initViews() {
        // ViewModelProviders.of(activity) scopes the view model to the host activity, so the same
        // instance and its data are reused when this fragment is recreated in that activity.
        mInfoViewModel = ViewModelProviders.of(activity!!).get(InfoViewModel::class.java)
        mInfoViewModel.getContactInfo(activity!!)
            .observe(viewLifecycleOwner, object : Observer<JsonObject> {
                override fun onChanged(`object`: JsonObject?) {
                    // The JSON is read from the view model's data value as a string, not from the
                    // observed argument, and Gson maps it onto InfoDataModel.
                    val mInfoModel = Gson().fromJson(
                        mInfoViewModel.data.value.toString(),
                        InfoDataModel::class.java
                    )
                    view?.findViewById<AppCompatTextView>(R.id.txtAddress)
                        ?.setText(mInfoModel.address)
                    view?.findViewById<AppCompatTextView>(R.id.txtMobile)
                        ?.setText(mInfoModel.mobile)
                    view?.findViewById<AppCompatTextView>(R.id.txtEmail)?.setText(mInfoModel.email)
                    view?.findViewById<AppCompatTextView>(R.id.txtWebSite)
                        ?.setText(mInfoModel.website)

                    // A new layout manager and adapter are built on each change, so every emission
                    // replaces the whole contact list.
                    view?.findViewById<RecyclerView>(R.id.rvContact)?.layoutManager =
                        LinearLayoutManager(activity!!, RecyclerView.VERTICAL, false)

                    view?.findViewById<RecyclerView>(R.id.rvContact)?.adapter =
                        ContactInfoAdapter(activity!!, mInfoModel.contact_data)
                }
            })
    }
}
