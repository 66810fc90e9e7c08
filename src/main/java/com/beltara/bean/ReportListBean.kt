/*
 * One commission-report row; all three fields stay null unless they are filled.
 */
package com.beltara.bean

import com.http.IBaseModel

/**
 * 佣金报表的一行：用户、佣金、时间
 */
class ReportListBean : IBaseModel {
    var username: String? = null
    var balance: String? = null
    var created: String? = null
}
