/*
 * Top-up option adapter that shows the face value and the price prefixed by "售价¥", taking the
 * row's selected state from isChecked.
 */
package com.elvevo.adapter

import com.call.mengdou.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.elvevo.bean.PhoneBillRechargeListBean

/**
 * 话费充值面额：面值与售价，选中项高亮
 */
class PhoneBillRechargeListAdapter(dataList: ArrayList<PhoneBillRechargeListBean>) :
        BaseQuickAdapter<PhoneBillRechargeListBean, BaseViewHolder>(R.layout.item_phone_bill_recharge, dataList) {

    override fun convert(helper: BaseViewHolder, item: PhoneBillRechargeListBean) {
        helper.setText(R.id.titleText, item.title)
        helper.setText(R.id.priceText, "售价¥${item.price}")
        // Set on every bind so a recycled row doesn't keep another option's selection.
        helper.itemView.isSelected = item.isChecked
    }
}
