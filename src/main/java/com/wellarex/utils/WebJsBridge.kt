/*
 * Exposes startScanQr to page JavaScript and forwards each call to the listener set on the bridge.
 */
package com.wellarex.utils

import android.app.Activity
import android.webkit.JavascriptInterface

/**
 * 网页的 JS 接口 dadaInfo：startScanQr() 让应用扫码，结果由页面的 showCodeResult 收到
 */
class WebJsBridge(private val activity: Activity) {

    private var listener: OnStartScanQrListener? = null

    fun setOnStartScanQrListener(listener: OnStartScanQrListener) {
        this.listener = listener
    }

    @JavascriptInterface
    fun startScanQr() {
        // JavaScript interface calls arrive off the main thread, so the listener runs on the UI
        // thread; with no listener set, nothing happens.
        activity.runOnUiThread { listener?.onStartScanQr() }
    }
}
