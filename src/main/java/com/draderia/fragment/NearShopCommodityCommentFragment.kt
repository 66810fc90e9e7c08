/*
 * Review tab that reuses the merchant info fragment and only overrides text, joining reviews with
 * blank lines.
 */
package com.draderia.fragment

import com.draderia.bean.NearShopBean

/**
 * 商家评论页：每条评论 “昵称：内容”，没有时 “暂无评论”
 */
class NearShopCommodityCommentFragment : NearShopMerchantMessageFragment() {

    override fun text(shop: NearShopBean) = shop.evals.joinToString("\n\n") { it.nickname + "：" + it.content }.ifEmpty { "暂无评论" }
}
