/*
 * Nearby-shop product detail reply; every field defaults to empty except detail, which stays null
 * until it is supplied.
 */
package com.draderia.bean

import com.http.IBaseModel

/**
 * 附近商铺商品详情；is_collect 为所属商家是否已收藏
 */
class NearShopItemDesBean : IBaseModel {
    var shop_id = ""
    var img = ""
    var title = ""
    var spec = ""
    var stock = ""
    var sales = ""
    var price = ""
    var ded_price = ""
    var is_collect = ""
    var detail: String? = null
}
