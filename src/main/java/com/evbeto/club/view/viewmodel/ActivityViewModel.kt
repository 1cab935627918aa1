/*
 * Loads the activity list and exposes it as observable JSON. getActivityList returns its LiveData
 * immediately; the request runs in the background and, on reply, hides the loading overlay if the
 * current layout contains one. Only a successful HTTP reply whose status field equals "1" updates
 * the value, so observers fire only for usable data. Without a network no request is made and a
 * no-internet dialog appears instead.
 */
package com.evbeto.club.view.viewmodel

import android.app.Activity
import android.view.View
import android.widget.RelativeLayout
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.JsonObject
import com.evbeto.club.R
import com.evbeto.club.api.ApiURLBinding
import com.evbeto.club.common.Utils
import com.evbeto.club.view.model.ResponseModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ActivityViewModel : ViewModel() {
    var mActivityData = MutableLiveData<JsonObject>()

    val data: LiveData<JsonObject>
        get() = this.mActivityData

    fun getActivityList(activity: Activity): LiveData<JsonObject> {
        if (Utils().isNetworkAvailable(activity)) {
            val call: Call<ResponseModel> = ApiURLBinding.Factory.create().getActivityList()
            // Each call enqueues a new request; when several are pending, whichever answers last
            // sets the value.
            call.enqueue(object : Callback<ResponseModel> {
                override fun onFailure(call: Call<ResponseModel>, t: Throwable) {
                    // A transport failure hides the overlay and shows the error. The data stays
                    // unchanged.
                    if (activity.findViewById<RelativeLayout>(R.id.relLoading) != null) {
                        val relLoading = activity.findViewById<RelativeLayout>(R.id.relLoading)
                        relLoading.visibility = View.GONE
                    }
                    Utils().dialogDisplayAPIErrorMessage(activity, t.message)
                }

                override fun onResponse(call: Call<ResponseModel>, response: Response<ResponseModel>) {
                    // The null check matters because findViewById returns null on screens without
                    // relLoading; this code only ever hides the overlay, never shows it.
                    if (activity.findViewById<RelativeLayout>(R.id.relLoading) != null) {
                        val relLoading = activity.findViewById<RelativeLayout>(R.id.relLoading)
                        relLoading.visibility = View.GONE
                    }
                    if (response.isSuccessful) {
                        val result = response.body()
                        if (result?.status == "1") {
                            mActivityData.value = result.data
                        }
                    } else {
                        // string() reads the error body once; when there is no error body, null
                        // goes to the dialog.
                        Utils().dialogDisplayAPIErrorMessage(activity, response.errorBody()?.string())
                    }
                }
            })
        } else {
            Utils().noInternetDialog(activity)
        }
        return mActivityData
    }
}
