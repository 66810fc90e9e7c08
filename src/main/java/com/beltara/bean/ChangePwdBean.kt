/*
 * Password-change reply carrying the new token, which is empty by default.
 */
package com.beltara.bean

import com.http.IBaseModel

/**
 * 修改密码返回的新 token
 */
class ChangePwdBean : IBaseModel {
    var token: String = ""
}
