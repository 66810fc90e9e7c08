package com.jiameng.data

import android.content.Context

/**
 * 全局数据：屏幕尺寸与应用信息
 */
class GlobalData private constructor() {

    val screenData = ScreenData()
    val appInfoUtil = AppInfo()

    class ScreenData {
        var screenWidth = 0
        var screenHeight = 0
    }

    class AppInfo {
        var packageName = ""
    }

    fun init(context: Context) {
        val metrics = context.resources.displayMetrics
        screenData.screenWidth = metrics.widthPixels
        screenData.screenHeight = metrics.heightPixels
        appInfoUtil.packageName = context.packageName
    }

    companion object {
        private val instance = GlobalData()

        fun getInstance(): GlobalData {
            return instance
        }
    }
}
