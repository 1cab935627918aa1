/*
 * Fetches one JsonObject payload from the server and hands it to observers through
 * mEvbetoWorldData. getEvbetoWorldData checks connectivity, enqueues the request and returns the
 * LiveData at once. The Retrofit callback later hides relLoading, then either publishes the
 * payload or shows an error dialog. getData returns the same LiveData without starting a request,
 * so callers observe one object whichever accessor they use. Each call to getEvbetoWorldData
 * starts a new request, and every reply writes to the same field.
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

class EvbetoWorldViewModel : ViewModel() {

    /**
     * Holds the last payload that was accepted. It starts with no value, and nothing in this class
     * clears it.
     */
    var mEvbetoWorldData=MutableLiveData<JsonObject>()

        /**
         * Returns mEvbetoWorldData at once. The value is set later, and only for status "1". The
         * window stays touchable during the request.
         */
        fun getEvbetoWorldData(activity: Activity): LiveData<JsonObject> {
            if(Utils().isNetworkAvailable(activity)) {
                val apiBinding = ApiURLBinding.create()
                apiBinding.getEvbetoWorldData().enqueue(object : Callback<ResponseModel> {
                    override fun onResponse(call: Call<ResponseModel>, response: Response<ResponseModel>) {
                        // The view is looked up in whatever layout the activity shows now. If that
                        // layout has no relLoading, only the hiding step is skipped. It runs
                        // before the result is checked, so the loader goes away for success, bad
                        // status and HTTP errors alike.
                        if(activity.findViewById<RelativeLayout>(R.id.relLoading)!=null) {
                            val loadingView = activity.findViewById<RelativeLayout>(R.id.relLoading)
                            loadingView.visibility = View.GONE
                        }
                        if (response.isSuccessful) {
                            val data = response.body()
                            // A null body or any status other than "1" leaves the LiveData
                            // unchanged and shows no dialog, so observers get no callback.
                            if (data != null && data.status == "1") {
                                mEvbetoWorldData.value=data.data
                            }
                        } else {
                            // For a non-2xx reply, the raw error body text is passed to the
                            // dialog. That text may be null.
                            Utils().dialogDisplayAPIErrorMessage(activity, response.errorBody()?.string())
                        }
                    }

                    // The loader is hidden and the error shown, and mEvbetoWorldData keeps its
                    // previous value.
                    override fun onFailure(call: Call<ResponseModel>, t: Throwable) {
                        if(activity.findViewById<RelativeLayout>(R.id.relLoading)!=null) {
                            val loadingView = activity.findViewById<RelativeLayout>(R.id.relLoading)
                            loadingView.visibility = View.GONE
                        }
                        Utils().dialogDisplayAPIErrorMessage(activity, t.message)
                    }
                })
            }else{
                // When offline, no request starts. The LiveData is still returned and keeps any
                // earlier value.
                Utils().noInternetDialog(activity)
            }
            return mEvbetoWorldData
        }

    /**
     * Returns the same LiveData without making a request.
     */
    fun getData():LiveData<JsonObject>{
        return mEvbetoWorldData
    }
}
