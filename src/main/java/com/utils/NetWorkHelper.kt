/*
 * Classifies the active network as "none", "wifi" or "mobile". A null context or a disconnected
 * network gives "none", and any connected non-Wi-Fi type counts as "mobile".
 */
package com.utils

import android.content.Context
import android.net.ConnectivityManager

/**
 * 网络类型
 */
object NetWorkHelper {

    fun getNetworkType(context: Context?): String? {
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val info = manager?.activeNetworkInfo
        return when {
            info == null || !info.isConnected -> "none"
            info.type == ConnectivityManager.TYPE_WIFI -> "wifi"
            else -> "mobile"
        }
    }
}
