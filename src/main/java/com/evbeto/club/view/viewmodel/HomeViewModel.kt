/*
 * Loads the home screen's slider and menu payload into mSliderAndMenuData. getSliderAndMenuData
 * makes the window ignore touches, enqueues the request and returns the LiveData straight away.
 * The response callback reveals svMain, hides relLoading and restores touch. It then publishes the
 * payload when the status is "1", or shows an error dialog for an HTTP error. The data property
 * exposes the same LiveData without starting a request. Touch is restored in both callbacks, and
 * the offline branch never sets the flag.
 */
package com.evbeto.club.view.viewmodel

import android.app.Activity
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout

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

class HomeViewModel : ViewModel() {

     /**
      * Written only from the response callback. Observers of data and of the value returned by
      * getSliderAndMenuData see the same object.
      */
     val mSliderAndMenuData = MutableLiveData<JsonObject>();

    fun getSliderAndMenuData(activity: Activity): LiveData<JsonObject> {
        if(Utils().isNetworkAvailable(activity)) {
            activity.window.setFlags(  // blocks touches while the request runs
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

            val apiBinding = ApiURLBinding.create()
            apiBinding.getHomeData().enqueue(object : Callback<ResponseModel> {
                override fun onResponse(call: Call<ResponseModel>, response: Response<ResponseModel>) {
                    // svMain is made visible on any response, including a bad status or an HTTP
                    // error, so the content shows even when no new payload arrives.
                    if(activity.findViewById<NestedScrollView>(R.id.svMain)!=null) {
                        val scrollView = activity.findViewById<NestedScrollView>(R.id.svMain)
                        scrollView.visibility = View.VISIBLE
                    }
                    if(activity.findViewById<RelativeLayout>(R.id.relLoading)!=null) {
                        val loadingView = activity.findViewById<RelativeLayout>(R.id.relLoading)
                        loadingView.visibility = View.GONE
                    }

                    // Every setFlags needs a matching clear, so both callbacks do this. Without
                    // it, the screen would keep ignoring touches after the request ends.
                    activity.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)


                    if (response.isSuccessful) {
                        val data = response.body()
                        // Example: a 200 reply with status "0" reveals the content and hides the
                        // loader. It leaves the LiveData unchanged and shows no dialog.
                        if (data != null && data.status == "1") {
                            mSliderAndMenuData.value=data.data
                        }
                    } else {
                        Utils().dialogDisplayAPIErrorMessage(activity, response.errorBody()?.string())
                    }
                }

                // The loader is hidden and the error shown, but svMain keeps its visibility.
                override fun onFailure(call: Call<ResponseModel>, t: Throwable) {
                    if(activity.findViewById<RelativeLayout>(R.id.relLoading)!=null) {
                        val loadingView = activity.findViewById<RelativeLayout>(R.id.relLoading)
                        loadingView.visibility = View.GONE
                    }
                    activity.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                    Utils().dialogDisplayAPIErrorMessage(activity, t.message)
                }
            })
        }else{
            Utils().noInternetDialog(activity)
        }
        return mSliderAndMenuData
    }

    /**
     * A getter over the same MutableLiveData. It is typed as LiveData, so code using it cannot set
     * values through it.
     */
    public val data:LiveData<JsonObject> get(){
        return mSliderAndMenuData
    }
}
