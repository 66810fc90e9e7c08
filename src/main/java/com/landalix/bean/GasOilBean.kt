/*
 * Fuel-grade choices: a default grade plus grades grouped by fuel type.
 */
package com.landalix.bean

import com.http.IBaseModel

/**
 * 油号选项：默认油号与按类型（汽油、柴油）分组的油号
 */
class GasOilBean : IBaseModel {
    var def_oil_no: String = ""
    var def_oil_name: String = ""
    var oil_on_list: List<OilOnListBean> = ArrayList()
}
