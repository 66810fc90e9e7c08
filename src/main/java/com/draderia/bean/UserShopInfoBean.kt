/*
 * Merchant application details submitted by the user. The descriptive fields are nullable, while
 * ids, images, region and coordinates default to empty strings, and imgs holds comma-separated
 * paths.
 */
package com.draderia.bean

import com.http.IBaseModel

/**
 * 用户提交的商家入驻资料（className 为店铺分类，top_class 为其上级分类，imgs 为逗号分隔的图片路径）
 */
class UserShopInfoBean : IBaseModel {
    var name: String? = null
    var className: String? = null
    var top_class: String? = null
    var cid = ""
    var business: String? = null
    var tel: String? = null
    var address: String? = null
    var service: String? = null
    var license = ""
    var ico = ""
    var background = ""
    var imgs = ""
    var province = ""
    var city = ""
    var area = ""
    var lng = ""
    var lat = ""
}
