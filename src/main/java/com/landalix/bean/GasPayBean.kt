package com.landalix.bean

import com.http.IBaseModel

/**
 * 加油下单：支付页地址，open_type 为 webview 时应用内打开
 */
class GasPayBean : IBaseModel {
    var open_type: String? = null
    var pay_url: String = ""
}
