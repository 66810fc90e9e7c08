/*
 * Binds rows of a diy page in which each ControlBean's type_arg is the commodity. The image is
 * always loaded. What else is bound depends on the layout a subclass passes, and the subclasses
 * differ only in that layout.
 */
package com.telrozo.adapter

import android.view.View
import android.widget.ImageView
import com.base.bean.ControlBean
import com.call.mengdou.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.utils.GlideHelper

/**
 * diy 页面商品行的一个商品（控件的 type_arg 即商品）：小卡片为图片、标题、券后价，列表与宫格同商品列表行
 */
open class DiyGoodsAdapter(layoutResId: Int, data: MutableList<ControlBean>) :
        BaseQuickAdapter<ControlBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: ControlBean) {
        GlideHelper.loadImage(mContext, helper.getView<ImageView>(R.id.commodityImage), item.type_arg.pic)
        // Layouts that contain commodityTitleText get the full commodity binding shared with the
        // detail page. Other layouts get only commodityTitle and "¥" plus end_price, so end_price
        // "19.9" shows as ¥19.9.
        if (helper.getView<View?>(R.id.commodityTitleText) != null) {
            bindCommodity(helper.itemView, item.type_arg)
        } else {
            helper.setText(R.id.commodityTitle, item.type_arg.title)
            helper.setText(R.id.commodityPrice, "¥" + item.type_arg.end_price)
        }
    }
}

/** 抖音视频行 */
class TikTokVideoAdapter(data: MutableList<ControlBean>) : DiyGoodsAdapter(R.layout.item_diy_goods, data)

/** 限时抢购行 */
class LimitItemAdapter(data: MutableList<ControlBean>) : DiyGoodsAdapter(R.layout.item_diy_goods, data)

/** 推荐商品行 */
class RecommendItemAdapter(data: MutableList<ControlBean>) : DiyGoodsAdapter(R.layout.item_diy_goods, data)

/** 商品列表（一行一个） */
class TaoCommodityHorizontalAdapter(data: MutableList<ControlBean>) : DiyGoodsAdapter(R.layout.item_tao_shop_commodity_horizontal, data)

/** 商品宫格（一行两个） */
class TaoCommodityGridAdapter(data: MutableList<ControlBean>) : DiyGoodsAdapter(R.layout.item_tao_shop_commodity_grid, data)
