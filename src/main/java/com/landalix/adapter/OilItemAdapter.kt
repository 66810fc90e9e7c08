package com.landalix.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.landalix.bean.GasListBean
import com.ntsshop.taobaoke.R

/**
 * 加油站：名称、地址、距离、油号与价格，"导航" 交给页面
 */
class OilItemAdapter(data: List<GasListBean>) : BaseQuickAdapter<GasListBean, BaseViewHolder>(R.layout.item_station, data) {

    override fun convert(helper: BaseViewHolder, item: GasListBean) {
        helper.setText(R.id.stationName, item.gas_name)
                .setText(R.id.stationAddress, item.gas_address)
                .setText(R.id.stationDistance, item.distance + "km")
                .setText(R.id.stationPrice, item.oil_name + " ¥" + item.price + "/L")
                .addOnClickListener(R.id.navigationLayout)
    }
}
