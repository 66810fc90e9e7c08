/*
 * Process start-up: initializes xUtils, then global data, then the map location helper, each with
 * the application context, before any screen is created.
 */
package com.call.mengdou

import android.app.Application
import com.jiameng.data.GlobalData
import com.utils.GaoDeMapUtil
import org.xutils.x

/**
 * 应用初始化：xUtils（上传）、全局屏幕信息与定位
 */
class MengDouApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        x.Ext.init(this)
        GlobalData.getInstance().init(this)
        GaoDeMapUtil.getInstance().init(this)
    }
}
