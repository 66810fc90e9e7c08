/*
 * Withdrawal info from the server: money and withdraw_rate start as empty strings, and the account
 * and method fields start as null.
 */
package com.beltara.bean

import com.http.IBaseModel

/**
 * 提现信息：可提现余额、手续费率（百分比）、已绑定的提现账号与可用的提现方式（"1" 为是）
 */
class CashInfoBean : IBaseModel {
    var money = ""
    var withdraw_rate = ""
    var is_ali: String? = null
    var ali_acct: String? = null
    var is_wx: String? = null
    var wx_nickname: String? = null
    var is_alipay_transfer: String? = null
    var is_wxpay_transfer: String? = null
}
