/*
 * Loads one restaurant's details by id and hands the JSON data to the screen through a LiveData.
 * getRestaurantDetails enqueues an asynchronous request and returns mRestaurantData at once, so
 * the value arrives only later, when a Retrofit callback assigns it; data returns that same
 * object. Each callback first hides the activity's relLoading view if it has one, then either
 * stores result.data or passes an error message to a Utils dialog.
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

class RestaurantDetailsViewModel : ViewModel() {
    /**
     * Starts with a null value and changes only on a response whose status is "1". Repeated calls
     * each enqueue their own request, and whichever successful response arrives last sets the
     * value.
     */
    var mRestaurantData: MutableLiveData<JsonObject> = MutableLiveData()

    fun getRestaurantDetails(activity: Activity, id: String): LiveData<JsonObject> {
        val utility = Utils()
        if (utility.isNetworkAvailable(activity)) {
            val service = ApiURLBinding.create()
            service.getRestaurantDetails(id).enqueue(object : Callback<ResponseModel> {
                override fun onResponse(call: Call<ResponseModel>, response: Response<ResponseModel>) {
                    if (activity.findViewById<RelativeLayout>(R.id.relLoading) != null) {
                        val loadingView: RelativeLayout = activity.findViewById(R.id.relLoading)
                        loadingView.visibility = View.GONE
                    }
                    if (response.isSuccessful) {
                        val result = response.body()

                        if (null != result) {
                            // Any other status, or a null body, leaves the earlier value in place
                            // and shows no dialog.
                            if (result.status == "1") {
                                mRestaurantData.value = result.data
                            }
                        }
                    } else {
                        Utils().dialogDisplayAPIErrorMessage(activity, response.errorBody()?.string())
                    }
                }

                override fun onFailure(call: Call<ResponseModel>, t: Throwable) {
                    if (activity.findViewById<RelativeLayout>(R.id.relLoading) != null) {
                        val loadingView: RelativeLayout = activity.findViewById(R.id.relLoading)
                        loadingView.visibility = View.GONE
                    }
                    utility.dialogDisplayAPIErrorMessage(activity, t.message)
                }
            })
        } else {
            // Without network no request is sent and the loading view is not hidden here. The
            // caller still gets mRestaurantData with its current value.
            utility.noInternetDialog(activity)
        }

        return mRestaurantData
    }

    val data: LiveData<JsonObject> get() {
        return mRestaurantData
    }
}
