/*
 * Signs a user in by password, SMS code or WeChat authorization, then registers this device's push
 * ID with the server before the screen closes. Button listeners check the input and call
 * requestLogin, requestMobileLogin or requestWxLogin. Each posts to the server and, on errcode
 * 200, stores account, token and raw user info through PreferenceHelper, sets RESULT_OK when
 * opened with from "main", and then calls requestBind. requestBind sets the push alias, refreshes
 * PersonalCenterActivity and finishes. A 30101 reply to the WeChat login opens
 * BindPhoneInvitationCodeActivity instead, and an OK result with data from it also closes this
 * screen.
 */
package com.login.activity

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View

import cn.jpush.android.api.JPushInterface

import com.base.BaseActivity
import com.base.bean.SendBean
import com.http.HttpHelper
import com.http.HttpResult
import com.http.IBaseModel
import com.http.INetListenner
import com.jiameng.util.CountDownTimerUtils
import com.login.bean.LoginBean
import com.login.bean.PushBindBean
import com.call.mengdou.R
import com.beltara.activity.PersonalCenterActivity
import com.utils.ColorHelper
import com.utils.PreferenceHelper
import com.utils.ProgressDialogHelper
import com.utils.TelroZoHelper
import com.utils.ToastHelper

import java.util.HashMap

import com.call.mengdou.wxapi.WXEntryActivity
import com.pay.utils.WeChatCallback

import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity: BaseActivity(){
    // Public static handle set to the newest instance in initView, so code outside this class can
    // reach the screen without an Intent.
    companion object {
        lateinit var loginActivity: LoginActivity
    }

    // Whether the password is shown as plain text; it starts false, so initData always opens with
    // the password hidden.
    private var getIsShow = false
    // Any non-empty "showBack" extra other than "show" hides the back button; a missing or empty
    // extra keeps this default and shows it.
    private var getShowBack = "show"
    private var getTitle = ""
    // Holds "pwd" or "code" and is written only by setLoginTypeState; the login click treats any
    // value other than "pwd" as code login.
    private var getLoginType = ""
    // Only "main" changes behavior (RESULT_OK is set before closing); "http" and any other value
    // are left without a result.
    private var getFrom = ""

    // The "isStart" flag is written false here and true again in onDestroy, so it reads false from
    // setup until this screen is destroyed.
    override fun initView(){
        loginActivity = this@LoginActivity
        PreferenceHelper.getInstance(mBaseActivity()).put("isStart", false)
        // The right bar button is shown here, and initData gives it the register label.
        rightText?.visibility = View.VISIBLE
    }

    override fun onDestroy() {
        // Written before super.onDestroy so the flag is back to true while the activity still has
        // its context.
        PreferenceHelper.getInstance(mBaseActivity()).put("isStart", true)
        super.onDestroy()
    }

    override fun setListener(){
        backLayout?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        // Opens registration without finishing, so pressing back there returns to this login
        // screen.
        rightLayout?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                startActivity(Intent(mBaseActivity(), RegisterActivity::class.java))
            }
        })
        pwdLoginBtn?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                setLoginTypeState("pwd")
            }
        })
        codeLoginBtn?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                setLoginTypeState("code")
            }
        })
        showPwdLayout?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Flips the flag first and then reapplies the whole visual state from it, keeping
                // the icon and the input mode in step.
                getIsShow = !getIsShow
                setShowPwdState(getIsShow)
            }
        })
        getCodeBtn?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Only emptiness is checked; the field's hint doubles as the error toast, so
                // changing the hint text changes the message.
                if (TextUtils.isEmpty(inputPhoneNumber?.text)) {
                    ToastHelper.shortToast(mBaseActivity(), inputPhoneNumber?.hint)
                    return
                }
                requestSend("${inputPhoneNumber?.text}")
            }
        })
        loginBtn?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Checks run in a fixed order (terms box, phone, then the field for the current
                // mode); the first failure shows a toast and stops, so no request is sent.
                if (!checkBox.isChecked) {
                    ToastHelper.shortToast(mBaseActivity(), "您需要阅读并同意服务条款。")
                    return
                }
                if (TextUtils.isEmpty(inputPhoneNumber?.text)) {
                    ToastHelper.shortToast(mBaseActivity(), inputPhoneNumber?.hint)
                    return
                }
                // For example, in "pwd" mode a tap posts account and password; in "code" mode it
                // posts mobile and captcha instead.
                if ("pwd" == getLoginType) {
                    if (TextUtils.isEmpty(inputPwdView?.text)) {
                        ToastHelper.shortToast(mBaseActivity(), inputPwdView?.hint)
                        return
                    }
                    requestLogin("${inputPhoneNumber?.text}", "${inputPwdView?.text}")
                } else {
                    if (TextUtils.isEmpty(inputCodeView?.text)) {
                        ToastHelper.shortToast(mBaseActivity(), inputCodeView?.hint)
                        return
                    }
                    requestMobileLogin("${inputPhoneNumber?.text}", "${inputCodeView?.text}")
                }
            }
        })
        // The whole row toggles the box, so tapping its label works as well as tapping the box
        // itself.
        checkBoxLayout?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                checkBox?.setChecked(!checkBox.isChecked)
            }
        })
        agreementText?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Opens the user agreement page under home_url with an empty title.
                TelroZoHelper.openWebView(mBaseActivity(), "", getString(R.string.home_url)+"appview/useragreement")
            }
        })
        weChatLoginBtn?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Only status 1 from the WeChat callback continues to a server login; any other
                // status ends silently with no toast.
                WXEntryActivity.weChatBind(mBaseActivity(), getString(R.string.wx_appid), object : WeChatCallback {
                    // Authorization code from WeChat is exchanged for a login on the server
                    override fun back(status: Int, code: String) {
                        if (1 == status) requestWxLogin(code)
                    }
                })
            }
        })
    }

    // Missing or empty extras leave the field defaults in place. The last two calls reset the
    // form, so every opening starts on the password tab with the password hidden.
    override fun initData(){
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))) {
            getShowBack = intent.getStringExtra("showBack")
        }
        if ("show" == getShowBack) {
            backLayout?.visibility = View.VISIBLE
        } else {
            backLayout?.visibility = View.GONE
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            getTitle = intent.getStringExtra("title")
        }
        centerText?.text = getTitle
        rightText?.text = "注册"
        if (!TextUtils.isEmpty(intent.getStringExtra("from"))) {
            getFrom = intent.getStringExtra("from")
        }
        setLoginTypeState("pwd")
        setShowPwdState(getIsShow)
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_login
    }

    // The active tab is drawn black at 18 and the other gray at 15. Exactly one of pwdLayout and
    // codeLayout is visible, matching the mode the login button reads.
    private fun setLoginTypeState(type: String) {
        getLoginType = type
        if ("pwd" == type) {
            pwdLoginBtn?.setTextColor(ColorHelper.getColor(mBaseActivity(), R.color.black_3))
            pwdLoginBtn?.textSize = 18f
            codeLoginBtn?.setTextColor(ColorHelper.getColor(mBaseActivity(), R.color.gray_9))
            codeLoginBtn?.textSize = 15f
            pwdLayout?.visibility = View.VISIBLE
            codeLayout?.visibility = View.GONE
        } else {
            pwdLoginBtn?.setTextColor(ColorHelper.getColor(mBaseActivity(), R.color.gray_9))
            pwdLoginBtn?.textSize = 15f
            codeLoginBtn?.setTextColor(ColorHelper.getColor(mBaseActivity(), R.color.black_3))
            codeLoginBtn?.textSize = 18f
            pwdLayout?.visibility = View.GONE
            codeLayout?.visibility = View.VISIBLE
        }
    }

    // Swaps the icon and the transformation method together; on a non-empty password the caret is
    // then put back at the end of the text.
    private fun setShowPwdState(isShow: Boolean) {
        if (isShow) {
            showPwdImage?.setBackgroundResource(R.mipmap.show_pwd_image)
            //设置密码显示
            inputPwdView?.transformationMethod = HideReturnsTransformationMethod.getInstance()
        } else {
            showPwdImage?.setBackgroundResource(R.mipmap.close_pwd_image)
            //设置密码隐藏
            inputPwdView?.transformationMethod = PasswordTransformationMethod.getInstance()
        }
        if (!TextUtils.isEmpty(inputPwdView?.text)) {
            inputPwdView?.setSelection(inputPwdView?.text!!.length)
        }
    }

    // The progress dialog is shown before the post and cancelled first in the callback, whatever
    // the outcome. The typed password is stored on success, and the screen stays open until
    // requestBind succeeds.
    private fun requestLogin(account: String, password: String) {
        ProgressDialogHelper.showProgressDialog(mBaseActivity(), "")
        val params: HashMap<String, String> = HashMap<String, String>()
        params.put("account", account)
        params.put("password", password)
        HttpHelper.post(mBaseActivity(), getString(R.string.home_url)+"api/user/login", params, LoginBean::class.java, object : INetListenner<IBaseModel> {
            override fun onResult(model: IBaseModel?) {
                // The listener's model is cast straight to HttpResult, and on 200 its data is cast
                // to LoginBean, the class passed to post.
                val result: HttpResult<*> = model as HttpResult<*>
                ProgressDialogHelper.cancelProgressDialog()
                when (result.errcode) {
                    200 -> {
                        val loginBean = result.data as LoginBean
                        PreferenceHelper.getInstance(mBaseActivity()).setAccount(account)
                        PreferenceHelper.getInstance(mBaseActivity()).setPassword(password)
                        PreferenceHelper.getInstance(mBaseActivity()).setToken(loginBean.userinfo.token)
                        // The raw response text, not just the parsed bean, is saved as the user
                        // info.
                        PreferenceHelper.getInstance(mBaseActivity()).setUserInfo(result.text)
                        when (getFrom) {
                            "main" -> {
                                val intent = Intent()
                                setResult(Activity.RESULT_OK, intent)
                            }
                            "http" -> {
                            }
                        }
                        // The push ID from JPush goes to the server; shop_id is only carried along
                        // for the alias set after the bind succeeds.
                        requestBind(JPushInterface.getRegistrationID(mBaseActivity()), loginBean.userinfo.shop_id)
                    }
                    else ->
                        ToastHelper.shortToast(mBaseActivity(), result.errmsg)
                }
            }
        })
    }

    // Event "mobilelogin" marks the SMS for code login. errmsg is toasted on every reply, and only
    // a 200 reply starts the countdown on the get-code button: 60000 ms in 1000 ms steps, which is
    // 60 ticks.
    private fun requestSend(mobile: String) {
        ProgressDialogHelper.showProgressDialog(mBaseActivity(), "")
        val params: HashMap<String, String> = HashMap<String, String>()
        params.put("mobile", mobile)
        params.put("event", "mobilelogin")
        HttpHelper.post(mBaseActivity(), getString(R.string.home_url)+"api/sms/send", params, SendBean::class.java, object : INetListenner<IBaseModel> {
            override fun onResult(model: IBaseModel?) {
                val result: HttpResult<*> = model as HttpResult<*>
                ProgressDialogHelper.cancelProgressDialog()
                ToastHelper.shortToast(mBaseActivity(), result.errmsg)
                when (result.errcode) {
                    200 -> //发送成功
                        CountDownTimerUtils(getCodeBtn, 60000, 1000).start()
                }
            }
        })
    }

    // Same flow as requestLogin, but the mobile number is stored as the account and the stored
    // password comes from the server's userinfo rather than from input.
    private fun requestMobileLogin(mobile: String, captcha: String) {
        ProgressDialogHelper.showProgressDialog(mBaseActivity(), "")
        val params: HashMap<String, String> = HashMap<String, String>()
        params.put("mobile", mobile)
        params.put("captcha", captcha)
        HttpHelper.post(mBaseActivity(), getString(R.string.home_url)+"api/user/mobilelogin", params, LoginBean::class.java, object : INetListenner<IBaseModel> {
            override fun onResult(model: IBaseModel?) {
                val result: HttpResult<*> = model as HttpResult<*>
                ProgressDialogHelper.cancelProgressDialog()
                when (result.errcode) {
                    200 -> {
                        val loginBean = result.data as LoginBean
                        PreferenceHelper.getInstance(mBaseActivity()).setAccount(mobile)
                        PreferenceHelper.getInstance(mBaseActivity()).setPassword(loginBean.userinfo.password)
                        PreferenceHelper.getInstance(mBaseActivity()).setToken(loginBean.userinfo.token)
                        PreferenceHelper.getInstance(mBaseActivity()).setUserInfo(result.text)
                        when (getFrom) {
                            "main" -> {
                                val intent = Intent()
                                setResult(Activity.RESULT_OK, intent)
                            }
                            "http" -> {
                            }
                        }
                        requestBind(JPushInterface.getRegistrationID(mBaseActivity()), loginBean.userinfo.shop_id)
                    }
                    else ->
                        ToastHelper.shortToast(mBaseActivity(), result.errmsg)
                }
            }
        })
    }

    // Only registration_id is sent. On any errcode other than 200, the errmsg toast is the only
    // feedback and the screen stays open, although the login data is already stored.
    private fun requestBind(registration_id: String, shop_id: String) {
        ProgressDialogHelper.showProgressDialog(mBaseActivity(), "")
        val params: HashMap<String, String> = HashMap<String, String>()
        params.put("registration_id", registration_id)
        HttpHelper.post(mBaseActivity(), getString(R.string.home_url)+"api/push/bind", params, PushBindBean::class.java, object : INetListenner<IBaseModel> {
            override fun onResult(model: IBaseModel?) {
                val result: HttpResult<*> = model as HttpResult<*>
                ProgressDialogHelper.cancelProgressDialog()
                ToastHelper.shortToast(mBaseActivity(), result.errmsg)
                when (result.errcode) {
                    200 -> {
                        // Ties push messages to the shop id, using 1 as the sequence number.
                        JPushInterface.setAlias(mBaseActivity(), 1, shop_id)
                        // Any exception from refreshing PersonalCenterActivity is printed and
                        // ignored, so finish below still runs.
                        try {
                            PersonalCenterActivity.mActivity.refreshData()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        finish()
                    }
                }
            }
        })
    }

    // Takes the authorization code from the WeChat callback. On 200 the server's username becomes
    // the account and no password is stored.
    fun requestWxLogin(code: String) {
        ProgressDialogHelper.showProgressDialog(mBaseActivity(), "")
        val params: HashMap<String, String> = HashMap<String, String>()
        params.put("code", code)
        HttpHelper.post(mBaseActivity(), getString(R.string.home_url)+"api/user/wxlogin", params, LoginBean::class.java, object : INetListenner<IBaseModel> {
            override fun onResult(model: IBaseModel?) {
                val result: HttpResult<*> = model as HttpResult<*>
                ProgressDialogHelper.cancelProgressDialog()
                when (result.errcode) {
                    200 -> {
                        val loginBean: LoginBean = result.data as LoginBean
                        PreferenceHelper.getInstance(mBaseActivity()).setAccount(loginBean.userinfo.username)
                        PreferenceHelper.getInstance(mBaseActivity()).setToken(loginBean.userinfo.token)
                        PreferenceHelper.getInstance(mBaseActivity()).setUserInfo(result.text)
                        if ("main" == getFrom) setResult(Activity.RESULT_OK, Intent())
                        requestBind(JPushInterface.getRegistrationID(mBaseActivity()), loginBean.userinfo.shop_id)
                    }
                    // The same WeChat code is passed on as "authToken", and request code 1 is
                    // matched in onActivityResult.
                    30101 -> {
                        val intent = Intent(mBaseActivity(), BindPhoneInvitationCodeActivity::class.java)
                        intent.putExtra("authToken", code)
                        startActivityForResult(intent, 1)
                    }
                    else ->
                        ToastHelper.shortToast(mBaseActivity(), result.errmsg)
                }
            }
        })
    }

    // Only request 1 returning RESULT_OK with non-null data closes this screen; a cancel, or OK
    // without data, leaves the user on the login form.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            1 ->
                when (resultCode) {
                    Activity.RESULT_OK -> if (data != null) finish()
                }
        }
    }

}
