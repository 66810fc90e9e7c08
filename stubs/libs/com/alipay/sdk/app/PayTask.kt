// Stands in for the Alipay SDK's PayTask: every payment answers "cancelled" unless test code set a paid answer.
package com.alipay.sdk.app

import android.app.Activity

class PayTask(activity: Activity) {

    fun payV2(orderInfo: String, showPayLoading: Boolean): Map<String, String> =
        synchronized(PayTask) { answer.also { answer = null } }
            ?: mapOf("resultStatus" to "6001", "memo" to "操作已经取消。", "result" to "")

    companion object {
        /** Set by tests only: the answer of the next payV2 call. */
        @JvmStatic
        var answer: Map<String, String>? = null
    }
}
