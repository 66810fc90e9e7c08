/*
 * Privilege package list adapter: each row shows the title, the price prefixed with "¥", and a
 * checked or normal image chosen from the item's checked flag. It is open so the recharge-center
 * list reuses it unchanged.
 */
package com.briletra.adapter

import android.view.View
import com.briletra.bean.PrivilegePayItemBean
import com.call.mengdou.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 特权套餐列表：名称、价格和选中状态
 */
open class OpenPrivilegeRechargeAdapter(data: ArrayList<PrivilegePayItemBean>) :
    BaseQuickAdapter<PrivilegePayItemBean, BaseViewHolder>(R.layout.item_privilege_pay, data) {

    override fun convert(helper: BaseViewHolder, item: PrivilegePayItemBean) {
        helper.setText(R.id.titleText, item.title).setText(R.id.priceText, "¥" + item.price)
        // Both branches set a background, so a recycled row never keeps the previous item's check
        // mark.
        helper.getView<View>(R.id.checkImage)
            .setBackgroundResource(if (item.isChecked) R.mipmap.pay_image_checked else R.mipmap.pay_image_normal)
    }
}
