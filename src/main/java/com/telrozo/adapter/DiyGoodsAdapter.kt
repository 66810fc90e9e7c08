package com.telrozo.adapter

import android.widget.ImageView
import com.base.bean.ControlBean
import com.call.mengdou.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.utils.GlideHelper

/**
 * diy 页面商品行的一个商品：图片、标题、价格（取自控件的 type_arg）
 */
open class DiyGoodsAdapter(layoutResId: Int, data: MutableList<ControlBean>) :
        BaseQuickAdapter<ControlBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: ControlBean) {
        GlideHelper.loadImage(mContext, helper.getView<ImageView>(R.id.commodityImage), item.type_arg.ico)
        helper.setText(R.id.commodityTitle, item.type_arg.title)
        helper.setText(R.id.commodityPrice, item.type_arg.price?.let { "¥$it" })
    }
}

/** 抖音视频行 */
class TikTokVideoAdapter(data: MutableList<ControlBean>) : DiyGoodsAdapter(R.layout.item_diy_goods, data)

/** 限时抢购行 */
class LimitItemAdapter(data: MutableList<ControlBean>) : DiyGoodsAdapter(R.layout.item_diy_goods, data)

/** 推荐商品行 */
class RecommendItemAdapter(data: MutableList<ControlBean>) : DiyGoodsAdapter(R.layout.item_diy_goods, data)

/** 商品列表（一行一个） */
class TaoCommodityHorizontalAdapter(data: MutableList<ControlBean>) : DiyGoodsAdapter(R.layout.item_diy_goods_row, data)

/** 商品宫格（一行两个） */
class TaoCommodityGridAdapter(data: MutableList<ControlBean>) : DiyGoodsAdapter(R.layout.item_diy_goods, data)
