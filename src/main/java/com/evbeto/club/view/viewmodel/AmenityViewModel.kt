/*
 * Loads one of several listings, picking the endpoint from the id, and exposes the reply through a
 * LiveData. getAmenityList maps the special ids "-3" and "-1" to the restaurant and room list
 * requests and sends every other id to getAmenityList. One shared callback then hides the loading
 * overlay, stores data when status is "1", and shows an error dialog for failed requests. The
 * LiveData is returned before the reply, so callers must observe it.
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

class AmenityViewModel : ViewModel() {
    var mAmenityData = MutableLiveData<JsonObject>()

    val data: LiveData<JsonObject>
        get() = this.mAmenityData

    fun getAmenityList(activity: Activity, id: String): LiveData<JsonObject> {
        if (Utils().isNetworkAvailable(activity)) {
            // Declared without a value; Kotlin requires each branch below to assign it before
            // enqueue.
            val call: Call<ResponseModel>
            if (id == "-3") {
                call = ApiURLBinding.Factory.create().getRestaurantList()
            } else if (id == "-2") {
                call = ApiURLBinding.Factory.create().getAmenityList(id)
            } else if (id == "-1") {
                call = ApiURLBinding.Factory.create().getRoomList()
            } else {
                call = ApiURLBinding.Factory.create().getAmenityList(id)
            }
            // Every branch's request shares this callback, so the result lands in the same
            // LiveData whichever endpoint answered.
            call.enqueue(object : Callback<ResponseModel> {
                override fun onFailure(call: Call<ResponseModel>, t: Throwable) {
                    // Hides the loader even on failure, when the screen has one. The error
                    // follows.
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
                        // Any other status leaves the old list in place without a dialog.
                        if (result?.status == "1") {
                            mAmenityData.value = result.data
                        }
                    } else {
                        Utils().dialogDisplayAPIErrorMessage(activity, response.errorBody()?.string())
                    }
                }
            })
        } else {
            Utils().noInternetDialog(activity)
        }
        return mAmenityData
    }
}
