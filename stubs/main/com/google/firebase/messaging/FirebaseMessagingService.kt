// Stand-in for the push service's receiving service (FCM). Not the real library: a plain Service;
// an Intent with action "com.google.firebase.MESSAGING_EVENT" sent by startService is turned into a
// RemoteMessage (its string extras as the data map) and handed to onMessageReceived.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

private const val MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT"

open class FirebaseMessagingService : Service() {

    open fun onMessageReceived(remoteMessage: RemoteMessage) {}

    open fun onNewToken(token: String) {}

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent != null && intent.action == MESSAGING_EVENT) {
            val data = HashMap<String, String>()
            intent.extras?.let { extras ->
                for (key in extras.keySet()) {
                    extras.getString(key)?.let { data[key] = it }
                }
            }
            onMessageReceived(RemoteMessage(data))
        }
        stopSelf(startId)
        return START_NOT_STICKY
    }
}
