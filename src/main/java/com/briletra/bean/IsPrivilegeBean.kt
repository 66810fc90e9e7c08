/*
 * Privilege status reply; is_privilege defaults to "0", so a missing field reads as not
 * privileged.
 */
package com.briletra.bean

import com.http.IBaseModel

/**
 * 特权状态：is_privilege 为 "1" 已开通，privilege_exptime 为到期时间（秒）
 */
class IsPrivilegeBean : IBaseModel {
    var is_privilege: String = "0"
    var privilege_exptime: String = ""
}
