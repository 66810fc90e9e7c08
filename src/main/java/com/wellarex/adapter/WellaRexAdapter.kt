/*
 * Binds each charging station item into the item_station layout for a BaseQuickAdapter list.
 */
package com.wellarex.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ntsshop.taobaoke.R
import com.wellarex.bean.KuaiDianListBean

/**
 * 充电站：名称、地址、距离、电价，"导航" 交给页面
 */
class WellaRexAdapter(data: List<KuaiDianListBean>) : BaseQuickAdapter<KuaiDianListBean, BaseViewHolder>(R.layout.item_station, data) {

    override fun convert(helper: BaseViewHolder, item: KuaiDianListBean) {
        // Distance and price are raw strings wrapped in units: "1.2" shows "1.2km" and "0.8" shows
        // "¥0.8/度". Clicks on the navigation area go to the adapter's child-click listener, which
        // the page handles.
        helper.setText(R.id.stationName, item.stationName)
                .setText(R.id.stationAddress, item.address)
                .setText(R.id.stationDistance, item.distance + "km")
                .setText(R.id.stationPrice, "¥" + item.price + "/度")
                .addOnClickListener(R.id.navigationLayout)
    }
}
