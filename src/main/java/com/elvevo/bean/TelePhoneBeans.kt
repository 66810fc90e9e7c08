/*
 * Reply types for the dialer's call-record and top-up requests, none of which declare any fields.
 */
package com.elvevo.bean

import com.http.IBaseModel

// 拨号页的话单、充值接口返回（拨号页未读取字段）
class TelePhoneCdrLogBean : IBaseModel

class TelePhoneItemsIndexBean : IBaseModel

class TelePhoneItemsPayBean : IBaseModel

class TelePhoneOrderIndexBean : IBaseModel

class TelePhoneOrderPayBean : IBaseModel
