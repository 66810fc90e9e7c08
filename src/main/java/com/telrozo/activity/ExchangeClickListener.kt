/*
 * Click handler that exchanges the item at once or first shows a confirmation dialog with
 * confirm_string, depending on confirm_opt.
 */
package com.telrozo.activity

import android.view.View
import com.telrozo.bean.TelroZoDetailBean

internal class ExchangeClickListener(private val callback: DetailRequestCallback, private val data: TelroZoDetailBean) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Only exactly "0" skips confirmation, so null or any other value shows the dialog.
        if ("0" == data.confirm_opt) {
            //无需确认，直接兑换
            callback.activity.requestExchange(callback.activity.getItemId, "1")
        } else {
            //先弹出确认提示
            callback.activity.promptCommonDialog(callback.activity.mBaseActivity(), data.confirm_string)
        }
    }
}
