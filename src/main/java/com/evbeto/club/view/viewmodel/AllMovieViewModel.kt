/*
 * Requests the movie list and holds the latest result in a LiveData for the UI. getMovieList
 * checks connectivity through Utils, then enqueues a Retrofit call and returns mMovieData right
 * away, empty until a reply lands. When the callback runs it first hides the relLoading overlay,
 * then either stores result.data for status "1" or shows an error dialog for HTTP or transport
 * failures.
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

class AllMovieViewModel : ViewModel() {
    /**
     * Observers of data and of the returned value watch this one object.
     */
    var mMovieData = MutableLiveData<JsonObject>()

    val data: LiveData<JsonObject>
        get() = mMovieData

    fun getMovieList(activity: Activity): LiveData<JsonObject> {
        if (Utils().isNetworkAvailable(activity)) {
            val call: Call<ResponseModel> = ApiURLBinding.Factory.create().getMovieList()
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
                        // The safe call makes a missing body compare false here, so nothing is
                        // stored and no error is shown.
                        if (result?.status == "1") {
                            mMovieData.value = result.data
                        }
                    } else {
                        Utils().dialogDisplayAPIErrorMessage(activity, response.errorBody()?.string())
                    }
                }
            })
        } else {
            // Offline, no request is enqueued and the current value stays as it was.
            Utils().noInternetDialog(activity)
        }
        return mMovieData
    }

}
