/*
 * Merchant product grid adapter: loads the item image, shows the title and the "¥" price, and
 * shows the selected count as "×n" only when it is positive.
 */
package com.draderia.adapter

import android.view.View
import android.widget.TextView
import com.call.mengdou.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draderia.bean.NearShopItemClassItemsBean
import com.utils.GlideHelper

/**
 * 商家的商品列表：图片、名称、单价，已选数量大于 0 时显示 “×n”
 */
class NearShopCommodityAdapter(data: ArrayList<NearShopItemClassItemsBean>) : BaseQuickAdapter<NearShopItemClassItemsBean, BaseViewHolder>(R.layout.item_near_shop_commodity, data) {

    override fun convert(helper: BaseViewHolder, item: NearShopItemClassItemsBean) {
        GlideHelper.loadImage(mContext, helper.getView(R.id.imageView), item.img)
        helper.setText(R.id.titleText, item.title)
            .setText(R.id.priceText, "¥" + item.price)
            .setText(R.id.numberText, "×" + item.number)
        // Set on every bind in both directions so recycled rows stay correct. For example, a
        // number of 0 hides the label and 3 shows "×3".
        helper.getView<TextView>(R.id.numberText).visibility = if (item.number > 0) View.VISIBLE else View.GONE
    }
}
