/*
 * Loads the timeline, which takes no id, and exposes the JSON result through mTimeLineData. Unlike
 * the detail loaders, getTimeLine also blocks touch on the activity's window before enqueuing the
 * request, and each callback lifts the block. The screen therefore stays untouchable exactly until
 * a response or failure arrives. The LiveData is returned immediately and filled later by
 * onResponse; data returns the same instance.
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

class TimeLineViewModel : ViewModel() {
    var mTimeLineData: MutableLiveData<JsonObject> = MutableLiveData()

    fun getTimeLine(activity: Activity): LiveData<JsonObject> {
        val utility = Utils()
        // The touch block is set only inside this branch, so the no-network path never needs to
        // clear it.
        if (utility.isNetworkAvailable(activity)) {

            // disable screen touch until fetch data
            activity.window.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            )

            val service = ApiURLBinding.create()
            service.getTimeLine().enqueue(object : Callback<ResponseModel> {
                override fun onResponse(call: Call<ResponseModel>, response: Response<ResponseModel>) {
                    if (activity.findViewById<RelativeLayout>(R.id.relLoading) != null) {
                        val loadingView: RelativeLayout = activity.findViewById(R.id.relLoading)
                        loadingView.visibility = View.GONE
                    }

                    // The flag is cleared on every response, successful or not, before the body is
                    // inspected. An HTTP error therefore still leaves the screen usable for the
                    // dialog.
                    activity.window
                        .clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

                    if (response.isSuccessful) {
                        val result = response.body()

                        if (null != result) {
                            // Status "1" is the only case that replaces the timeline; other
                            // statuses keep the old value without any message.
                            if (result.status == "1") {
                                mTimeLineData.value = result.data
                            }
                        }
                    } else {
                        Utils().dialogDisplayAPIErrorMessage(activity, response.errorBody()?.string())
                    }
                }

                // Failure restores touch, hides the overlay and shows the error; the data keeps
                // its previous value.
                override fun onFailure(call: Call<ResponseModel>, t: Throwable) {
                    if (activity.findViewById<RelativeLayout>(R.id.relLoading) != null) {
                        val loadingView: RelativeLayout = activity.findViewById(R.id.relLoading)
                        loadingView.visibility = View.GONE
                    }

                    activity.window
                        .clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                    utility.dialogDisplayAPIErrorMessage(activity, t.message)
                }
            })
        } else {
            utility.noInternetDialog(activity)
        }

        return mTimeLineData
    }

    /**
     * Returns the same object as mTimeLineData, typed as LiveData so callers using this property
     * cannot set values through it.
     */
    val data: LiveData<JsonObject> get() {
        return mTimeLineData
    }
}
