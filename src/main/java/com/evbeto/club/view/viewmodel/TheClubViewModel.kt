/*
 * Fetches data for a club screen by id, calling the service's getMenuDetails endpoint, and exposes
 * the JSON result through mClubData. getClubData returns the LiveData immediately. Its value is
 * set later in onResponse, which Retrofit runs on the main thread on Android, as setValue
 * requires. The same loading-overlay and error-dialog handling runs on every response and failure.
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

class TheClubViewModel : ViewModel() {
    var mClubData: MutableLiveData<JsonObject> = MutableLiveData()

    fun getClubData(activity: Activity, id: String): LiveData<JsonObject> {
        val utility = Utils()
        if (utility.isNetworkAvailable(activity)) {
            val service = ApiURLBinding.create()
            // enqueue runs the call off the calling thread, so this method never blocks; each call
            // starts a new request.
            service.getMenuDetails(id).enqueue(object : Callback<ResponseModel> {
                override fun onResponse(call: Call<ResponseModel>, response: Response<ResponseModel>) {
                    if (activity.findViewById<RelativeLayout>(R.id.relLoading) != null) {
                        val loadingView: RelativeLayout = activity.findViewById(R.id.relLoading)
                        loadingView.visibility = View.GONE
                    }
                    if (response.isSuccessful) {
                        val result = response.body()

                        if (null != result) {
                            // A successful HTTP reply still needs status "1" to update the data;
                            // otherwise nothing is stored or shown.
                            if (result.status == "1") {
                                mClubData.value = result.data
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
                    // t.message may be null, and that null is what the dialog receives.
                    utility.dialogDisplayAPIErrorMessage(activity, t.message)
                }
            })
        } else {
            utility.noInternetDialog(activity)
        }

        return mClubData
    }

    val data: LiveData<JsonObject> get() {
        return mClubData
    }
}
