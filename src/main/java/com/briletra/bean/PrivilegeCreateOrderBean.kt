/*
 * Privilege order reply holding the new order_id, which is empty by default.
 */
package com.briletra.bean

import com.http.IBaseModel

/**
 * 特权订单创建返回
 */
class PrivilegeCreateOrderBean : IBaseModel {
    var order_id: String = ""
}
