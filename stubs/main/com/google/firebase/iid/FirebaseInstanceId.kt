// Stand-in for the push service's instance-id client (FCM). Not the real library: it issues a
// local token, made once per install and kept in the app's SharedPreferences, through a real Task.
package com.google.firebase.iid

import android.app.AppGlobals
import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseInstanceId private constructor() {

    val instanceId: Task<InstanceIdResult>
        get() {
            val prefs = AppGlobals.getInitialApplication()
                .getSharedPreferences("push_instance_id", Context.MODE_PRIVATE)
            var token = prefs.getString("token", null)
            if (token == null) {
                token = UUID.randomUUID().toString().replace("-", "")
                prefs.edit().putString("token", token).apply()
            }
            return Tasks.forResult(InstanceIdResult(token))
        }

    companion object {
        private val instance = FirebaseInstanceId()

        @JvmStatic
        fun getInstance(): FirebaseInstanceId = instance
    }
}
