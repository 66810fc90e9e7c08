/*
 * Shows a simple titled page and paints its top bar in main_color; refreshData only reapplies that
 * color.
 */
package com.telrozo.activity

import com.base.SimplePageActivity
import com.call.mengdou.R

/**
 * 淘宝商品页；作为首页底部菜单时由 MainsActivity 调 refreshData 刷新
 */
class TelroZoActivity : SimplePageActivity("淘宝商品") {

    companion object {
        /**
         * Set in initView. Because it is lateinit, reading it before any instance has run initView
         * throws.
         */
        lateinit var mActivity: TelroZoActivity
    }

    override fun initView() {
        super.initView()
        mActivity = this
        refreshData()
    }

    fun refreshData() {
        setTopColor(R.color.main_color)
    }
}
