package com.beltara.bean

import com.http.IBaseModel

/**
 * 提现申请返回
 */
class CashBean : IBaseModel
