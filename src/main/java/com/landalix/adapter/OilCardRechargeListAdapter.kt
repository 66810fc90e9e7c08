/*
 * Binds each recharge option to a row showing its amount with a yuan sign; the row's selected
 * state follows isChecked, so the caller changes isChecked and notifies the adapter to move the
 * highlight.
 */
package com.landalix.adapter

import com.call.mengdou.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.landalix.bean.OilCardRechargeListBean

/**
 * 油卡充值金额，选中项高亮
 */
class OilCardRechargeListAdapter(dataList: ArrayList<OilCardRechargeListBean>) :
        BaseQuickAdapter<OilCardRechargeListBean, BaseViewHolder>(R.layout.item_oil_card_recharge, dataList) {

    override fun convert(helper: BaseViewHolder, item: OilCardRechargeListBean) {
        helper.setText(R.id.moneyText, "¥${item.oil_balance}")
        helper.itemView.isSelected = item.isChecked
    }
}
