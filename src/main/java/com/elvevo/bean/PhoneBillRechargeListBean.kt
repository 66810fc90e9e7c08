/*
 * Top-up option; isChecked is local selection state and is false by default.
 */
package com.elvevo.bean

/**
 * 话费充值面额：title 面值，price 售价
 */
class PhoneBillRechargeListBean {
    var id: String = ""
    var title: String = ""
    var price: String = ""
    var isChecked = false
}
