/*
 * Info logging that writes an empty string when the message is null.
 */
package com.utils

import android.util.Log

/**
 * 日志
 */
object LogHelper {

    fun i(tag: String, msg: String?) {
        Log.i(tag, msg ?: "")
    }
}
