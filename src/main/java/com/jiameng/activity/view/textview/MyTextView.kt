/*
 * Single-line text view that scrolls its text as an endless marquee; call init to cap its width at
 * the display width, then startScroll, because the marquee runs only while the view is selected.
 */
package com.jiameng.activity.view.textview

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.WindowManager
import android.widget.TextView

/**
 * 水平滚动的一行文字（跑马灯）
 */
class MyTextView(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {

    @Suppress("DEPRECATION")
    fun init(windowManager: WindowManager) {
        maxWidth = windowManager.defaultDisplay.width
        setSingleLine()
        ellipsize = TextUtils.TruncateAt.MARQUEE
        marqueeRepeatLimit = -1
    }

    fun startScroll() {
        isSelected = true
    }
}
