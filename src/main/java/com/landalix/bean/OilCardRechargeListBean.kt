/*
 * isChecked drives the row highlight in OilCardRechargeListAdapter.
 */
package com.landalix.bean

/**
 * 油卡充值选项：oil_balance 为充值金额
 */
class OilCardRechargeListBean {
    var id: String = ""
    var oil_balance: String = ""
    var isChecked = false
}
