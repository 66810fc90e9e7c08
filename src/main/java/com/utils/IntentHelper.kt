/*
 * Starts system activities for a URL or a phone number.
 */
package com.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils

/**
 * 打开系统页面
 */
object IntentHelper {

    /**
     * 用系统浏览器打开
     */
    fun openSystemWebView(context: Context?, url: String?) {
        // Null or empty URLs are ignored. If starting the activity fails, for example because no
        // app handles the URL, a toast is shown instead.
        if (TextUtils.isEmpty(url)) return
        try {
            context?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: Exception) {
            ToastHelper.shortToast(context, "未安装相应的客户端")
        }
    }

    /**
     * 拨打系统电话
     */
    fun systemCall(context: Context?, mobile: String?) {
        // ACTION_DIAL only fills in the number. NEW_TASK lets a non-activity context start it, and
        // a null mobile gives just "tel:".
        context?.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + (mobile ?: ""))).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
