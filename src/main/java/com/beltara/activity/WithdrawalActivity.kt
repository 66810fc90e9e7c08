/*
 * Runs a withdrawal screen. It loads the user's balance, fee rate and bound Alipay/WeChat accounts
 * from the cash-info endpoint, lets the user pick a withdrawal method in a bottom sheet, checks
 * the typed amount against the balance as it changes, and posts the withdrawal. requestCashInfo
 * fills cashInfoBean, getBalance and getServiceCharge, which the text watcher and the method sheet
 * then read. The sheet, setPayState and the submit button all share getWithdrawType.
 * requestCashInfo runs from initData, again on onRestart, and after a successful WeChat bind, so
 * the screen refreshes whenever binding may have changed.
 */
package com.beltara.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.base.BaseActivity
import com.http.HttpHelper
import com.http.HttpResult
import com.http.IBaseModel
import com.http.INetListenner
import com.jiameng.lib.custom.CustomDialog
import com.ntsshop.taobaoke.R
import com.beltara.bean.BindWeChatBean
import com.beltara.bean.CashBean
import com.beltara.bean.CashInfoBean
import com.utils.ProgressDialogHelper
import com.utils.ToastHelper
import com.pay.utils.WeChatCallback
import com.call.mengdou.wxapi.WXEntryActivity

/**
 * Screen state lives in the fields below and is filled by network callbacks; views are looked up
 * with findViewById on each use, and safe calls skip any that are absent.
 */
@SuppressLint("SetTextI18n")
class WithdrawalActivity : BaseActivity() {
    /**
     * The last successful cash-info response. It stays null until the first one arrives, and the
     * method sheet then finds no flag equal to "0" or "1".
     */
    private var cashInfoBean: CashInfoBean? = null
    /**
     * Only the exact value "show" keeps the back button visible; a non-empty showBack extra
     * replaces the default.
     */
    private var getShowBack = "show"
    private var getTitle = "提现"
    /**
     * The balance as the server's string. It is empty until cash info loads, and parsing it then
     * throws inside the amount watcher, where the exception is caught.
     */
    private var getBalance = ""
    /**
     * The fee as a fraction of the amount, which is the server's withdraw_rate divided by 100.
     */
    private var getServiceCharge = 0.0
    /**
     * Becomes "alipay" or "wxpay" once cash info loads or the sheet opens, and is sent as
     * cash_type on submit, so it is still empty if the user submits before the first successful
     * load.
     */
    private var getWithdrawType = ""

    /**
     * The current method sheet and its views, replaced each time the sheet opens, so setPayState
     * acts on the most recent sheet.
     */
    private var commonPayDialog: CustomDialog? = null
    private var aliPayLayout: RelativeLayout? = null
    private var aliPayImage: ImageView? = null
    private var weChatPayLayout: RelativeLayout? = null
    private var weChatPayImage: ImageView? = null
    var promptCommonDialog: CustomDialog? = null

    companion object {
        /**
         * Set to the instance in initView, so it refers to the most recently created screen;
         * reading it before any screen is created throws.
         */
        lateinit var mActivity: WithdrawalActivity
    }

    override fun initView() {
        mActivity = this@WithdrawalActivity
        findViewById<TextView>(R.id.rightText)?.visibility = View.VISIBLE
    }

    override fun setListener() {
        findViewById<LinearLayout>(R.id.backLayout)?.setOnClickListener {
            finish()
        }//返回

        findViewById<LinearLayout>(R.id.rightLayout)?.setOnClickListener {
            startActivity(Intent(mBaseActivity(), WithdrawalDetailsActivity::class.java))
        }//提现明细

        findViewById<LinearLayout>(R.id.chooseWithdrawalTypeLayout)?.setOnClickListener {
            withdrawalTypeDialog(mBaseActivity())
        }//选择提现方式

        // Opens Alipay binding whichever method is selected.
        findViewById<LinearLayout>(R.id.withdrawalAccountNumberLayout)?.setOnClickListener {
            val intent = Intent(mBaseActivity(), BindAliPayActivity::class.java)
            startActivity(intent)
        }//提现账号

        findViewById<EditText>(R.id.inputMoney)?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Clearing the field below with setText("") calls this watcher again with empty
                // text, which this check skips, so the resets do not loop.
                if (s.isNotEmpty()) {
                    try {
                        val money = findViewById<EditText>(R.id.inputMoney)?.text.toString().toDouble()
                        // An amount is accepted only if it is greater than -1 and no more than the
                        // balance; for example, with balance "50", input 60 clears the field and
                        // shows a toast.
                        if (money > -1) {
                            if (money <= getBalance.toDouble()) {
                                // A negative rate from the server rejects every amount.
                                if (getServiceCharge >= 0) {
                                    val serviceCharge = getServiceCharge * money
                                    findViewById<TextView>(R.id.serviceChargeText)?.text = "-" + serviceCharge
                                    // The fee is deducted from the amount, e.g. withdraw_rate "5" gives
                                    // a rate of 0.05, and 100 shows "-5.0" and then "95.0".
                                    findViewById<TextView>(R.id.finalMoneyText)?.text = "" + (money - serviceCharge)
                                } else {
                                    ToastHelper.shortToast(mBaseActivity(), "手续费有误")
                                    findViewById<EditText>(R.id.inputMoney)?.setText("")
                                    findViewById<TextView>(R.id.serviceChargeText)?.text = "-0"
                                    findViewById<TextView>(R.id.finalMoneyText)?.text = "¥0"
                                }
                            } else {
                                ToastHelper.shortToast(mBaseActivity(), "您的可提现金额不足")
                                findViewById<EditText>(R.id.inputMoney)?.setText("")
                                findViewById<TextView>(R.id.serviceChargeText)?.text = "-0"
                                findViewById<TextView>(R.id.finalMoneyText)?.text = "¥0"
                            }
                        } else {
                            ToastHelper.shortToast(mBaseActivity(), "请输入正确提现金额")
                            findViewById<EditText>(R.id.inputMoney)?.setText("")
                            findViewById<TextView>(R.id.serviceChargeText)?.text = "-0"
                            findViewById<TextView>(R.id.finalMoneyText)?.text = "¥0"
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        })

        findViewById<TextView>(R.id.withdrawalBtn)?.setOnClickListener {
            // Only emptiness is checked here, since the watcher has already cleared amounts over
            // the balance; the text is sent as typed, along with the current method.
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.inputMoney)?.text)) {
                ToastHelper.shortToast(mBaseActivity(), findViewById<EditText>(R.id.inputMoney)?.hint ?: null)
            } else {
                requestCash(findViewById<EditText>(R.id.inputMoney)?.text.toString(), getWithdrawType)
            }
        }//提现
    }

    override fun initData() {
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))) {
            getShowBack = intent.getStringExtra("showBack")
        }
        if ("show" == getShowBack) {
            findViewById<LinearLayout>(R.id.backLayout)?.visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.backLayout)?.visibility = View.GONE
        }

        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            getTitle = intent.getStringExtra("title")
        }
        findViewById<TextView>(R.id.centerText)?.text = getTitle
        findViewById<TextView>(R.id.rightText)?.text = "提现明细"

        // These starting fee and net labels match the reset values the watcher uses.
        findViewById<TextView>(R.id.serviceChargeText)?.text = "-0"
        findViewById<TextView>(R.id.finalMoneyText)?.text = "¥0"

        // Cash info loads asynchronously, so until it returns, the balance and method state keep
        // their defaults.
        requestCashInfo()
    }

    //提现方式选择弹框
    private fun withdrawalTypeDialog(context: Context) {
        // The type the page shows; closing the sheet without confirming puts it back.
        val shownType = getWithdrawType
        commonPayDialog = CustomDialog(context, com.call.mengdou.R.layout.dialog_withdrawal_type)
        commonPayDialog?.setGravity(Gravity.BOTTOM)
        // Calling cancel() from the close button, or pressing back, restores the earlier type; the
        // confirm button uses dismiss(), which does not fire this listener, so the new selection
        // stays.
        commonPayDialog?.setOnCancelListener { getWithdrawType = shownType }
        commonPayDialog?.show()

        aliPayLayout = commonPayDialog?.getView(com.call.mengdou.R.id.aliPayLayout) as RelativeLayout
        aliPayImage = commonPayDialog?.getView(com.call.mengdou.R.id.aliPayImage) as ImageView

        weChatPayLayout = commonPayDialog?.getView(com.call.mengdou.R.id.weChatPayLayout) as RelativeLayout
        weChatPayImage = commonPayDialog?.getView(com.call.mengdou.R.id.weChatPayImage) as ImageView

        // A transfer flag of "0" hides that option; any other value, including null before cash
        // info loads, shows it.
        if ("0" == cashInfoBean?.is_alipay_transfer) {
            aliPayLayout?.visibility = View.GONE
        } else {
            aliPayLayout?.visibility = View.VISIBLE
        }

        if ("0" == cashInfoBean?.is_wxpay_transfer) {
            weChatPayLayout?.visibility = View.GONE
        } else {
            weChatPayLayout?.visibility = View.VISIBLE
        }

        // Preselects Alipay when its transfer flag is "1" and WeChat's is "0" or "1", and WeChat
        // when Alipay's is "0" and WeChat's is "1"; any other pair gives an empty string, so
        // Alipay "1" with WeChat null gives "".
        getWithdrawType = if ("1" == cashInfoBean?.is_alipay_transfer && "1" == cashInfoBean?.is_wxpay_transfer) {
            "alipay"
        } else if ("1" == cashInfoBean?.is_alipay_transfer && "0" == cashInfoBean?.is_wxpay_transfer) {
            "alipay"
        } else {
            if ("0" == cashInfoBean?.is_alipay_transfer) {
                if ("1" == cashInfoBean?.is_wxpay_transfer ?: null) {
                    "wxpay"
                } else {
                    ""
                }
            } else {
                ""
            }
        }
        // setPayState treats any value but "alipay" as WeChat, so an empty preselection marks
        // WeChat and stores "wxpay".
        setPayState(getWithdrawType)

        aliPayLayout?.setOnClickListener {
            setPayState("alipay")
        }
        weChatPayLayout?.setOnClickListener {
            setPayState("wxpay")
        }

        commonPayDialog?.setOnItemClickListener(com.call.mengdou.R.id.confirmBtn) {
            commonPayDialog?.dismiss()

            // getWithdrawType keeps the confirmed type either way, and only the labels wait until
            // the account is bound; any value other than "alipay" is handled as WeChat.
            if ("alipay" == getWithdrawType) {
                if ("0" == cashInfoBean?.is_ali) {
                    promptCommonDialog(mBaseActivity(), getWithdrawType, "未绑定支付宝，是否前去绑定")
                } else {
                    findViewById<TextView>(R.id.withdrawalTypeName)?.text = "支付宝提现"
                    findViewById<TextView>(R.id.withdrawalAccountNumber)?.text = if (cashInfoBean?.ali_acct != null) {
                        cashInfoBean?.ali_acct
                    } else {
                        ""
                    }
                }
            } else {
                if ("0" == cashInfoBean?.is_wx) {
                    promptCommonDialog(mBaseActivity(), getWithdrawType, "未绑定微信，是否前去绑定")
                } else {
                    findViewById<TextView>(R.id.withdrawalTypeName)?.text = "微信提现"
                    findViewById<TextView>(R.id.withdrawalAccountNumber)?.text = if (cashInfoBean?.wx_nickname != null) {
                        cashInfoBean?.wx_nickname
                    } else {
                        ""
                    }
                }
            }
        }//确定

        commonPayDialog?.setOnItemClickListener(com.call.mengdou.R.id.cancelBtn) {
            commonPayDialog?.cancel()
        }//关闭
    }

    private fun setPayState(type: String) {
        // Marks one option's image as checked and the other as normal, then writes the matching
        // type; every value except "alipay", including an empty string, selects WeChat.
        when (type) {
            "alipay" -> {
                aliPayImage?.setBackgroundResource(com.call.mengdou.R.mipmap.pay_image_checked)
                weChatPayImage?.setBackgroundResource(com.call.mengdou.R.mipmap.pay_image_normal)

                getWithdrawType = "alipay"
            }
            else -> {
                aliPayImage?.setBackgroundResource(com.call.mengdou.R.mipmap.pay_image_normal)
                weChatPayImage?.setBackgroundResource(com.call.mengdou.R.mipmap.pay_image_checked)

                getWithdrawType = "wxpay"
            }
        }
    }

    //返回页面时重新加载提现信息
    override fun onRestart() {
        super.onRestart()
        // Reloads the binding flags and balance when the user comes back from BindAliPayActivity
        // or the details screen started from here.
        requestCashInfo()
    }

    //提现信息
    @SuppressLint("SetTextI18n")
    private fun requestCashInfo() {
        // The callback closes this progress dialog for every response, success or not.
        ProgressDialogHelper.showProgressDialog(mBaseActivity(), "")
        // The request sends no parameters.
        val map: MutableMap<String, String> = HashMap()
        HttpHelper.post(mBaseActivity(), getString(com.call.mengdou.R.string.home_url) + "api/user/cashinfo", map, CashInfoBean::class.java, object : INetListenner<IBaseModel> {
            override fun onResult(model: IBaseModel?) {
                val httpResult = model as HttpResult<*>
                ProgressDialogHelper.cancelProgressDialog()

                // Only errcode 200 updates state; otherwise the server message is shown and the
                // earlier values stay.
                if (httpResult.errcode == 200) {
                    val data = httpResult.data as CashInfoBean
                    cashInfoBean = data
                    getBalance = data.money
                    findViewById<TextView>(R.id.balanceText)?.text = "¥$getBalance"

                    getServiceCharge = data.withdraw_rate.toDouble() / 100

                    // Chooses the default method by binding: Alipay if it is bound, else WeChat if
                    // it is bound, else Alipay, with labels asking the user to choose and bind.
                    if ("1" == cashInfoBean?.is_ali) {
                        findViewById<TextView>(R.id.withdrawalTypeName)?.text = "支付宝提现"
                        findViewById<TextView>(R.id.withdrawalAccountNumber)?.text = cashInfoBean?.ali_acct
                        getWithdrawType = "alipay"
                    } else if ("1" == cashInfoBean?.is_wx) {
                        findViewById<TextView>(R.id.withdrawalTypeName)?.text = "微信提现"
                        findViewById<TextView>(R.id.withdrawalAccountNumber)?.text = cashInfoBean?.wx_nickname
                        getWithdrawType = "wxpay"
                    } else {
                        findViewById<TextView>(R.id.withdrawalTypeName)?.text = "请选择提现方式"
                        findViewById<TextView>(R.id.withdrawalAccountNumber)?.text = "请绑定提现账号"
                        getWithdrawType = "alipay"
                    }
                } else {
                    ToastHelper.shortToast(mBaseActivity(), httpResult.errmsg)
                }
            }
        })
    }

    //提现
    private fun requestCash(money: String, cashType: String) {
        ProgressDialogHelper.showProgressDialog(mBaseActivity(), "")
        val map: MutableMap<String, String> = HashMap()
        // The raw field text is sent as money, and the fee shown on screen is not sent.
        map["money"] = money
        map["cash_type"] = cashType
        HttpHelper.post(mBaseActivity(), getString(com.call.mengdou.R.string.home_url) + "api/user/cash", map, CashBean::class.java, object : INetListenner<IBaseModel> {
            override fun onResult(model: IBaseModel?) {
                val httpResult = model as HttpResult<*>
                ProgressDialogHelper.cancelProgressDialog()

                // The server message is shown for success and failure alike, and only errcode 200
                // closes the screen.
                ToastHelper.shortToast(mBaseActivity(), httpResult.errmsg)
                if (httpResult.errcode == 200) {
                    finish()
                }
            }
        })
    }

    //绑定提示弹框
    private fun promptCommonDialog(context: Context, type: String, content: String) {
        // A new prompt is built on each call, and the field keeps only the latest.
        promptCommonDialog = CustomDialog(context, com.call.mengdou.R.layout.dialog_prompt_common)
        promptCommonDialog?.setGravity(Gravity.CENTER)
        promptCommonDialog?.show()

        (promptCommonDialog?.getView(com.call.mengdou.R.id.confirmBtn) as TextView).text = "去绑定"
        promptCommonDialog?.setText(com.call.mengdou.R.id.contentText, content)

        promptCommonDialog?.setOnItemClickListener(com.call.mengdou.R.id.cancelBtn) {
            promptCommonDialog?.dismiss()
        }

        promptCommonDialog?.setOnItemClickListener(com.call.mengdou.R.id.confirmBtn) {
            promptCommonDialog?.dismiss()
            // type is the method confirmed in the sheet; anything other than "alipay" goes to
            // WeChat authorization with the app id from resources.
            if ("alipay" == type) {
                val intent = Intent(mBaseActivity(), BindAliPayActivity::class.java)
                startActivity(intent)
            } else {
                WXEntryActivity.weChatBind(mBaseActivity(), getString(com.call.mengdou.R.string.wx_appid), object : WeChatCallback {
                    override fun back(status: Int, msg: String?) {
                        // Only status 1 continues, passing msg on as the authorization code; other
                        // statuses are ignored without feedback.
                        if (status == 1) {
                            requestBindWeChat(msg!!)
                        }
                    }
                })
            }
        }
    }

    //绑定微信请求
    internal fun requestBindWeChat(code: String) {
        ProgressDialogHelper.showProgressDialog(mBaseActivity(), "")
        val map: MutableMap<String, String> = HashMap()
        map["code"] = code
        HttpHelper.post(mBaseActivity(), getString(com.call.mengdou.R.string.home_url) + "api/user/bindwx", map, BindWeChatBean::class.java, object : INetListenner<IBaseModel> {
            override fun onResult(model: IBaseModel?) {
                val httpResult = model as HttpResult<*>
                ProgressDialogHelper.cancelProgressDialog()

                ToastHelper.shortToast(mBaseActivity(), httpResult.errmsg)
                if (httpResult.errcode == 200) {
                    requestCashInfo()
                }
            }
        })
    }

    /**
     * The layout comes from the com.call.mengdou resources, like the dialog layouts above.
     */
    override fun getLayoutResource(): Int {
        return com.call.mengdou.R.layout.activity_withdrawal
    }
}
