/*
 * Gathers stateless helpers the screens call: a connectivity check, OK-only alert dialogs built by
 * one private builder, Glide image loading, dp-to-pixel conversion and phone-number checks. Each
 * call works only on the context or activity passed in.
 */
package com.evbeto.club.common

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.util.Patterns
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.evbeto.club.R

class Utils {

    fun isNetworkAvailable(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // No active network and an unconnected one both give false, because the safe call yields
        // null and null == true is false.
        return connectivityManager.activeNetworkInfo?.isConnected == true
    }

    fun noInternetDialog(activity: Activity) {
        showDialog(activity, "No Internet Connection", "Please check your internet connection and try again.")
    }

    fun dialogDisplayAPIErrorMessage(activity: Activity, message: String?) {
        showDialog(activity, "Error", message)
    }

    /**
     * Loads through the application context: Glide.with(activity) would add its own fragment to
     * the activity's fragment manager, which MainActivity.onBackPressed walks.
     */
    fun loadImageFromUrl(context: Context?, url: String?, imageView: ImageView?) {
        // A null context or a null view makes the call do nothing.
        if (context == null || imageView == null) return
        Glide.with(context.applicationContext).load(url).into(imageView)
    }

    fun dpToPx(context: Context, dp: Int): Int {
        // Rounds to the nearest pixel: 8 dp at density 2.75 is 22.0, giving 22; 3 dp at density
        // 1.5 is 4.5, which rounds up to 5.
        return Math.round(dp * context.resources.displayMetrics.density)
    }

    fun isValidMobile(mobile: String): Boolean {
        // matches() needs the whole string to fit the phone pattern, so a number followed by other
        // text fails.
        return mobile.isNotEmpty() && Patterns.PHONE.matcher(mobile).matches()
    }

    private fun showDialog(activity: Activity, title: String, message: String?) {
        val builder = AlertDialog.Builder(activity)
        builder.setTitle(title)
        builder.setMessage(message)
        builder.setPositiveButton("OK") { dialog, _ ->
            dialog.dismiss()
        }
        val dialog = builder.create()
        // Buttons exist only once the dialog is shown, so the colour is set in the show listener.
        dialog.setOnShowListener {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                .setTextColor(ContextCompat.getColor(activity, R.color.colorPrimary))
        }
        dialog.show()
    }
}
