/*
 * Shows the signed-in user's account details and sends taps to screens for real-name verification,
 * Alipay binding, phone binding and password change; WeChat binding is done in place. The
 * BaseActivity overrides supply the layout, record the instance, wire the rows and, in initData,
 * read the intent extras, fill the verification label from cached preferences and call
 * requestCashInfo. When the screen is shown again, onRestart refreshes the cached login data
 * through DataRefreshHelper, redraws the same label and reloads the cash info. This lets changes
 * made on the other screens show up here. Network replies arrive in INetListenner callbacks, which
 * cast the result to HttpResult and treat errcode 200 as success.
 */
package com.beltara.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.base.BaseActivity
import com.http.HttpHelper
import com.http.HttpResult
import com.http.IBaseModel
import com.http.INetListenner
import com.login.bean.LoginBean
import com.ntsshop.taobaoke.R
import com.beltara.bean.BindWeChatBean
import com.beltara.bean.CashInfoBean
import com.pay.utils.WeChatCallback
import com.call.mengdou.wxapi.WXEntryActivity
import com.utils.DataRefreshBack
import com.utils.DataRefreshHelper
import com.utils.PreferenceHelper
import com.utils.ProgressDialogHelper
import com.utils.ToastHelper

import java.util.HashMap

/**
 * 账号资料页面
 */
class UserInfoActivity : BaseActivity() {


    companion object {
        /**
         * Holds the most recently created instance, set in initView. Reading it before any
         * instance has run initView throws UninitializedPropertyAccessException, because the
         * property is lateinit.
         */
        lateinit var mActivity: UserInfoActivity
    }

    /**
     * Default for the showBack extra. initData shows the back row only when the value equals
     * "show", so an extra such as "hide" sets the row to GONE.
     */
    private var getShowBack: String = "show"
    /**
     * Default title, replaced by any non-empty title extra and then shown in centerText.
     */
    private var getTitle = "账号资料"


    override fun getLayoutResource(): Int {
        return com.call.mengdou.R.layout.activity_user_info
    }

    override fun initView() {
        mActivity = this
    }

    override fun setListener() {
        val backLayout: LinearLayout? = findViewById(R.id.backLayout)
        backLayout?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        val nameAuthenticationLayout: RelativeLayout? = findViewById(R.id.nameAuthenticationLayout)
        nameAuthenticationLayout?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(mBaseActivity(), NameAuthenticationActivity::class.java)
                startActivity(intent)
            }
        })

        val aliPayBindLayout: RelativeLayout? = findViewById(R.id.aliPayBindLayout)
        aliPayBindLayout?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(mBaseActivity(), BindAliPayActivity::class.java)
                startActivity(intent)
            }
        })

        val weChatBindLayout: RelativeLayout? = findViewById(R.id.weChatBindLayout)
        weChatBindLayout?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Starts WeChat authorization with the app id from resources. Only resultCode 1 is
                // acted on: msg is passed as the code to requestBindWeChat, and any other result
                // is dropped without feedback.
                WXEntryActivity.weChatBind(mBaseActivity(), getString(com.call.mengdou.R.string.wx_appid), object : WeChatCallback {
                    override fun back(resultCode: Int, msg: String?) {
                        if (resultCode == 1) {
                            requestBindWeChat(msg!!)
                        }
                    }
                })
            }
        })

        val phoneBindLayout: RelativeLayout? = findViewById(R.id.phoneBindLayout)
        phoneBindLayout?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(mBaseActivity(), PhoneBindActivity::class.java)
                startActivity(intent)
            }
        })

        val pwdModifyLayout: RelativeLayout? = findViewById(R.id.pwdModifyLayout)
        pwdModifyLayout?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(mBaseActivity(), PwdModifyActivity::class.java)
                startActivity(intent)
            }
        })

        val confirmBtn:TextView? = findViewById(R.id.confirmBtn)
        confirmBtn?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

            }
        })
    }

    override fun initData() {
        // TextUtils.isEmpty treats null as empty, so a missing or blank extra keeps the default
        // value.
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))) {
            getShowBack = intent.getStringExtra("showBack")
        }
        if ("show" == getShowBack) {
            val backLayout: LinearLayout? = findViewById(R.id.backLayout)
            backLayout?.visibility = View.VISIBLE
        } else {
            val backLayout: LinearLayout? = findViewById(R.id.backLayout)
            backLayout?.visibility = View.GONE
        }

        // Same rule as showBack: a missing or empty title extra keeps the default.
        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            getTitle = intent.getStringExtra("title")
        }

        val centerText: TextView? = findViewById(R.id.centerText)
        centerText?.text = getTitle
        // When the cached userinfo is null, the label keeps its layout text. When is_real is
        // exactly "Y", it shows realname; any other value, including null, shows the verification
        // prompt.
        if (PreferenceHelper.getInstance(mBaseActivity()).userInfo.userinfo != null) {
            if ("Y"==PreferenceHelper.getInstance(mBaseActivity()).userInfo.userinfo.is_real){
                val nameAuthenticationText:TextView? = findViewById(R.id.nameAuthenticationText)
                nameAuthenticationText?.text = PreferenceHelper.getInstance(mBaseActivity()).userInfo.userinfo.realname
            }else{
                val nameAuthenticationText:TextView? = findViewById(R.id.nameAuthenticationText)
                nameAuthenticationText?.text = "请进行实名认证"
            }
        }

        requestCashInfo()
    }

    override fun onRestart() {
        super.onRestart()
        // Any exception raised while starting the refresh is printed and swallowed, so
        // requestCashInfo below still runs.
        try {
            DataRefreshHelper.dataRefresh(mBaseActivity(), false, object : DataRefreshBack {
                override fun back(resultCode: Int, msg: String, bean: LoginBean?) {
                    // Code 200 means the cached login data was refreshed, so the label is rebuilt
                    // from the same preference fields that initData uses. Any other code shows msg
                    // as a toast and leaves the label unchanged.
                    if (resultCode == 200) {
                        if (PreferenceHelper.getInstance(mBaseActivity()).userInfo.userinfo != null) {
                            if ("Y"==PreferenceHelper.getInstance(mBaseActivity()).userInfo.userinfo.is_real){
                                val nameAuthenticationText:TextView? = findViewById(R.id.nameAuthenticationText)
                                nameAuthenticationText?.text = PreferenceHelper.getInstance(mBaseActivity()).userInfo.userinfo.realname
                            }else{
                                val nameAuthenticationText:TextView? = findViewById(R.id.nameAuthenticationText)
                                nameAuthenticationText?.text = "请进行实名认证"
                            }
                        }
                    } else {
                        ToastHelper.shortToast(mBaseActivity(), msg)
                    }
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }

        requestCashInfo()
    }

    /**
     * 绑定微信
     */
    fun requestBindWeChat(code: String) {
        // The dialog opened here is closed in the callback whatever errcode the reply carries.
        ProgressDialogHelper.showProgressDialog(mBaseActivity(), "")
        val params: HashMap<String, String> = HashMap()
        params.put("code", code)
        HttpHelper.post(mBaseActivity(), getString(com.call.mengdou.R.string.home_url) + "api/user/bindwx", params, BindWeChatBean::class.java, object : INetListenner<IBaseModel> {
            override fun onResult(t: IBaseModel?) {
                var httpResult: HttpResult<*> = t as HttpResult<*>
                ProgressDialogHelper.cancelProgressDialog()
                // The server's errmsg is shown for success and failure alike.
                ToastHelper.shortToast(mBaseActivity(), httpResult.errmsg)

                // On success the screen closes instead of reloading the WeChat label; the new
                // binding appears when this screen is opened again.
                if (httpResult.errcode == 200) {
                    finish()
                }
            }
        })
    }


    @SuppressLint("SetTextI18n")
    private fun requestCashInfo() {
        // The request sends an empty parameter map.
        val params: HashMap<String, String> = HashMap()
        HttpHelper.post(mBaseActivity(), getString(com.call.mengdou.R.string.home_url) + "api/user/cashinfo", params, CashInfoBean::class.java, object : INetListenner<IBaseModel> {
            override fun onResult(t: IBaseModel?) {
                var httpResult: HttpResult<*> = t as HttpResult<*>
                // With errcode 200, data is cast to CashInfoBean. Each account row shows the bound
                // name only when its flag equals "1". For example, is_ali "1" shows ali_acct,
                // while "0" or null shows the bind prompt.
                if (httpResult.errcode == 200) {
                    val cashInfoBean: CashInfoBean = httpResult.data as CashInfoBean
                    if ("1" == cashInfoBean.is_ali) {
                        val aliPayBindText: TextView? = findViewById(R.id.aliPayBindText)
                        aliPayBindText?.text = cashInfoBean.ali_acct
                    } else {
                        val aliPayBindText: TextView? = findViewById(R.id.aliPayBindText)
                        aliPayBindText?.text = "请绑定支付宝"
                    }

                    // Same flag rule for WeChat: is_wx "1" shows wx_nickname, and anything else
                    // asks the user to bind.
                    if ("1" == cashInfoBean.is_wx) {
                        val weChatBindText: TextView? = findViewById(R.id.weChatBindText)
                        weChatBindText?.text = cashInfoBean.wx_nickname
                    } else {
                        val weChatBindText: TextView? = findViewById(R.id.weChatBindText)
                        weChatBindText?.text = "请绑定微信账户"
                    }

                } else {
                    // On failure both account labels keep whatever they showed before, and only
                    // the server message is shown.
                    ToastHelper.shortToast(mBaseActivity(), httpResult.errmsg)
                }
            }
        })
    }
}
