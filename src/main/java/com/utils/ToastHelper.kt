/*
 * Shows a short toast through the application context, and skips a null context or a null or empty
 * message.
 */
package com.utils

import android.content.Context
import android.text.TextUtils
import android.widget.Toast

/**
 * 短提示
 */
object ToastHelper {

    fun shortToast(context: Context?, msg: CharSequence?) {
        if (context == null || TextUtils.isEmpty(msg)) return
        Toast.makeText(context.applicationContext, msg, Toast.LENGTH_SHORT).show()
    }
}
