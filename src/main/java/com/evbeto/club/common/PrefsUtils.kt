package com.evbeto.club.common

import android.content.Context
import android.content.SharedPreferences
import com.evbeto.club.R

class PrefsUtils(val context: Context) {
    val prefs: SharedPreferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE)

    fun setMessageCount(messageCount: Int?) {
        val editor = prefs.edit()
        editor.putInt("messageCount", messageCount!!).apply()
    }

    fun getMessageCount(): Int? {
        return prefs.getInt("messageCount",0)
    }


    fun setFCMToken(token: String) {
        prefs.edit().putString("token", token).apply()
    }

    fun getFCMToken(): String? {
        return prefs.getString("token", "")
    }
    fun setPDFPath(token: String) {
        prefs.edit().putString("pdfPath", token).apply()
    }

    fun getPDFPath(): String? {
        return prefs.getString("pdfPath", "")
    }
    fun setPDFName(token: String) {
        prefs.edit().putString("pdfName", token).apply()
    }

    fun getPDFName(): String? {
        return prefs.getString("pdfName", "")
    }



}
