/*
 * Fetches the photo list for one id and subMenuId pair and publishes it through mPhotoData.
 * getPhotoList checks connectivity, enqueues the request with both values and returns the LiveData
 * before the reply arrives. The callback hides relLoading. It then sets the payload for status
 * "1", or shows an error dialog for an HTTP error. The data property returns the same LiveData
 * without making a request.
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

class PhotoListViewModel : ViewModel() {

    /**
     * Not cleared between calls, so a new id pair keeps showing the old list until a reply with
     * status "1" replaces it.
     */
    var mPhotoData=MutableLiveData<JsonObject>()

        fun getPhotoList(activity: Activity,id:String,subMenuId:String): LiveData<JsonObject> {
            if(Utils().isNetworkAvailable(activity)) {
                val apiBinding = ApiURLBinding.create()
                // No check is made on id or subMenuId here. Both are passed to the API as given.
                apiBinding.getPhotoList(id, subMenuId).enqueue(object : Callback<ResponseModel> {
                    override fun onResponse(call: Call<ResponseModel>, response: Response<ResponseModel>) {
                        if(activity.findViewById<RelativeLayout>(R.id.relLoading)!=null) {
                            val loadingView = activity.findViewById<RelativeLayout>(R.id.relLoading)
                            loadingView.visibility = View.GONE
                        }
                        if (response.isSuccessful) {
                            val data = response.body()
                            // A null body or any status other than "1" is dropped without a
                            // dialog. The loader disappears and observers receive nothing.
                            if (data != null && data.status == "1") {
                                mPhotoData.value=data.data
                            }
                        } else {
                            Utils().dialogDisplayAPIErrorMessage(activity, response.errorBody()?.string())
                        }
                    }

                    // Failure hides relLoading and shows the error. There is no retry.
                    override fun onFailure(call: Call<ResponseModel>, t: Throwable) {
                        if(activity.findViewById<RelativeLayout>(R.id.relLoading)!=null) {
                            val loadingView = activity.findViewById<RelativeLayout>(R.id.relLoading)
                            loadingView.visibility = View.GONE
                        }
                        Utils().dialogDisplayAPIErrorMessage(activity, t.message)
                    }
                }
                )
            }else{
                // No request is made, so relLoading keeps whatever visibility it had.
                Utils().noInternetDialog(activity)
            }
            return mPhotoData
        }

    val data:LiveData<JsonObject> get(){
        return mPhotoData
    }
}
