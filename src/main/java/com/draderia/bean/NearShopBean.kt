/*
 * Merchant detail reply. Every text field defaults to "", and item_class and evals start as empty
 * lists, which the product, info and review tabs read.
 */
package com.draderia.bean

import com.http.IBaseModel

/**
 * 商家详情：店铺信息、按分类的商品（number 为购物车里的数量）和评论
 */
class NearShopBean : IBaseModel {
    var is_collect = ""
    var background = ""
    var ico = ""
    var name = ""
    var popularity = ""
    var distance = ""
    var address = ""
    var tel = ""
    var business_time = ""
    var item_num = ""
    var eval_num = ""
    var item_class = ArrayList<NearShopItemClassBean>()
    var evals = ArrayList<NearShopEvalBean>()
}
