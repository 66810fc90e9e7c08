/*
 * Shows each shareable commodity image with a check icon that reflects its isChecked flag, and
 * forwards taps on that icon to the adapter's item-child click listener.
 */
package com.beltara.adapter

import android.widget.ImageView

import com.call.mengdou.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telrozo.bean.TelroZoCommodityShareBean
import com.utils.GlideHelper

class TelroZoCommodityShareAdapter(data: List<TelroZoCommodityShareBean>?) :
    BaseQuickAdapter<TelroZoCommodityShareBean, BaseViewHolder>(R.layout.item_tao_shop_commodity_share, data) {

    override fun convert(holder: BaseViewHolder, bean: TelroZoCommodityShareBean) {

        GlideHelper.loadImage(mContext, holder.getView(R.id.commodityImageView), bean.img)
        val checkImageView = holder.getView<ImageView>(R.id.checkImageView)
        // Both branches set a background, so a recycled row never keeps the previous item's check
        // state.
        if (bean.isChecked) {
            checkImageView.setBackgroundResource(R.mipmap.pay_checked)
        } else {
            checkImageView.setBackgroundResource(R.mipmap.pay_normal)

        }

        holder.addOnClickListener(R.id.checkImageView)


    }
}
