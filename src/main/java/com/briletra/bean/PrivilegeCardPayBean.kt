package com.briletra.bean

import com.http.IBaseModel

/**
 * 特权卡充值返回
 */
class PrivilegeCardPayBean : IBaseModel
