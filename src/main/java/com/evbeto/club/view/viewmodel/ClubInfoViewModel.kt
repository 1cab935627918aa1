/*
 * Requests the getSubMenu endpoint for an id and publishes the reply through mMenuData.
 * getClubInfoMenu checks the network, enqueues the call and returns the LiveData straight away. On
 * reply the callback hides the loading overlay if present, stores data when status is "1", and
 * otherwise reports HTTP or transport errors in a dialog.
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

class ClubInfoViewModel : ViewModel() {
    var mMenuData = MutableLiveData<JsonObject>()

    val data: LiveData<JsonObject>
        get() = mMenuData

    fun getClubInfoMenu(activity: Activity, id: String): LiveData<JsonObject> {
        if (Utils().isNetworkAvailable(activity)) {
            val call: Call<ResponseModel> = ApiURLBinding.Factory.create().getSubMenu(id)
            call.enqueue(object : Callback<ResponseModel> {
                override fun onFailure(call: Call<ResponseModel>, t: Throwable) {
                    // Not every layout contains relLoading, so a null result is skipped rather
                    // than dereferenced.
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
                        if (result?.status == "1") {
                            // Setting value replaces the menu and notifies active observers; a
                            // status other than "1" leaves the old menu.
                            mMenuData.value = result.data
                        }
                    } else {
                        // An HTTP error, such as a 404, shows the error body text; a 200 with a
                        // bad status shows nothing.
                        Utils().dialogDisplayAPIErrorMessage(activity, response.errorBody()?.string())
                    }
                }
            })
        } else {
            Utils().noInternetDialog(activity)
        }
        return mMenuData
    }
}
