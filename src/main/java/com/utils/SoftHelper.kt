/*
 * Reads the app's own version code, as text, and its version name from the package manager; a
 * missing name gives an empty string.
 */
package com.utils

import android.content.Context

/**
 * 应用版本
 */
object SoftHelper {

    fun getVersionCode(context: Context): String {
        return context.packageManager.getPackageInfo(context.packageName, 0).versionCode.toString()
    }

    fun getVersionName(context: Context): String {
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    }
}
