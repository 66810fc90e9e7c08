/*
 * Bridges requests sent to WeChat and the replies WeChat sends back. send registers the app and
 * sends a request, and it stores the caller's callback in one static slot only when sending
 * succeeded; otherwise it toasts and reports ERR_COMM at once. When this activity receives
 * WeChat's intent, it hands that intent to the SDK. The SDK's onResp then takes the stored
 * callback, clears it, and reports either (1, auth code) or (errCode, errStr).
 */
package com.call.mengdou.wxapi

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.call.mengdou.R
import com.pay.utils.WeChatCallback
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.utils.ToastHelper

/**
 * 微信回调入口：把微信的授权（或支付）结果交给发起请求时的回调。授权成功回调 back(1, code)
 */
open class WXEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), false).handleIntent(intent, this)
        // Closes right after handling the intent; the activity sets no layout and does not stay
        // open.
        finish()
    }

    override fun onReq(req: BaseReq) {}

    override fun onResp(resp: BaseResp) {
        val back = callback ?: return
        // The slot is cleared before use, so each callback fires at most once; a reply that
        // arrives with nothing pending is dropped.
        callback = null
        if (resp is SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            back.back(1, resp.code)
        } else {
            // Every other reply lands here, including auth failures and payments. For example, a
            // successful payment gives back(0, "") when errStr is null.
            back.back(resp.errCode, resp.errStr.orEmpty())
        }
    }

    companion object {
        private var callback: WeChatCallback? = null

        /** 微信授权登录/绑定 */
        @JvmStatic
        fun weChatBind(context: Context, appId: String, callback: WeChatCallback) {
            send(context, appId, SendAuth.Req().apply { scope = "snsapi_userinfo" }, callback)
        }

        internal fun send(context: Context, appId: String, req: BaseReq, callback: WeChatCallback) {
            val api = WXAPIFactory.createWXAPI(context, appId, false)
            val error = when {
                !api.isWXAppInstalled -> "未安装微信"
                // Short-circuit && runs registerApp first and calls sendReq only if registration
                // succeeded.
                api.registerApp(appId) && api.sendReq(req) -> null
                else -> "微信请求失败"
            }
            if (error == null) {
                // Overwrites any earlier pending callback, which then never fires.
                this.callback = callback
            } else {
                ToastHelper.shortToast(context, error)
                callback.back(BaseResp.ErrCode.ERR_COMM, error)
            }
        }
    }
}
