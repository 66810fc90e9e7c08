// Stands in for JPush's JPushMessageReceiver: a pushed message arrives as a broadcast and goes to onMessage.
package cn.jpush.android.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import cn.jpush.android.api.CustomMessage

abstract class JPushMessageReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        onMessage(context, CustomMessage(intent.getStringExtra(EXTRA_TITLE), intent.getStringExtra(EXTRA_MESSAGE)))
    }

    open fun onMessage(context: Context?, customMessage: CustomMessage?) {}

    companion object {
        const val EXTRA_TITLE = "cn.jpush.android.TITLE"
        const val EXTRA_MESSAGE = "cn.jpush.android.MESSAGE"
    }
}
