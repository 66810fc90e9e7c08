/*
 * Extends TypeArgBean, so the same bean feeds bindCommodity for the detail header. The empty
 * defaults keep missing fields non-null.
 */
package com.telrozo.bean

import com.base.bean.TypeArgBean

/**
 * 商品详情：图片、详情HTML、收藏状态、兑换确认、店铺和推荐商品
 */
class TelroZoDetailBean : TypeArgBean() {
    var images = ArrayList<TelroZoCommodityDetailImagesBean>()
    var content = ""
    /**
     * Read as collected only when it equals "1".
     */
    var collection = "0"
    var confirm_opt: String? = null
    var confirm_string = ""
    var shop = Shop()
    var recommend = ArrayList<TelroZoDetailItemBean>()

    class Shop {
        var shop_title = ""
        var shop_logo: String? = null
        var shop_url = ""
    }
}

class TelroZoDetailItemBean : TypeArgBean()

class TelroZoCommodityDetailImagesBean {
    var img = ""
}
