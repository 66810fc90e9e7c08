/*
 * Small response models with defaults for missing fields. TelroZoCommodityShareBean is the
 * exception: it is not a response model but holds an image URL and its selection flag.
 */
package com.telrozo.bean

import com.http.IBaseModel

class TelroZoClassListBean : IBaseModel {
    var cid: String? = null
    var name = ""
}

class TelroZoSearchBean : IBaseModel {
    var q = ""
}

class TelroZoCommodityCollectionBean : IBaseModel {
    var collection: String? = null
}

class TelroZoExchangeBean : IBaseModel {
    var item_type: String? = null
    var coupon_url = ""
}

class TelroZoCommodityShareBean(val img: String) {
    var isChecked = false
}
