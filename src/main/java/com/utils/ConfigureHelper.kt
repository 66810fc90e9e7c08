/*
 * Reads the app id and key from string resources. A null context yields null.
 */
package com.utils

import android.content.Context
import com.call.mengdou.R

/**
 * 读取应用配置
 */
object ConfigureHelper {

    fun getAppId(context: Context?): String? {
        return context?.getString(R.string.appId);
    }

    fun getAppKey(context: Context?): String? {
        return context?.getString(R.string.appKey);
    }
}
