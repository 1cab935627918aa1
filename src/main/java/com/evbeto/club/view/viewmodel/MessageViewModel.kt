/*
 * Loads the message list into mMessageData. getMessageList blocks touches on the activity's
 * window, enqueues the request and returns the LiveData immediately. Both callbacks hide
 * relLoading and clear the touch block, so the screen becomes usable whatever the outcome. A
 * successful reply sets the payload only when its status is "1". An HTTP error or a transport
 * failure shows an error dialog instead. The data property gives the same LiveData without
 * fetching.
 */
package com.evbeto.club.view.viewmodel

import android.app.Activity
import android.view.View
import android.view.WindowManager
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

class MessageViewModel : ViewModel() {

    /**
     * Observers registered through either accessor receive each accepted payload. A later accepted
     * reply overwrites the earlier one.
     */
    var mMessageData=MutableLiveData<JsonObject>()

    fun getMessageList(activity: Activity): LiveData<JsonObject> {
        if(Utils().isNetworkAvailable(activity)) {
            activity.window.setFlags(  // blocks touches while the request runs
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            val apiBinding = ApiURLBinding.create()
            apiBinding.getMessageList().enqueue(object : Callback<ResponseModel> {
                override fun onResponse(call: Call<ResponseModel>, response: Response<ResponseModel>) {

                    // The null check lets the callback run against a layout that has no
                    // relLoading. In that case only the loader step is skipped.
                    if(activity.findViewById<RelativeLayout>(R.id.relLoading)!=null) {
                        val loadingView = activity.findViewById<RelativeLayout>(R.id.relLoading)
                        loadingView.visibility = View.GONE
                    }
                    // This runs before the result is handled, so the window accepts touches again
                    // after success, a bad status or an HTTP error.
                    activity.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

                    if (response.isSuccessful) {
                        val data = response.body()
                        // Example: an HTTP 200 reply with a null body is dropped with no dialog,
                        // and so is a body with status "2".
                        if (data != null && data.status == "1") {
                            mMessageData.value=data.data
                        }
                    } else {
                        Utils().dialogDisplayAPIErrorMessage(activity, response.errorBody()?.string())
                    }
                }

                // On failure the error is shown, and mMessageData keeps its previous value.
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
            // The offline branch never set FLAG_NOT_TOUCHABLE, so there is nothing to clear here.
            Utils().noInternetDialog(activity)
        }
        return mMessageData
    }

    val data:LiveData<JsonObject> get(){
        return mMessageData
    }
}
