/*
 * Merchant product: the price strings default to "0", and number counts the units in the cart.
 */
package com.draderia.bean

import java.io.Serializable

/**
 * 商家的一个商品，number 为选购数量
 */
class NearShopItemClassItemsBean : Serializable {
    var item_id = ""
    var title = ""
    var img = ""
    var price = "0"
    var ded_price = "0"
    var number = 0
}
