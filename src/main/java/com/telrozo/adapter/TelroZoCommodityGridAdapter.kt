/*
 * Binds commodity rows from TypeArgBean. The base adapter uses the two-column grid layout by
 * default, and its subclasses change only the layout. Each row loads pic and then calls
 * bindCommodity, the shared function that the diy rows and the detail callback also use.
 */
package com.telrozo.adapter

import android.annotation.SuppressLint
import android.graphics.Paint
import android.view.View
import android.widget.TextView
import com.base.bean.TypeArgBean
import com.call.mengdou.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.utils.CommodityImageHelper
import com.utils.GlideHelper

/**
 * 商品两列网格；子类换行布局
 */
open class TelroZoCommodityGridAdapter(data: List<TypeArgBean>, layout: Int = R.layout.item_tao_shop_commodity_grid) :
    BaseQuickAdapter<TypeArgBean, BaseViewHolder>(layout, data) {

    override fun convert(helper: BaseViewHolder, item: TypeArgBean) {
        GlideHelper.loadImage(mContext, helper.getView(R.id.commodityImage), item.pic)
        bindCommodity(helper.itemView, item)
    }
}

/**
 * 商品单列列表
 */
class TelroZoCommodityHorizontalAdapter(data: List<TypeArgBean>) :
    TelroZoCommodityGridAdapter(data, R.layout.item_tao_shop_commodity_horizontal)

/**
 * 详情页的为你推荐
 */
class TelroZoCommodityDetailRecommendAdapter(data: List<TypeArgBean>) : TelroZoCommodityGridAdapter(data)

/**
 * 商品的平台标题、券后价、原价、销量和优惠券（行与详情页共用这些id）
 */
@SuppressLint("SetTextI18n")
fun bindCommodity(view: View, bean: TypeArgBean) {
    /**
     * The view must contain all five ids; a missing one makes findViewById return null and the
     * assignment fail.
     */
    view.findViewById<TextView>(R.id.commodityTitleText).text =
        CommodityImageHelper.setCommodityLeftImage(view.context, bean.item_type, bean.title)
    view.findViewById<TextView>(R.id.commodityPriceText).text = "¥${bean.end_price}"
    view.findViewById<TextView>(R.id.commodityOldPrice).apply {
        // Assigning flags replaces any earlier ones with strike-through plus anti-alias, so a
        // recycled view is set the same way every time.
        paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        text = "¥${bean.old_price}"
    }
    /**
     * For example, sales "120" becomes "120人已买", and couponmoney "5" becomes "领5元优惠券" on the next
     * line.
     */
    view.findViewById<TextView>(R.id.saleNumberText).text = "${bean.sales}人已买"
    view.findViewById<TextView>(R.id.couponPriceText).text = "领${bean.couponmoney}元优惠券"
}
