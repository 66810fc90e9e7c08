package com.braratra.view

import android.content.Context
import android.util.AttributeSet
import com.tencent.smtt.sdk.WebView

/**
 * 布局里使用的X5网页视图
 */
class X5WebView(context: Context, attrs: AttributeSet?) : WebView(context, attrs)
