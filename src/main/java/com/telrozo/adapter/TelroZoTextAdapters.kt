/*
 * Two single-text adapters: each TelroZoClassAdapter row shows a class name, and each
 * TelroZoSearchAdapter row shows a search term q. Both write into R.id.textView of their own
 * layout and set no click handling here.
 */
package com.telrozo.adapter

import com.call.mengdou.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telrozo.bean.TelroZoClassListBean
import com.telrozo.bean.TelroZoSearchBean

/**
 * 子分类横条
 */
class TelroZoClassAdapter(data: List<TelroZoClassListBean>) :
    BaseQuickAdapter<TelroZoClassListBean, BaseViewHolder>(R.layout.item_tao_shop_class, data) {

    override fun convert(helper: BaseViewHolder, item: TelroZoClassListBean) {
        helper.setText(R.id.textView, item.name)
    }
}

/**
 * 热门搜索词与搜索历史
 */
class TelroZoSearchAdapter(data: List<TelroZoSearchBean>) :
    BaseQuickAdapter<TelroZoSearchBean, BaseViewHolder>(R.layout.item_tao_shop_search, data) {

    override fun convert(helper: BaseViewHolder, item: TelroZoSearchBean) {
        helper.setText(R.id.textView, item.q)
    }
}
