/*
 * Item detail, Serializable so it can travel in an intent extra; price and score default to "0"
 * for priceText.
 */
package com.ralvevio.bean

import com.http.IBaseModel
import java.io.Serializable

/**
 * 积分商城商品详情；collection 为 1 时已收藏
 */
class RalveVioCommodityDetailBean : IBaseModel, Serializable {
    var id = ""
    var images = ArrayList<String>()
    var price = "0"
    var score = "0"
    var sales = ""
    var old_price = ""
    var title = ""
    var introduce: String? = null
    var content: String? = null
    var collection = 0
}
