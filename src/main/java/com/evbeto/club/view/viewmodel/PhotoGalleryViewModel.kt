/*
 * Serves two related requests for a photo gallery screen, each with its own LiveData. getMenuList
 * fetches the gallery menu into mMenuData. getGalleryList fetches the gallery content for a given
 * id into mGalleryData. Both return their LiveData at once and fill it later from the Retrofit
 * callback. The two share the relLoading view, so whichever reply arrives first hides the loader,
 * even while the other request is still running. menuData and galleryData expose the two fields
 * without starting requests.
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

class PhotoGalleryViewModel : ViewModel() {

    /**
     * Menu payload. Only getMenuList writes it.
     */
    var mMenuData=MutableLiveData<JsonObject>()
    /**
     * Gallery payload. Only getGalleryList writes it, and each accepted reply replaces the
     * previous id's data.
     */
    var mGalleryData=MutableLiveData<JsonObject>()
    fun getMenuList(activity: Activity): LiveData<JsonObject> {
        if(Utils().isNetworkAvailable(activity)){

            val apiBinding = ApiURLBinding.create()
            apiBinding.getGalleryMenu().enqueue(object : Callback<ResponseModel> {
                override fun onResponse(call: Call<ResponseModel>, response: Response<ResponseModel>) {
                    // The loader is hidden on every reply before the result is checked. A layout
                    // without relLoading just skips this step.
                    if(activity.findViewById<RelativeLayout>(R.id.relLoading)!=null) {
                        val loadingView = activity.findViewById<RelativeLayout>(R.id.relLoading)
                        loadingView.visibility = View.GONE
                    }
                    if (response.isSuccessful) {
                        val data = response.body()
                        // Rejected replies, meaning a null body or any status other than "1",
                        // neither update mMenuData nor show a dialog.
                        if (data != null && data.status == "1") {
                            mMenuData.value=data.data
                        }
                    } else {
                        Utils().dialogDisplayAPIErrorMessage(activity, response.errorBody()?.string())
                    }
                }

                // Failure hides the loader and shows the error, and mMenuData keeps any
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
            // When offline, a dialog is shown and mMenuData is returned with whatever it held
            // before.
            Utils().noInternetDialog(activity)
        }

        return mMenuData
    }

    val menuData:LiveData<JsonObject> get(){
        return mMenuData
    }

    /**
     * mGalleryData is not cleared first. While a new id is loading, observers still hold the
     * previous id's gallery, and the id is handed to the API unchanged.
     */
    fun getGalleryList(activity: Activity,id:String): LiveData<JsonObject> {
        if(Utils().isNetworkAvailable(activity)){
            val apiBinding = ApiURLBinding.create()
            apiBinding.getGalleryData(id).enqueue(object : Callback<ResponseModel> {
                override fun onResponse(call: Call<ResponseModel>, response: Response<ResponseModel>) {
                    if(activity.findViewById<RelativeLayout>(R.id.relLoading)!=null) {
                        val loadingView = activity.findViewById<RelativeLayout>(R.id.relLoading)
                        loadingView.visibility = View.GONE
                    }
                    if (response.isSuccessful) {
                        val data = response.body()
                        // Example: if calls for two ids are in flight, the reply that arrives
                        // later wins, whichever id was requested last.
                        if (data != null && data.status == "1") {
                            mGalleryData.value=data.data
                        }
                    } else {
                        Utils().dialogDisplayAPIErrorMessage(activity, response.errorBody()?.string())
                    }
                }

                // Same handling as the menu failure path: the loader is hidden, the message is
                // shown and mGalleryData is left untouched.
                override fun onFailure(call: Call<ResponseModel>, t: Throwable) {
                    if(activity.findViewById<RelativeLayout>(R.id.relLoading)!=null) {
                        val loadingView = activity.findViewById<RelativeLayout>(R.id.relLoading)
                        loadingView.visibility = View.GONE
                    }
                    Utils().dialogDisplayAPIErrorMessage(activity, t.message)
                }
            })
        }else{
            Utils().noInternetDialog(activity)
        }
        return mGalleryData
    }

    /**
     * Same LiveData that getGalleryList fills. Reading it starts no request.
     */
    val galleryData:LiveData<JsonObject> get(){
        return mGalleryData
    }
}
