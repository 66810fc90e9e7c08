/*
 * A fuel type's name with its grades; either may be null.
 */
package com.landalix.bean

class OilOnListBean {
    var oil_type_name: String? = null
    var oil_list: List<OilListItemBean>? = null
}
