/*
 * Registration on the SMS form: requires a password on top of the form's phone and code checks,
 * then posts and closes the screen once the login is saved.
 */
package com.login.activity

import android.text.TextUtils
import com.call.mengdou.R
import com.utils.ToastHelper

/**
 * 注册：手机号、短信验证码、密码、邀请码；注册成功即登录
 */
class RegisterActivity : SmsFormActivity("注册", "register") {

    override fun submit() {
        val password = input(R.id.inputPwdView)
        if (TextUtils.isEmpty(password)) return ToastHelper.shortToast(this, "请设置密码")
        submitLogin("api/user/register", mapOf("mobile" to input(R.id.inputPhoneNumber), "captcha" to input(R.id.inputCodeView),
                "password" to password, "invite_code" to input(R.id.inputInviteCode))) { finish() }
    }
}
