/*
 * Binds a phone number and invite code to the account behind the authToken extra, reusing the SMS
 * form without the password field; on success the login is saved and RESULT_OK is returned to the
 * caller.
 */
package com.login.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import com.call.mengdou.R

/**
 * 微信登录的新用户绑定手机号（与邀请码）；成功后登录并把 RESULT_OK 交回登录页
 */
class BindPhoneInvitationCodeActivity : SmsFormActivity("绑定手机号", "bindmobile") {

    override fun initView() {
        super.initView()
        findViewById<View>(R.id.inputPwdView).visibility = View.GONE
    }

    override fun submit() {
        submitLogin("api/user/bindmobile", mapOf("authToken" to (intent.getStringExtra("authToken") ?: ""),
                "mobile" to input(R.id.inputPhoneNumber), "captcha" to input(R.id.inputCodeView),
                "invite_code" to input(R.id.inputInviteCode))) {
            setResult(Activity.RESULT_OK, Intent())
            finish()
        }
    }
}
