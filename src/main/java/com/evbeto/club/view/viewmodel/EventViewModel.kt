/*
 * Requests a list of events for a type string and publishes the reply through mEventData.
 * getEventList returns the LiveData at once while the Retrofit call runs asynchronously. Its
 * callback hides the loading overlay, sets the value only for a successful reply whose status is
 * "1", and shows a dialog for HTTP or network failures. Without connectivity a no-internet dialog
 * replaces the request.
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

class EventViewModel : ViewModel() {
    var mEventData = MutableLiveData<JsonObject>()

    val data: LiveData<JsonObject>
        get() = this.mEventData

    fun getEventList(activity: Activity, type: String): LiveData<JsonObject> {
        if (Utils().isNetworkAvailable(activity)) {
            // type goes to the request unchanged; this method does not check it.
            val call: Call<ResponseModel> = ApiURLBinding.Factory.create().getEventList(type)
            call.enqueue(object : Callback<ResponseModel> {
                override fun onFailure(call: Call<ResponseModel>, t: Throwable) {
                    // A network failure hides the overlay, when present, and shows the user the
                    // error.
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
                    // isSuccessful covers HTTP 200 to 299; a 500 goes to the else branch and its
                    // error body.
                    if (response.isSuccessful) {
                        val result = response.body()
                        if (result?.status == "1") {
                            mEventData.value = result.data
                        }
                    } else {
                        Utils().dialogDisplayAPIErrorMessage(activity, response.errorBody()?.string())
                    }
                }
            })
        } else {
            Utils().noInternetDialog(activity)
        }
        // Returned before the callback runs, so right after the call it still holds the previous
        // value, or none.
        return mEventData
    }
}
