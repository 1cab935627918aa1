/*
 * Turns each Firebase data message into a notification with a custom layout, and saves every
 * refreshed token through PrefsUtils. onMessageReceived builds a PendingIntent that opens
 * MainActivity and hands it to showNotificationWithImage. That method posts a text-only
 * notification first. Glide then loads the image on the main thread, and the notification is
 * updated once the bitmap arrives. Every notification uses id 0, so a newer message replaces the
 * older one.
 */
package com.evbeto.club.fcm

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.NotificationTarget
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.evbeto.club.R
import com.evbeto.club.common.PrefsUtils
import com.evbeto.club.view.activity.MainActivity

class MyFirebaseMessagingService : FirebaseMessagingService() {
    override fun onMessageReceived(remoteMessage: RemoteMessage) {

        Log.e("Notification", " : " + remoteMessage.data)

        val data: Map<String, String> = remoteMessage.data

        val notificationIntent = Intent(this, MainActivity::class.java)
        // The launch intent carries the extra from=notification.
        notificationIntent.putExtra("from", "notification")
        // If MainActivity is already in the task, the activities above it are closed instead of a
        // new copy being stacked on top.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // FLAG_ONE_SHOT lets this intent be sent only once, so a tap on the notification opens the
        // app a single time.
        val contentIntent = PendingIntent.getActivity(
            this, 0, notificationIntent, PendingIntent.FLAG_ONE_SHOT)


        // A push without one of these fields shows it empty.
        val message = data["message"] ?: ""
        val title = data["title"] ?: ""
        val image = data["image"] ?: ""

        showNotificationWithImage(
            message,
            title,
            image,
            contentIntent
        )

    }

    override fun onNewToken(token: String) {
        Log.e("tokenNew", " : received")
        PrefsUtils(this).setFCMToken(token)
    }

    private fun showNotificationWithImage(
        messageBody: String,
        title: String,
        image: String,
        pendingIntent: PendingIntent
    ) {
        val notification: Notification
        val channelId = getString(R.string.default_notification_channel_id)

        // If device is Oreo or high then create notification channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The message title becomes the channel's visible name. Creating the channel again
            // with the same id updates its name and description instead of adding a second
            // channel.
            val notificationChannel = NotificationChannel(
                channelId,
                title,
                NotificationManager.IMPORTANCE_DEFAULT
            )
            notificationChannel.description = messageBody
            val notificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(notificationChannel)
        }

        val contentView = RemoteViews(
            packageName,
            R.layout.layout_push_notification
        )

        contentView.setTextViewText(R.id.txtNotificationTitle, title)
        contentView.setTextViewText(R.id.txtNotificationDescription, messageBody)
        // One RemoteViews serves as both the collapsed and the expanded layout, framed by the
        // system decoration.
        notification = NotificationCompat.Builder(this, channelId)
            .setDefaults(NotificationCompat.DEFAULT_SOUND or NotificationCompat.DEFAULT_VIBRATE)
            .setSmallIcon(R.drawable.ic_notification)
            .setStyle(NotificationCompat.DecoratedCustomViewStyle())
            .setCustomContentView(contentView)
            .setCustomBigContentView(contentView)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .build()
        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.notify(
            0, notification
        )
        // The target points at img_notification in the same RemoteViews and notification id 0, so
        // the loaded bitmap re-posts this notification with the image.
        val notificationTarget = NotificationTarget(
            this,
            R.id.img_notification, contentView, notification, 0
        )
        // onMessageReceived runs off the main thread, and Glide's into() must be called on the
        // main thread.
        Handler(Looper.getMainLooper()).post(Runnable {
            Glide.with(this@MyFirebaseMessagingService.applicationContext)
                .asBitmap()
               .load(image)
                .into(notificationTarget)
        })

    }
}
