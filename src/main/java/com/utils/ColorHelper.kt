/*
 * Resolves a color resource through ContextCompat; a null context throws because of !!.
 */
package com.utils

import android.content.Context
import android.support.v4.content.ContextCompat

/**
 * 取颜色资源
 */
object ColorHelper {

    fun getColor(context: Context?, colorRes: Int): Int {
        return ContextCompat.getColor(context!!, colorRes)
    }
}
