/*
 * Cart popup adapter that shows each item's title, its "¥" price and its current number, including
 * 0. It only registers addImage and reduceImage as child clicks. Those clicks reach whatever
 * item-child click listener the host sets, and this adapter never changes number itself.
 */
package com.draderia.adapter

import com.call.mengdou.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draderia.bean.NearShopItemClassItemsBean

/**
 * 购物车弹窗的商品：名称、单价、数量与加减（子控件点击 addImage / reduceImage）
 */
class NearShopCartAdapter(data: ArrayList<NearShopItemClassItemsBean>) : BaseQuickAdapter<NearShopItemClassItemsBean, BaseViewHolder>(R.layout.item_near_shop_cart, data) {

    override fun convert(helper: BaseViewHolder, item: NearShopItemClassItemsBean) {
        helper.setText(R.id.titleText, item.title)
            .setText(R.id.priceText, "¥" + item.price)
            .setText(R.id.numberText, item.number.toString())
            .addOnClickListener(R.id.addImage)
            .addOnClickListener(R.id.reduceImage)
    }
}
