/*
 * Merchant info tab: transmitData stores the merchant, then initData renders text(shop).
 * Subclasses override text to show other content built from the same merchant.
 */
package com.draderia.fragment

import com.base.BaseFragment
import com.call.mengdou.R
import com.draderia.bean.NearShopBean
import kotlinx.android.synthetic.main.fragment_near_shop_text.*

/**
 * 商家信息页：地址、电话、营业时间
 */
open class NearShopMerchantMessageFragment : BaseFragment() {
    private var shop: NearShopBean? = null

    fun transmitData(map: HashMap<String, Any>) {
        shop = map["data"] as NearShopBean
    }

    override fun getLayout() = R.layout.fragment_near_shop_text

    override fun initData() {
        // With no merchant set, the text view is cleared to empty.
        textView.text = shop?.let { text(it) }
    }

    // For example, address A, tel 1 and hours 9-18 give three labelled lines.
    open fun text(shop: NearShopBean) = "地址：${shop.address}\n电话：${shop.tel}\n营业时间：${shop.business_time}"
}
