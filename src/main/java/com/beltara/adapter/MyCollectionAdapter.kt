/*
 * Binds each collected commodity to a row with its image, title and coupon price, and exposes the
 * row's delete area as a clickable child view.
 */
package com.beltara.adapter

import android.annotation.SuppressLint

import com.call.mengdou.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.beltara.bean.GetCollectBean
import com.utils.GlideHelper

class MyCollectionAdapter(data: List<GetCollectBean>?) :
    BaseQuickAdapter<GetCollectBean, BaseViewHolder>(R.layout.item_my_collection, data) {

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: GetCollectBean?) {
        GlideHelper.loadImage(mContext, helper.getView(R.id.commodityImage), item?.pic)
        helper.setText(R.id.commodityTitle, item?.title)
        helper.setText(R.id.commodityCouponPrice, "优惠券:¥" + item?.coupon_price)

        // Taps on the delete area go to the adapter's item-child click listener, which receives
        // this row's position.
        helper.addOnClickListener(R.id.deleteLayout)

    }
}
