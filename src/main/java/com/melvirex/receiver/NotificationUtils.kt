/*
 * Posts a notification with the launcher icon that opens the given intent and clears when tapped,
 * creating the push channel first on Android 8 and later, where channels are required. A null
 * context makes it return without posting. The id is the current time truncated to Int, so each
 * call adds a new notification instead of replacing the last.
 */
package com.melvirex.receiver

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import com.call.mengdou.R

/**
 * 通知栏消息
 */
object NotificationUtils {

    private const val CHANNEL_ID = "push"

    fun NotificationShow(context: Context?, title: String?, content: String?, pendingIntent: PendingIntent) {
        val manager = context?.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager ?: return
        val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists does no harm, so this runs on every call.
            manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, "消息推送", NotificationManager.IMPORTANCE_DEFAULT))
            Notification.Builder(context, CHANNEL_ID)
        } else {
            @Suppress("DEPRECATION") Notification.Builder(context)
        }
        val notification = builder.setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build()
        manager.notify(System.currentTimeMillis().toInt(), notification)
    }
}
