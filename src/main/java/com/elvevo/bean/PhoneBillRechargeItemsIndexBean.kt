/*
 * Top-up index reply; tip defaults to empty and data to an empty list.
 */
package com.elvevo.bean

import com.http.IBaseModel

/**
 * 话费充值首页：提示与充值面额
 */
class PhoneBillRechargeItemsIndexBean : IBaseModel {
    var tip: String = ""
    var data: List<PhoneBillRechargeListBean> = ArrayList()
}
