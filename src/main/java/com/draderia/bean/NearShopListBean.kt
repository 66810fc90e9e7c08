/*
 * One shop row in the nearby list; every field defaults to an empty string.
 */
package com.draderia.bean

import com.http.IBaseModel

/**
 * 附近商铺列表的一家店
 */
class NearShopListBean : IBaseModel {
    var id = ""
    var name = ""
    var ico = ""
    var address = ""
    var distance = ""
    var popularity = ""
}
