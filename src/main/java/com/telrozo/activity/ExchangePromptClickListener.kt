package com.telrozo.activity

import android.view.View
import com.telrozo.bean.TelroZoDetailBean

internal class ExchangePromptClickListener(private val callback: DetailRequestCallback, private val data: TelroZoDetailBean) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Same gating as ExchangeClickListener, but confirmation goes through exchangePromptDialog
        // rather than promptCommonDialog.
        if ("0" == data.confirm_opt) {
            //无需确认，直接兑换
            callback.activity.requestExchange(callback.activity.getItemId, "1")
        } else {
            //先弹出确认提示
            callback.activity.exchangePromptDialog(callback.activity.mBaseActivity(), data.confirm_string)
        }
    }
}
