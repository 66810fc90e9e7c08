/*
 * Sets an activity's status bar colour, optionally darkened by blending it toward black.
 */
package com.utils

import android.app.Activity
import android.graphics.Color

/**
 * 状态栏颜色
 */
object StatusBarHelper {

    fun setTopColor(activity: Activity, colorRes: Int) {
        StatusBarUtil.setColor(activity, ColorHelper.getColor(activity, colorRes), 0)
    }
}

object StatusBarUtil {

    /**
     * alpha 为叠加的黑色透明度（0 到 255）
     */
    fun setColor(activity: Activity, color: Int, alpha: Int) {
        // Each channel is scaled by 1 - alpha/255 and rounded: alpha 51 gives 0.8, so red 255
        // becomes 204, while alpha 0 keeps the colour unchanged.
        val a = 1 - alpha / 255f
        val red = (Color.red(color) * a + 0.5).toInt()
        val green = (Color.green(color) * a + 0.5).toInt()
        val blue = (Color.blue(color) * a + 0.5).toInt()
        activity.window.statusBarColor = Color.rgb(red, green, blue)
    }
}
