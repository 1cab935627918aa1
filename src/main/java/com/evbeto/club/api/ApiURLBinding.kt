/*
 * Declares the club server's GET endpoints for Retrofit. Each method returns an unexecuted Call
 * that the caller must execute or enqueue. Most methods decode the JSON body into ResponseModel
 * through Gson. app_version instead returns the raw ResponseBody. Relative paths and their query
 * parameters resolve against BASE_URL, and every proxy built by the Factory companion shares one
 * OkHttpClient with 60-second timeouts.
 */
package com.evbeto.club.api

import com.evbeto.club.common.Constant
import com.evbeto.club.view.model.ResponseModel
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query

interface ApiURLBinding {

    /**
     * Sends the push token, device id and device type as query parameters, and leaves the
     * undecoded body for the caller to parse.
     */
    @GET("app_version")
    fun getAppVersionCode(
        @Query("fcm_token") fcm_token: String,
        @Query("device_id") device_id: String,
        @Query("devices_type") devices_type: String
    ): Call<ResponseBody>

    @GET("home_detail")
    fun getHomeData(): Call<ResponseModel>

    @GET("menu_detail")
    fun getMenuDetails(@Query("menu_id") menu_id: String): Call<ResponseModel>

    @GET("room_list")
    fun getRoomList(): Call<ResponseModel>

    @GET("room_detail_list")
    fun getRoomDetails(@Query("room_id") id: String): Call<ResponseModel>

    @GET("restaurant_list")
    fun getRestaurantList(): Call<ResponseModel>

    @GET("restaurant_detail_list")
    fun getRestaurantDetails(@Query("restaurant_id") id: String): Call<ResponseModel>

    @GET("amenity_detail_list")
    fun getAmenityDetails(@Query("amenity_id") id: String): Call<ResponseModel>

    @GET("activity_detail_list")
    fun getActivityDetails(@Query("activity_id") id: String): Call<ResponseModel>

    @GET("activity_list")
    fun getActivityList(): Call<ResponseModel>

    /**
     * Unlike the other calls that take an id, this one sends it under the plain key id.
     */
    @GET("amenity_list")
    fun getAmenityList(@Query("id") id: String): Call<ResponseModel>

    @GET("menu")
    fun getSubMenu(@Query("menu_id") id: String): Call<ResponseModel>

    @GET("event_list")
    fun getEventList(@Query("type") type: String): Call<ResponseModel>

    @GET("movie_list")
    fun getMovieList(): Call<ResponseModel>

    @GET("contact_info")
    fun getContactInfo(): Call<ResponseModel>

    @GET("message_list")
    fun getMessageList(): Call<ResponseModel>

    @GET("more_list")
    fun getMoreMenuList(): Call<ResponseModel>

    @GET("gallery_menu")
    fun getGalleryMenu(): Call<ResponseModel>

    @GET("gallery_list")
    fun getPhotoList(
        @Query("menu_id") id: String,
        @Query("submenu_id") submenu_id: String
    ): Call<ResponseModel>

    @GET("gallery")
    fun getGalleryData(@Query("menu_id") id: String): Call<ResponseModel>

    @GET("evbeto_world_detail")
    fun getEvbetoWorldData(): Call<ResponseModel>

    @GET("feed_list")
    fun getTimeLine(): Call<ResponseModel>

    companion object Factory {
        // Built once in the companion, so every interface that create() returns reuses its
        // connection pool.
        private val client = OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build()

        // Builds a new Retrofit object on each call. Retrofit rejects a base URL whose path does
        // not end in a slash.
        fun create(): ApiURLBinding {
            val retrofit = Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(Constant().BASE_URL)
                .client(client)
                .build()
            // Returns a proxy that turns each annotated method into an HTTP request.
            return retrofit.create(ApiURLBinding::class.java)
        }
    }
}
