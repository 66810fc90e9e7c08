/*
 * Grid cell for a points item showing image, title and combined price. priceText keeps only the
 * parts above zero and joins them with a plus: price 9.9 and score 100 give ¥9.9+100积分, price 0
 * gives 100积分, and both zero give an empty string.
 */
package com.ralvevio.adapter

import com.call.mengdou.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralvevio.bean.RalveVioItemBean
import com.utils.GlideHelper

/**
 * 积分商品格子：图片、名称、“¥价格+积分”
 */
class RalveVioCommodityGridAdapter(data: ArrayList<RalveVioItemBean>) : BaseQuickAdapter<RalveVioItemBean, BaseViewHolder>(R.layout.item_point_shop_commodity, data) {

    override fun convert(helper: BaseViewHolder, item: RalveVioItemBean) {
        GlideHelper.loadImage(mContext, helper.getView(R.id.imageView), item.img)
        helper.setText(R.id.titleText, item.title).setText(R.id.priceText, priceText(item.price, item.score))
    }

    companion object {
        /** “¥价格+积分”，为 0 的一项不显示 */
        fun priceText(price: String, score: String) =
            listOf("¥$price" to price, score + "积分" to score).filter { it.second.toDouble() > 0 }.joinToString("+") { it.first }
    }
}
