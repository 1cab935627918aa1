/*
 * Fetches details for a single amenity by id and publishes them through a LiveData.
 * getAmenityDetails logs the id, enqueues the request and returns mAmenityData before the server
 * answers. The asynchronous callback hides the loading overlay, then stores the data on status "1"
 * or reports an HTTP or network error in a dialog. Callers must observe the returned LiveData to
 * see the result.
 */
package com.evbeto.club.view.viewmodel

import android.app.Activity
import android.util.Log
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

class AmenityDetailsViewModel : ViewModel() {
    var mAmenityData = MutableLiveData<JsonObject>()

    val data: LiveData<JsonObject>
        get() = this.mAmenityData

    fun getAmenityDetails(activity: Activity, id: String, extraId: String?): LiveData<JsonObject> {
        if (Utils().isNetworkAvailable(activity)) {

            // The id is written to the error-level log on each call that passes the network check.
            Log.e("Amenity Id", ":$id")
            val call: Call<ResponseModel> = ApiURLBinding.Factory.create().getAmenityDetails(id)
            call.enqueue(object : Callback<ResponseModel> {
                override fun onFailure(call: Call<ResponseModel>, t: Throwable) {
                    // Overlay hidden on network failure and the error shown. No data change.
                    if (activity.findViewById<RelativeLayout>(R.id.relLoading) != null) {
                        val relLoading = activity.findViewById<RelativeLayout>(R.id.relLoading)
                        relLoading.visibility = View.GONE
                    }
                    Utils().dialogDisplayAPIErrorMessage(activity, t.message)
                }

                override fun onResponse(call: Call<ResponseModel>, response: Response<ResponseModel>) {
                    // Hidden on every response, success or not, so the overlay never stays up
                    // after a reply arrives.
                    if (activity.findViewById<RelativeLayout>(R.id.relLoading) != null) {
                        val relLoading = activity.findViewById<RelativeLayout>(R.id.relLoading)
                        relLoading.visibility = View.GONE
                    }
                    if (response.isSuccessful) {
                        val result = response.body()
                        // With status "0" or a null body, the previous value remains and the
                        // caller gets no signal.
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
