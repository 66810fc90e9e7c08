/*
 * One fuel-grade entry: its number and a display name that may be null.
 */
package com.landalix.bean

class OilListItemBean {
    var oil_no: String = ""
    var oil_name: String? = null
}
