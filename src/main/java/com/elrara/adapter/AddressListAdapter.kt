/*
 * Address list adapter. Only an is_default value of exactly "1" counts as default, and it switches
 * both the label and the check image. The default, edit and delete areas are registered as child
 * clicks for the host to handle.
 */
package com.elrara.adapter

import android.view.View
import com.call.mengdou.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.elrara.bean.AddressListBean

/**
 * 收货地址列表：收货人、电话、地址；默认、编辑、删除按钮交给子项点击
 */
class AddressListAdapter(data: ArrayList<AddressListBean>) :
    BaseQuickAdapter<AddressListBean, BaseViewHolder>(R.layout.item_address_list, data) {

    override fun convert(helper: BaseViewHolder, item: AddressListBean) {
        val isDefault = "1" == item.is_default
        helper.setText(R.id.nameText, item.uname).setText(R.id.mobileText, item.mobile)
            .setText(R.id.addressText, item.address_des)
            .setText(R.id.defaultText, if (isDefault) "默认地址" else "设为默认")
            .addOnClickListener(R.id.defaultLayout).addOnClickListener(R.id.editLayout).addOnClickListener(R.id.delLayout)
        // Set in both branches so a recycled row drops a stale check mark.
        helper.getView<View>(R.id.defaultImage)
            .setBackgroundResource(if (isDefault) R.mipmap.pay_image_checked else R.mipmap.pay_image_normal)
    }
}
