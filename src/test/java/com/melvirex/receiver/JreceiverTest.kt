/*
 * Sends a JPush custom-message broadcast to the app. It then checks that the receiver posts a
 * single notification with the broadcast's title and text, and that tapping the notification opens
 * SplashActivity.
 */
package com.melvirex.receiver

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import cn.jpush.android.service.JPushMessageReceiver
import com.splash.activity.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class JreceiverTest {

    @Test
    fun pushMessageShowsANotificationThatOpensTheApp() {
        val app = RuntimeEnvironment.getApplication()
        // setPackage limits the broadcast to receivers in this app's package.
        app.sendBroadcast(Intent("cn.jpush.android.intent.RECEIVE_MESSAGE").setPackage(app.packageName)
                .putExtra(JPushMessageReceiver.EXTRA_TITLE, "订单提醒")
                .putExtra(JPushMessageReceiver.EXTRA_MESSAGE, "您的订单已发货"))
        // The broadcast is delivered on the main looper, so idling the looper runs the receiver.
        shadowOf(Looper.getMainLooper()).idle()
        // single() fails unless exactly one notification was posted.
        val notification = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.single()
        assertEquals("订单提醒", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("您的订单已发货", notification.extras.getString(Notification.EXTRA_TEXT))
        val tap = shadowOf(notification.contentIntent)
        assertEquals(true, tap.isActivity)
        assertEquals(SplashActivity::class.java.name, tap.savedIntent.component!!.className)
    }
}
