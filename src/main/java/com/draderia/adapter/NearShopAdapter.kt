/*
 * Nearby-shop list adapter: loads each shop's icon through GlideHelper and shows the name,
 * address, distance and popularity text as received, with popularity prefixed by "人气 ".
 */
package com.draderia.adapter

import com.call.mengdou.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draderia.bean.NearShopListBean
import com.utils.GlideHelper

/**
 * 附近商铺列表：店铺图标、名称、地址、距离、人气
 */
class NearShopAdapter(data: ArrayList<NearShopListBean>) : BaseQuickAdapter<NearShopListBean, BaseViewHolder>(R.layout.item_near_shop, data) {

    override fun convert(helper: BaseViewHolder, item: NearShopListBean) {
        GlideHelper.loadImage(mContext, helper.getView(R.id.icoImageView), item.ico)
        // Chained, because each setText returns the same view holder.
        helper.setText(R.id.nameText, item.name)
            .setText(R.id.addressText, item.address)
            .setText(R.id.distanceText, item.distance)
            .setText(R.id.popularityText, "人气 " + item.popularity)
    }
}
