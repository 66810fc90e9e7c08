/*
 * Base screen for SMS-verified forms: it sends a code for the subclass's event, checks that phone
 * and code are filled, then calls the subclass's submit. Subclasses call submitLogin, which posts
 * through post and, on errcode 200, stores account, token and the raw user info before running
 * done. Every request shows a progress dialog and toasts errmsg whatever the outcome, so
 * subclasses need not report errors themselves.
 */
package com.login.activity

import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.base.BaseActivity
import com.base.bean.SendBean
import com.call.mengdou.R
import com.http.HttpHelper
import com.http.HttpResult
import com.http.IBaseModel
import com.http.INetListenner
import com.jiameng.util.CountDownTimerUtils
import com.login.bean.LoginBean
import com.utils.PreferenceHelper
import com.utils.ProgressDialogHelper
import com.utils.ToastHelper

/**
 * 手机号加短信验证码的表单（注册、绑定手机号）：成功后保存登录信息
 */
abstract class SmsFormActivity(private val titleText: String, private val event: String) : BaseActivity() {

    override fun getLayoutResource(): Int = R.layout.activity_sms_form

    /**
     * Text is trimmed, so input made only of spaces counts as empty in the checks.
     */
    protected fun input(id: Int): String = findViewById<EditText>(id).text.toString().trim()

    override fun initView() {
        findViewById<TextView>(R.id.centerText).text = titleText
    }

    override fun setListener() {
        findViewById<View>(R.id.backLayout).setOnClickListener { finish() }
        findViewById<View>(R.id.getCodeBtn).setOnClickListener {
            val mobile = input(R.id.inputPhoneNumber)
            if (TextUtils.isEmpty(mobile)) return@setOnClickListener ToastHelper.shortToast(this, "请输入手机号")
            post("api/sms/send", mapOf("mobile" to mobile, "event" to event), SendBean::class.java) {
                // The countdown of 60000 ms in 1000 ms ticks starts only after the server accepts
                // the send request.
                CountDownTimerUtils(findViewById(R.id.getCodeBtn), 60000, 1000).start()
            }
        }
        findViewById<View>(R.id.confirmBtn).setOnClickListener {
            when {
                TextUtils.isEmpty(input(R.id.inputPhoneNumber)) -> ToastHelper.shortToast(this, "请输入手机号")
                TextUtils.isEmpty(input(R.id.inputCodeView)) -> ToastHelper.shortToast(this, "请输入验证码")
                else -> submit()
            }
        }
    }

    abstract fun submit()

    /** 提交表单；成功时保存账号、token 与用户信息后调用 done */
    protected fun submitLogin(path: String, params: Map<String, String>, done: () -> Unit) {
        post(path, params, LoginBean::class.java) { result ->
            PreferenceHelper.getInstance(this).apply {
                account = input(R.id.inputPhoneNumber)
                // This token is what HttpHelper attaches to every later request.
                token = (result.data as LoginBean).userinfo.token
                // The whole raw body is stored, not just the userinfo object.
                setUserInfo(result.text)
            }
            done()
        }
    }

    private fun post(path: String, params: Map<String, String>, clazz: Class<*>, onOk: (HttpResult<*>) -> Unit) {
        ProgressDialogHelper.showProgressDialog(this, "")
        HttpHelper.post(this, getString(R.string.home_url) + path, params, clazz, object : INetListenner<IBaseModel> {
            override fun onResult(model: IBaseModel?) {
                val result = model as HttpResult<*>
                // The dialog is closed before branching, so failures do not leave it showing.
                ProgressDialogHelper.cancelProgressDialog()
                ToastHelper.shortToast(this@SmsFormActivity, result.errmsg)
                if (result.errcode == 200) onOk(result)
            }
        })
    }
}
