/*
 * Binds each station to a row with name, address, distance in km and current and original price.
 * The navigation area is registered as a child click, so taps there reach the adapter's item-child
 * listener instead of the row click.
 */
package com.landalix.adapter

import com.call.mengdou.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.landalix.bean.GasListBean

/**
 * 加油站：名称、地址、距离、价格；导航区域单独点击
 */
class OilItemAdapter(dataList: ArrayList<GasListBean>) : BaseQuickAdapter<GasListBean, BaseViewHolder>(R.layout.item_oil_station, dataList) {

    override fun convert(helper: BaseViewHolder, item: GasListBean) {
        helper.setText(R.id.nameText, item.gas_name)
        helper.setText(R.id.addressText, item.gas_address)
        helper.setText(R.id.distanceText, "${item.distance}km")
        helper.setText(R.id.priceText, "¥${item.now_price}")
        helper.setText(R.id.oldPriceText, "¥${item.old_price}")
        helper.addOnClickListener(R.id.navigationLayout)
    }
}
