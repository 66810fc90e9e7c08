/*
 * Callback that the page's JavaScript bridge calls when the page asks for a scan.
 */
package com.wellarex.utils

/**
 * 网页请求扫码
 */
interface OnStartScanQrListener {
    fun onStartScanQr()
}
