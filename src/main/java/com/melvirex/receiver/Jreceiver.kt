/*
 * Turns each JPush custom message into a local notification through NotificationUtils, using the
 * message's title and body, with a tap that opens SplashActivity.
 */
package com.melvirex.receiver

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import cn.jpush.android.api.CustomMessage
import cn.jpush.android.service.JPushMessageReceiver
import com.splash.activity.SplashActivity
import com.utils.LogHelper

/**
 * 继承极光推送大接收器JPushMessageReceiver类，重写其中方法
 */
class Jreceiver : JPushMessageReceiver() {
    override fun onMessage(context: Context?, customMessage: CustomMessage?) {
        super.onMessage(context, customMessage)
        // A null message produces no notification.
        if (customMessage != null) {
            LogHelper.i("data===","===customMessage===$customMessage")
            // The millisecond clock, truncated to Int, serves as the request code, so messages
            // arriving at different times get separate PendingIntents instead of one being reused.
            // FLAG_ONE_SHOT lets each one be sent only once.
            NotificationUtils.NotificationShow(
                context,
                customMessage.title,
                customMessage.message,
                PendingIntent.getActivity(
                    context, System.currentTimeMillis().toInt(),
                    Intent(context, SplashActivity::class.java)
                    , PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
                )
            )
        }
    }

}
