/*
 * Fetches one activity's details by id from the server and publishes them through a LiveData that
 * a screen can observe. getActivityDetails checks connectivity, enqueues an asynchronous Retrofit
 * call and returns the LiveData at once, before any reply. The callback later hides the loading
 * overlay, stores the payload when the server status is "1", and shows an error dialog when the
 * request fails. The same MutableLiveData backs both the data property and each return value, so
 * repeated calls feed one stream.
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

class ActivityDetailsViewModel : ViewModel() {
    /**
     * Reassigning this field changes what data returns from then on, while observers of an earlier
     * returned instance keep the old one.
     */
    var mActivityData = MutableLiveData<JsonObject>()

    val data: LiveData<JsonObject>
        get() = this.mActivityData

    fun getActivityDetails(activity: Activity, id: String): LiveData<JsonObject> {
        if (Utils().isNetworkAvailable(activity)) {
            val call: Call<ResponseModel> = ApiURLBinding.Factory.create().getActivityDetails(id)
            call.enqueue(object : Callback<ResponseModel> {
                override fun onFailure(call: Call<ResponseModel>, t: Throwable) {
                    if (activity.findViewById<RelativeLayout>(R.id.relLoading) != null) {
                        val relLoading = activity.findViewById<RelativeLayout>(R.id.relLoading)
                        relLoading.visibility = View.GONE
                    }
                    Utils().dialogDisplayAPIErrorMessage(activity, t.message)
                }

                override fun onResponse(call: Call<ResponseModel>, response: Response<ResponseModel>) {
                    if (activity.findViewById<RelativeLayout>(R.id.relLoading) != null) {
                        val relLoading = activity.findViewById<RelativeLayout>(R.id.relLoading)
                        relLoading.visibility = View.GONE
                    }
                    if (response.isSuccessful) {
                        val result = response.body()
                        // A null body or any status other than "1", say "0", leaves the value
                        // unchanged and shows no dialog.
                        if (result?.status == "1") {
                            mActivityData.value = result.data
                        }
                    } else {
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
