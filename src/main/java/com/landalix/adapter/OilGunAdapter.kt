/*
 * Binds each pump to a row: grade and pump name joined by a slash, so grade 92# and pump 3 show
 * 92#/3, then the current and original price per litre.
 */
package com.landalix.adapter

import com.call.mengdou.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.landalix.bean.GasGunBean

/**
 * 油站的油枪：油号/枪号与价格
 */
class OilGunAdapter(dataList: List<GasGunBean>) : BaseQuickAdapter<GasGunBean, BaseViewHolder>(R.layout.item_oil_gun, dataList) {

    override fun convert(helper: BaseViewHolder, item: GasGunBean) {
        helper.setText(R.id.gunText, "${item.oil_name}/${item.gun_name}")
        helper.setText(R.id.priceText, "¥${item.now_price}/L")
        helper.setText(R.id.oldPriceText, "原价¥${item.old_price}/L")
    }
}
