/*
 * Gson-filled pump entry; prices stay strings, so callers format or parse them.
 */
package com.landalix.bean

/**
 * 油枪：油号、枪号与每升价格（deduction_price 为每升优惠）
 */
class GasGunBean {
    var gun_id: String = ""
    var gun_name: String = ""
    var oil_no: String = ""
    var oil_name: String = ""
    var old_price: String = ""
    var now_price: String = ""
    var deduction_price: String = ""
}
