/*
 * Shows a splash screen that fetches a Firebase instance-ID token, saves it in preferences and
 * then asks the server for the current Android version name, sending the token, the device's
 * Android ID and a device type. Control runs from onCreate into initViews and then through two
 * asynchronous callbacks in turn: first the token listener, then the Retrofit callback. If the
 * server's version is newer than the built-in one, a dialog that cannot be cancelled sends the
 * user to the store. Otherwise MainActivity opens with the extra "from" set to "splash".
 */
package com.evbeto.club.view.activity

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.util.Log
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.evbeto.club.R
import com.evbeto.club.api.ApiURLBinding
import com.evbeto.club.common.Constant
import com.evbeto.club.common.PrefsUtils
import com.evbeto.club.common.Utils
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        // Only the layout is shown here; everything else happens later in callbacks started by
        // initViews.
        initViews()
    }

    @SuppressLint("HardwareIds")
    private fun initViews() {

        // This version string is compared with the server's value. It is a fixed literal and is
        // not read from the installed package.
        val versionName = "1.6"
        Log.e("versionCode", ":$versionName")
        // The Android ID is captured by the callbacks below and sent to the server as the device
        // identifier.
        val devicesId = Settings.Secure.getString(contentResolver, android.provider.Settings.Secure.ANDROID_ID)
        Log.e("devicesId", ":$devicesId")

        val firebaseInstanceId: FirebaseInstanceId = FirebaseInstanceId.getInstance()
        firebaseInstanceId.instanceId.addOnCompleteListener(object : OnCompleteListener<InstanceIdResult> {
            override fun onComplete(task: Task<InstanceIdResult>) {
                // If the token request fails, its error is shown and nothing further runs.
                if (!task.isSuccessful) {
                    Utils().dialogDisplayAPIErrorMessage(this@SplashActivity, task.exception?.message)
                    return
                }
                val token = task.result?.token
                Log.e("tokenSplash", " : ${token != null}")
                // The token is saved before the network check, so it is stored even when the
                // device is offline.
                PrefsUtils(this@SplashActivity).fcmToken = token!!
                if (Utils().isNetworkAvailable(this@SplashActivity)) {
                    val service = ApiURLBinding.Factory.create()
                    // The request reads the token back from PrefsUtils instead of using the local
                    // value it has just saved.
                    val call = service.getAppVersionCode(PrefsUtils(this@SplashActivity).fcmToken!!, devicesId, Constant().devicesType)
                    // Retrofit runs the call in the background and, on Android, delivers
                    // onResponse or onFailure on the main thread, so showing dialogs and starting
                    // activities there is allowed.
                    call.enqueue(object : Callback<ResponseBody> {
                        override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                            if (response.isSuccessful) {
                                // The body can be read only once, so the whole string is taken
                                // here and parsed a single time.
                                val jsonString = response.body()?.string()!!
                                val jsonObj = JSONObject(jsonString)
                                Log.e("jsonObj", ":$jsonObj")
                                // The status is compared as the string "1", not as a number.
                                val status = jsonObj.getString("status")
                                if (status == "1") {
                                    val dataJson = jsonObj.getJSONObject("data")
                                    val appVersion = dataJson.getString("android_version_name")
                                    if (appVersion.isNotEmpty()) {
                                        // Versions are compared part by part as whole numbers,
                                        // a missing part counting as 0
                                        val verParts = versionName.split(".").map { it.toInt() }
                                        val appVersionParts = appVersion.split(".").map { it.toInt() }
                                        // Only the first part that differs decides the result. For
                                        // example, "1.5.9" against "1.6" gives parts [1,5,9] minus
                                        // [1,6,0], which is [0,-1,9]. The first non-zero value is
                                        // -1, so the server's version is not newer even though its
                                        // last part is larger.
                                        val newer = (0 until maxOf(verParts.size, appVersionParts.size))
                                            .map { appVersionParts.getOrElse(it) { 0 } - verParts.getOrElse(it) { 0 } }
                                            .firstOrNull { it != 0 } ?: 0
                                        if (newer > 0) {
                                            // With "1.6" against a server value of "1.7" or "1.10",
                                            // the server's is newer and the update prompt shows.
                                            // Equal or older values continue to MainActivity.
                                            dialogNewVersion()
                                        } else {
                                            // Handler() uses the main looper here, so the launch
                                            // runs on the UI thread about 1000 ms later and the
                                            // splash stays visible in the meantime.
                                            Handler().postDelayed({
                                                val intent = Intent(this@SplashActivity, MainActivity::class.java)
                                                intent.putExtra("from", "splash")
                                                startActivity(intent)
                                                // finishAffinity removes this activity and the ones
                                                // below it in the task, so pressing back in
                                                // MainActivity does not return to the splash.
                                                finishAffinity()
                                            }, 1000)
                                        }
                                    } else {
                                        // An empty server version skips the check and opens
                                        // MainActivity at once, with no delay.
                                        val intent = Intent(this@SplashActivity, MainActivity::class.java)
                                        intent.putExtra("from", "splash")
                                        startActivity(intent)
                                        finishAffinity()
                                    }
                                }
                            } else {
                                // On an HTTP error, the raw error body is shown as the dialog
                                // message.
                                Utils().dialogDisplayAPIErrorMessage(this@SplashActivity, response.errorBody()?.string())
                            }
                        }

                        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                            Utils().dialogDisplayAPIErrorMessage(this@SplashActivity, t.message)
                        }
                    })
                } else {
                    Utils().noInternetDialog(this@SplashActivity)
                }

            }
        })

    }

    /**
     * The dialog has only an Update button, and setCancelable(false) blocks dismissing it with
     * back or an outside tap, so the user can leave only through the store.
     */
    fun dialogNewVersion() {
        val builder = AlertDialog.Builder(this)
        with(builder)
        {
            setTitle("New Version Available")
            setMessage("Please Update app to latest version to continues?")
            setPositiveButton("Update") { dialog, which ->
                dialog.dismiss()
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
                } catch (anfe: ActivityNotFoundException) {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
                }
                // Back from the store leaves the app; the next start checks the version again.
                finish()
            }

            val dialog = builder.create()
            dialog.setCancelable(false)
            // The buttons exist only once the dialog is shown, which is why their colours are set
            // in the show listener rather than right after create.
            dialog.setOnShowListener {
                val positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                val negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE)

                positiveButton.setTextColor(ContextCompat.getColor(this@SplashActivity, R.color.colorPrimary))
                negativeButton.setTextColor(ContextCompat.getColor(this@SplashActivity, R.color.colorPrimary))

                positiveButton.invalidate()
                negativeButton.invalidate()
            }
            dialog.show()
        }
    }


}
