/*
 * Confirmation screen for a points item: reads the detail bean from the data extra on every
 * access, shows its title and price text, and orders by item id; without the extra it shows
 * nothing and sends an empty id.
 */
package com.ralvevio.activity

import com.draderia.activity.NearShopConfirmOrderActivity
import com.ralvevio.adapter.RalveVioCommodityGridAdapter
import com.ralvevio.bean.RalveVioCommodityDetailBean

/**
 * 积分商品确认兑换：显示商品与 “¥价格+积分”，提交时按商品 id 下单
 */
class RalveVioConfirmOrderActivity : NearShopConfirmOrderActivity() {
    private val data get() = intent.getSerializableExtra("data") as RalveVioCommodityDetailBean?

    override fun summary() = data?.run { title + "\n" + RalveVioCommodityGridAdapter.priceText(price, score) } ?: ""

    override fun orderPath() = "api/ralvevio/order"

    override fun orderParams() = hashMapOf("item_id" to (data?.id ?: ""))
}
