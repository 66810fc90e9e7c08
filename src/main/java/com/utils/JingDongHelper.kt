/*
 * A single eager instance whose one method hands a fixed package name, the title and the URL to
 * TelroZoHelper.openApp. getInstance never returns null.
 */
package com.utils

import android.content.Context

/**
 * 京东客户端打开，未安装时用应用内网页
 */
class JingDongHelper private constructor() {

    fun openJingDongApp(context: Context?, title: String?, url: String?) {
        TelroZoHelper.openApp(context, "com.jingdong.app.mall", title, url)
    }

    companion object {
        private val instance = JingDongHelper()

        fun getInstance(): JingDongHelper? = instance
    }
}
