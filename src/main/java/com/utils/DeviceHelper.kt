/*
 * Returns the device model with all whitespace removed, or empty when it is null.
 */
package com.utils

import android.os.Build

/**
 * 设备信息
 */
object DeviceHelper {

    /**
     * 返回设备型号
     */
    fun getModel(): String? {
        val deviceModel = Build.MODEL
        if(deviceModel == null) { return "" }
        // Example: " Model X 1 " becomes "ModelX1".
        return deviceModel.trim {it <= ' '}.replace("\\s*".toRegex(), "")
    }
}
