/*
 * Call log or contact entry; count starts at 1, and date holds epoch milliseconds as text.
 */
package com.elvevo.bean

/**
 * 通话记录（同一号码合并，count 为通话次数）或联系人
 */
class CallLogBean {
    var name: String? = null
    var number: String = ""
    var type: String? = null
    var date: String? = null
    var duration: String? = null
    var count = 1
}
