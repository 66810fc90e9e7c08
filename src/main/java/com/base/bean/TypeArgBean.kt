package com.base.bean

import com.http.IBaseModel
import java.io.Serializable

/**
 * 商品（列表行）
 */
open class TypeArgBean : IBaseModel, Serializable {
    var item_id: String? = null
    var item_type = ""
    var title = ""
    var pic: String? = null
    var end_price = ""
    var old_price = ""
    var couponmoney = ""
    var sales = ""
}
