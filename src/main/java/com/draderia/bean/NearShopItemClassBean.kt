/*
 * Product category; it is Serializable so category lists can travel as Intent extras.
 */
package com.draderia.bean

import java.io.Serializable

/**
 * 商家的一个商品分类及其商品
 */
class NearShopItemClassBean : Serializable {
    var name = ""
    var items = ArrayList<NearShopItemClassItemsBean>()
}
