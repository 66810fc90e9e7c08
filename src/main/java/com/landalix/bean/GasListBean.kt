/*
 * Station record filled by Gson; missing JSON keys keep these empty defaults, coordinates and
 * prices included, all as strings.
 */
package com.landalix.bean

import com.http.IBaseModel

/**
 * 加油站：列表中的价格为所选油号的价格；详情带油枪列表
 */
class GasListBean : IBaseModel {
    var gas_id: String = ""
    var gas_name: String = ""
    var gas_address: String = ""
    var gas_address_longitude: String = ""
    var gas_address_latitude: String = ""
    var distance: String = ""
    var now_price: String = ""
    var old_price: String = ""
    var gun_list: List<GasGunBean> = ArrayList()
}
