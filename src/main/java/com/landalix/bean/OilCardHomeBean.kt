/*
 * Recharge home data; a missing oilcard key leaves an empty card instead of null.
 */
package com.landalix.bean

import com.http.IBaseModel

/**
 * 油卡充值首页：本月可充值额度、充值选项、当前油卡
 */
class OilCardHomeBean : IBaseModel {
    var month_max_rec: String = ""
    var rec_list: List<OilCardRechargeListBean> = ArrayList()
    var oilcard: OilCardListBean = OilCardListBean()
}
