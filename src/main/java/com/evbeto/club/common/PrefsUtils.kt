/*
 * Wraps one private SharedPreferences file, named by the app_name string, that holds the push
 * token, a message count and a PDF path and name. Setters write with apply(), so later reads see
 * the value at once while the disk write finishes in the background. Getters return 0 or an empty
 * string for keys that were never set.
 */
package com.evbeto.club.common

import android.content.Context
import android.content.SharedPreferences
import com.evbeto.club.R

class PrefsUtils(val context: Context) {
    val prefs: SharedPreferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE)

    fun setMessageCount(messageCount: Int?) {
        val editor = prefs.edit()
        // A null count throws a NullPointerException at !! before anything is stored.
        editor.putInt("messageCount", messageCount!!).apply()
    }

    fun getMessageCount(): Int? {
        // Never returns null despite the Int? type, because of the 0 default.
        return prefs.getInt("messageCount",0)
    }


    fun setFCMToken(token: String) {
        prefs.edit().putString("token", token).apply()
    }

    fun getFCMToken(): String? {
        return prefs.getString("token", "")
    }

    // Property forms of the functions above, the form callers use. The JVM names keep
    // messageCount's accessors apart from getMessageCount()/setMessageCount().
    var fcmToken: String?
        get() = getFCMToken()
        set(value) = setFCMToken(value!!)

    var messageCount: Int?
        @JvmName("getMessageCountProperty") get() = getMessageCount()
        @JvmName("setMessageCountProperty") set(value) = setMessageCount(value)

    fun setPDFPath(path: String) {
        prefs.edit().putString("pdfPath", path).apply()
    }

    fun getPDFPath(): String? {
        return prefs.getString("pdfPath", "")
    }
    fun setPDFName(name: String) {
        prefs.edit().putString("pdfName", name).apply()
    }

    fun getPDFName(): String? {
        return prefs.getString("pdfName", "")
    }



}
