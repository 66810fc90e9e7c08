/*
 * Opens a goods link in a client app from a given package when that app can handle it. Otherwise
 * it opens the in-app web page activity, which receives the title and url as extras.
 */
package com.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.braratra.activity.CommonWebViewActivity

/**
 * 打开商品链接：平台客户端或应用内网页
 */
object TelroZoHelper {

    /**
     * 应用内网页
     */
    fun openWebView(context: Context?, title: String?, url: String?) {
        // A null context returns here, so nothing is started.
        val intent = Intent(context ?: return, CommonWebViewActivity::class.java)
        intent.putExtra("title", title)
        intent.putExtra("url", url)
        context.startActivity(intent)
    }

    fun openSystemWebView(context: Context?, url: String?) {
        IntentHelper.openSystemWebView(context, url)
    }

    /**
     * 淘宝客户端打开，未安装时用应用内网页
     */
    fun openTaoBaoApp(context: Context?, title: String?, url: String?) {
        openApp(context, "com.taobao.taobao", title, url)
    }

    fun openPinDuoDuoApp(context: Context?, title: String?, url: String?) {
        openApp(context, "com.xunmeng.pinduoduo", title, url)
    }

    fun openApp(context: Context?, packageName: String, title: String?, url: String?) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url ?: "")).setPackage(packageName)
        // resolveActivity gives null when no activity in that package handles the url. A null
        // context also lands in the else branch, where openWebView returns at once.
        if (context?.packageManager?.resolveActivity(intent, 0) != null) {
            context.startActivity(intent)
        } else {
            openWebView(context, title, url)
        }
    }
}
