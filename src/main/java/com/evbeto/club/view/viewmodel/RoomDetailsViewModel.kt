/*
 * Requests one room's details by id and publishes the returned JSON object through mRoomData.
 * getRoomDetails returns that LiveData before the request finishes; observers receive the value
 * when onResponse assigns it, and data hands out the same instance. Both callbacks hide relLoading
 * when the activity's layout contains it, then either store the data or show an error through
 * Utils.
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

class RoomDetailsViewModel : ViewModel() {
    /**
     * This field is public and can be reassigned. Observers attached to a LiveData already
     * returned stay on the old object if a new MutableLiveData is assigned here.
     */
    var mRoomData: MutableLiveData<JsonObject> = MutableLiveData()

    fun getRoomDetails(activity: Activity, id: String): LiveData<JsonObject> {
        val utility = Utils()
        if (utility.isNetworkAvailable(activity)) {
            val service = ApiURLBinding.create()
            service.getRoomDetails(id).enqueue(object : Callback<ResponseModel> {
                override fun onResponse(call: Call<ResponseModel>, response: Response<ResponseModel>) {
                    // findViewById returns null when the current layout has no relLoading, so the
                    // view is hidden only when it is present.
                    if (activity.findViewById<RelativeLayout>(R.id.relLoading) != null) {
                        val loadingView: RelativeLayout = activity.findViewById(R.id.relLoading)
                        loadingView.visibility = View.GONE
                    }
                    if (response.isSuccessful) {
                        val result = response.body()

                        if (null != result) {
                            // Only status "1" updates mRoomData; for anything else the body is
                            // dropped silently.
                            if (result.status == "1") {
                                mRoomData.value = result.data
                            }
                        }
                    } else {
                        // Non-2xx responses land here. The error body's text, which may be null,
                        // becomes the dialog message.
                        Utils().dialogDisplayAPIErrorMessage(activity, response.errorBody()?.string())
                    }
                }

                // A transport failure hides the overlay and shows the error; the data keeps its
                // earlier value.
                override fun onFailure(call: Call<ResponseModel>, t: Throwable) {
                    if (activity.findViewById<RelativeLayout>(R.id.relLoading) != null) {
                        val loadingView: RelativeLayout = activity.findViewById(R.id.relLoading)
                        loadingView.visibility = View.GONE
                    }
                    utility.dialogDisplayAPIErrorMessage(activity, t.message)
                }
            })
        } else {
            utility.noInternetDialog(activity)
        }

        return mRoomData
    }

    val data: LiveData<JsonObject> get() {
        return mRoomData
    }
}
