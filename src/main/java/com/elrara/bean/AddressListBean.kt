/*
 * Shipping address; it is Serializable so AddressDetailActivity can receive it as the data extra
 * when editing.
 */
package com.elrara.bean

import com.http.IBaseModel
import java.io.Serializable

/**
 * 收货地址：收货人、电话、地址；is_default 为 "1" 时是默认地址
 */
class AddressListBean : IBaseModel, Serializable {
    var id: String = ""
    var uname: String = ""
    var mobile: String = ""
    var address_des: String = ""
    var is_default: String = "0"
}
