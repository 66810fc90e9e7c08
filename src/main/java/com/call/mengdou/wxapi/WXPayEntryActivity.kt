/*
 * Payment variant of the WeChat entry. It inherits the reply handling, and weChatPay copies the
 * server's prepay fields into a PayReq and sends it through the shared send, so the result reaches
 * the same single stored callback.
 */
package com.call.mengdou.wxapi

import android.content.Context
import com.pay.bean.CommonPaybean
import com.pay.utils.WeChatCallback
import com.tencent.mm.opensdk.modelpay.PayReq

/**
 * 微信支付入口：发起支付，微信的支付结果（errCode 0 成功，-2 取消）交给回调
 */
class WXPayEntryActivity : WXEntryActivity() {

    companion object {
        @JvmStatic
        fun weChatPay(context: Context, appId: String, data: CommonPaybean.WxPayData?, callback: WeChatCallback) {
            // A null data argument yields a request in which every field is null.
            val req = PayReq().apply {
                this.appId = data?.appid
                partnerId = data?.partnerid
                prepayId = data?.prepayid
                packageValue = data?.packageValue
                nonceStr = data?.noncestr
                timeStamp = data?.timestamp
                sign = data?.sign
            }
            send(context, appId, req, callback)
        }
    }
}
