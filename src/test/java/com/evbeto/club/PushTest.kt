/*
 * Feeds a Firebase messaging intent straight into MyFirebaseMessagingService under Robolectric and
 * checks what it posts. It looks at the channel, the icon, the custom layout with its title, text
 * and image, and the tap intent that reopens MainActivity on the message tab. It also checks how a
 * new token is stored. Finally it replays the push without an image and with no extras at all, and
 * a notification must still appear.
 */
package com.evbeto.club

import android.app.NotificationManager
import android.content.Intent
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.evbeto.club.common.PrefsUtils
import com.evbeto.club.fcm.MyFirebaseMessagingService
import com.evbeto.club.view.activity.MainActivity
import com.evbeto.club.view.fragment.MessageFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class PushTest : ClubTest() {

    @Test
    fun dataMessagePostsTheNotificationWhoseTapOpensTheNotificationTab() {
        val app = RuntimeEnvironment.getApplication()
        val message = Intent("com.google.firebase.MESSAGING_EVENT").putExtra("title", "Pool closed")
            .putExtra("message", "Closed on Monday").putExtra("image", media("event.png"))
        // The started service is kept so that onNewToken can be called on the same instance later.
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java, message).create().startCommand(0, 1).get()

        val manager = app.getSystemService(NotificationManager::class.java)
        val notification = shadowOf(manager).getNotification(0)!!
        val channel = app.getString(R.string.default_notification_channel_id)
        assertEquals(channel, notification.channelId)
        assertNotNull(manager.getNotificationChannel(channel))
        assertEquals(R.drawable.ic_notification, notification.smallIcon.resId)
        assertEquals(R.layout.layout_push_notification, notification.contentView.layoutId)
        // Inflates the RemoteViews of whatever notification id 0 currently holds, so later checks
        // see a reposted notification and not the first object fetched.
        fun shown() = shadowOf(manager).getNotification(0)!!.contentView.apply(app, FrameLayout(app))
        assertEquals("Pool closed", shown().findViewById<TextView>(R.id.txtNotificationTitle).text)
        assertEquals("Closed on Monday", shown().findViewById<TextView>(R.id.txtNotificationDescription).text)
        // The image arrives asynchronously and the notification is reposted with it, so the check
        // polls.
        assertTrue(waitUntil { shown().findViewById<ImageView>(R.id.img_notification).drawable != null })

        // Sending the content intent records the activity it starts on the application's shadow.
        notification.contentIntent.send()
        val open = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, open.component!!.className)
        assertEquals("notification", open.getStringExtra("from"))
        // Launched with from=notification, MainActivity puts MessageFragment in its frame.
        val main = launch(MainActivity::class.java, open).get()
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.frame) is MessageFragment)

        service.onNewToken("token-2")
        assertEquals("token-2", PrefsUtils(app).fcmToken)

        // A push without an image, or without any data, still shows its notification.
        for (push in listOf(Intent(message).apply { removeExtra("image") }, Intent("com.google.firebase.MESSAGING_EVENT"))) {
            // Clearing first means that id 0 can only hold this push's notification.
            manager.cancelAll()
            Robolectric.buildService(MyFirebaseMessagingService::class.java, push).create().startCommand(0, 1)
            // A push without a title must show empty text; the bare intent has no extras, so the
            // expected value falls back to "".
            assertEquals(push.getStringExtra("title") ?: "", shown().findViewById<TextView>(R.id.txtNotificationTitle).text)
        }
    }
}
