package com.briletra.adapter

import com.briletra.bean.PrivilegePayItemBean

/**
 * 充值中心的特权套餐列表，与开通特权页相同
 */
class RechargeCenterAdapter(data: ArrayList<PrivilegePayItemBean>) : OpenPrivilegeRechargeAdapter(data)
