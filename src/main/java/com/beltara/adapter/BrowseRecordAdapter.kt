/*
 * Binds each browse-history record to a list row: GlideHelper loads the record's pic into the
 * image view, and the row shows the record's title and coupon price.
 */
package com.beltara.adapter

import android.annotation.SuppressLint

import com.call.mengdou.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.beltara.bean.GetBrowseBean
import com.utils.GlideHelper

class BrowseRecordAdapter(data: List<GetBrowseBean>?) :
    BaseQuickAdapter<GetBrowseBean, BaseViewHolder>(R.layout.item_browse_record, data) {

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: GetBrowseBean?) {
        GlideHelper.loadImage(mContext, helper.getView(R.id.commodityImage), item?.pic)
        helper.setText(R.id.commodityTitle, item?.title)
        // The coupon price follows a fixed currency label prefix.
        helper.setText(R.id.commodityCouponPrice, "优惠券:¥" + item?.coupon_price)

    }
}
