/*
 * Fetches contact information and publishes it through mContactData. getContactInfo checks
 * connectivity, enqueues the request and returns the LiveData before any reply. The response
 * callback hides progressBar and shows svMain. It then sets the payload only for status "1", or
 * shows an error dialog on an HTTP error. The data property returns the same LiveData without a
 * request. The views are looked up without a null check, so the activity's layout must contain
 * progressBar and svMain when a callback runs.
 */
package com.evbeto.club.view.viewmodel

import android.app.Activity
import android.view.View
import android.widget.ProgressBar

import androidx.core.widget.NestedScrollView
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

class InfoViewModel : ViewModel() {

    /**
     * Holds the last contact payload that was accepted. Failed or rejected replies leave it as it
     * was.
     */
    var mContactData=MutableLiveData<JsonObject>()

        fun getContactInfo(activity: Activity): LiveData<JsonObject> {
            if(Utils().isNetworkAvailable(activity)){

                    val apiBinding = ApiURLBinding.create()
                    apiBinding.getContactInfo().enqueue(object : Callback<ResponseModel> {
                        override fun onResponse(call: Call<ResponseModel>, response: Response<ResponseModel>) {
                            // The views change before the result is checked, so the content
                            // appears even when the reply carries no usable data.
                            val progressBar = activity.findViewById<ProgressBar>(R.id.progressBar)
                            progressBar.visibility = View.GONE
                            val scrollView= activity.findViewById<NestedScrollView>(R.id.svMain)
                            scrollView.visibility=View.VISIBLE
                            if (response.isSuccessful) {
                                val data = response.body()
                                // A null body or a status other than "1" is ignored with no dialog
                                // and no LiveData update.
                                if (data != null && data.status == "1") {
                                    mContactData.value=data.data
                                }
                            } else {
                                Utils().dialogDisplayAPIErrorMessage(activity, response.errorBody()?.string())
                            }
                        }

                        // The progress bar is hidden and the error shown. svMain keeps its
                        // visibility.
                        override fun onFailure(call: Call<ResponseModel>, t: Throwable) {
                            val progressBar = activity.findViewById<ProgressBar>(R.id.progressBar)
                            progressBar.visibility = View.GONE
                            Utils().dialogDisplayAPIErrorMessage(activity, t.message)
                        }
                    })
            }else{
                // When offline, no request is made, and progressBar and svMain keep their current
                // visibility.
                Utils().noInternetDialog(activity)
            }
            return mContactData
        }

    /**
     * Same LiveData as the one returned by getContactInfo. Reading it starts no request.
     */
    val data:LiveData<JsonObject> get(){
        return mContactData
    }
}
