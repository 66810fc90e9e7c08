/*
 * Drives a phone-credit top-up screen: it loads purchasable items from the server into a
 * three-column grid, keeps exactly one item selected, and on confirm opens a bottom payment dialog
 * offering Alipay and/or WeChat Pay according to stored preference flags. The chosen item id and
 * payment type are posted to the pay endpoint, and the response feeds either the WeChat helper or
 * the Alipay SDK. Alipay runs off the main thread and reports back through a Handler, which
 * finishes the activity on success. Selection state lives in getId, getMoney and getPayType,
 * shared by the grid click handler, the dialog and the request callbacks, so an item must be
 * selected before the dialog opens and a pay type set before the pay request is sent.
 */
package com.elvevo.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.alipay.sdk.app.PayTask
import com.base.BaseActivity
import com.call.mengdou.wxapi.WXPayEntryActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.http.HttpHelper
import com.http.HttpResult
import com.http.IBaseModel
import com.http.INetListenner
import com.jiameng.lib.custom.CustomDialog
import com.ntsshop.taobaoke.R
import com.pay.bean.CommonPaybean
import com.pay.utils.WeChatCallback
import com.elvevo.adapter.PhoneBillRechargeListAdapter
import com.elvevo.bean.PhoneBillRechargeItemsIndexBean
import com.elvevo.bean.PhoneBillRechargeListBean
import com.utils.ColorHelper
import com.utils.PayResult
import com.utils.PreferenceHelper
import com.utils.ProgressDialogHelper
import com.utils.ToastHelper

import java.util.ArrayList
import java.util.HashMap

class PhoneBillRechargeActivity : BaseActivity() {


    /**
     * Created during field initialisation on the main thread, so the no-argument Handler binds to
     * the main Looper and handleMessage can toast and finish after a background pay result.
     */
    @SuppressLint("HandlerLeak")
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when {
                // Only what 100, the code set by aliPay, is handled; other messages are ignored.
                msg.what == 100 -> {
                    try {
                        @Suppress("UNCHECKED_CAST")
                        val map = msg.obj as Map<String, String>
                        val payResult = PayResult(map)
                        val resultStatus = payResult.resultStatus
// 判断resultStatus 为9000则代表支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {
                            ToastHelper.shortToast(mBaseActivity(), "支付成功")
                            // The screen closes only on success; any other status keeps it open so
                            // the user can retry.
                            finish()
                        } else {
                            ToastHelper.shortToast(mBaseActivity(), "支付失败")
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }


    private var aliPayImage: ImageView? = null
    private var aliPayLayout: RelativeLayout? = null
    private var weChatPayImage: ImageView? = null
    private var weChatPayLayout: RelativeLayout? = null
    private var commonPayDialog: CustomDialog? = null
    private var payBtn: TextView? = null

    /**
     * Defaults, replaced in initData when the matching intent extras are non-empty.
     */
    private var getShowBack = "show"
    private var getTitle = "话费充值"

    /**
     * This same list object is passed to the adapter and later cleared and refilled in place
     * rather than replaced.
     */
    private var dataList = ArrayList<PhoneBillRechargeListBean>()
    private var mAdapter: PhoneBillRechargeListAdapter? = null

    /**
     * Id and price of the selected item; they stay empty until an item list arrives, and the
     * confirm button does nothing while getId is empty.
     */
    private var getId = ""
    private var getMoney = ""
    /**
     * Current payment channel: "alipay", "wechat", or "" when no channel is available; written
     * only through setPayState.
     */
    private var getPayType = "alipay"

    /**
     * Selects the WeChat branch in requestPay: true calls the WeChat pay helper, false only toasts
     * the server message and finishes.
     */
    private var isOnLinePay = true

    override fun initView() {
        // Publishes this instance through the companion object; each new instance overwrites the
        // previous one.
        mActivity = this
        findViewById<TextView>(R.id.rightText)?.visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = GridLayoutManager(mBaseActivity(), 3)

    }

    override fun setListener() {
        findViewById<LinearLayout>(R.id.backLayout)?.setOnClickListener {
            finish()
        }
        findViewById<LinearLayout>(R.id.rightLayout)?.setOnClickListener {
            startActivity(Intent(mBaseActivity(), PhoneBillRechargeRecordActivity::class.java))
        }
        findViewById<TextView>(R.id.confirmBtn)?.setOnClickListener {
            // The dialog opens only after an item is selected, either preselected by
            // requestItemsIndex or tapped by the user.
            if (!TextUtils.isEmpty(getId)) {
                commonPayDialog(mBaseActivity(), getMoney)
            }
        }

    }

    override fun initData() {
        // Any showBack value other than "show" hides the back button.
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
        findViewById<TextView>(R.id.rightText)?.text = "充值记录"

        // The adapter is attached before the request, so the response's notifyDataSetChanged
        // reaches the grid.
        initAdapter()

        findViewById<TextView>(R.id.userPhoneNumber)?.apply {
            // The !! throws NullPointerException if getInstance returns null.
            val instance = PreferenceHelper.getInstance(mBaseActivity())!!
            text = instance.getAccount()
        }

        requestItemsIndex()

    }

    private fun initAdapter() {
        mAdapter = PhoneBillRechargeListAdapter(dataList)
        findViewById<RecyclerView>(R.id.recyclerView)?.adapter = mAdapter
        // Single-select: walks every item, checks only the tapped position and copies its id and
        // price; e.g. tapping position 2 of three items unchecks items 0 and 1 and sets getId to
        // item 2's id.
        mAdapter?.setOnItemClickListener { _: BaseQuickAdapter<Any, BaseViewHolder>, _: View, position: Int ->
            for (i in 0 until dataList.size) {
                if (i == position) {
                    dataList[i].isChecked = true
                    getId = dataList[i].id
                    getMoney = dataList[i].price
                } else {
                    dataList[i].isChecked = false
                }
            }
            mAdapter?.notifyDataSetChanged()
        }
    }

    private fun requestItemsIndex() {
        ProgressDialogHelper.showProgressDialog(mBaseActivity(), "")
        val params = HashMap<String, String>()
        HttpHelper.post(mBaseActivity(),
                getString(com.call.mengdou.R.string.home_url) + "api/phonepay/itemsindex",
                params, PhoneBillRechargeItemsIndexBean::class.java, object : INetListenner<IBaseModel> {
            override fun onResult(model: IBaseModel) {
                val httpResult = model as HttpResult<*>
                // The progress dialog is cancelled before the errcode check, so it closes on both
                // success and error responses.
                ProgressDialogHelper.cancelProgressDialog()
                if (httpResult.errcode == 200) {
                    val mBean = httpResult.data as PhoneBillRechargeItemsIndexBean
                    findViewById<TextView>(R.id.tipText)?.apply { text = mBean.tip }

                    val data = mBean.data
                    // An empty list leaves dataList and the selection untouched; on the first load
                    // the grid then stays empty and getId stays "".
                    if (data.isNotEmpty()) {
                        dataList.clear()
                        dataList.addAll(mBean.data)

                        // Preselects the first item so confirm works without a tap.
                        for (i in 0 until dataList.size) {
                            if (i == 0) {
                                dataList[i].isChecked = true
                                getId = dataList[i].id
                                getMoney = dataList[i].price
                            } else {
                                dataList[i].isChecked = false
                            }
                        }
                    }
                    mAdapter?.notifyDataSetChanged()
                } else {
                    ToastHelper.shortToast(mBaseActivity(), httpResult.errmsg)
                }
            }

        })
    }


    private fun commonPayDialog(context: Context, money: String?) {
        // A new dialog is built on every confirm tap and the view fields are re-fetched from it;
        // they must be assigned before setPayState below, which updates these images.
        commonPayDialog = CustomDialog(context, com.call.mengdou.R.layout.dialog_common_pay)
        commonPayDialog?.setGravity(Gravity.BOTTOM)
        commonPayDialog?.show()
        commonPayDialog?.setText(com.call.mengdou.R.id.moneyText, "¥$money")
        aliPayLayout = commonPayDialog?.getView<View>(com.call.mengdou.R.id.aliPayLayout) as RelativeLayout
        aliPayImage = commonPayDialog?.getView<View>(com.call.mengdou.R.id.aliPayImage) as ImageView
        weChatPayLayout = commonPayDialog?.getView<View>(com.call.mengdou.R.id.weChatPayLayout) as RelativeLayout
        weChatPayImage = commonPayDialog?.getView<View>(com.call.mengdou.R.id.weChatPayImage) as ImageView

        // Both flags default to "1" when unset. Only "1"/"0" pairs pick a channel: alipayOpen "0"
        // with wxpayOpen "1" preselects WeChat and hides Alipay, while any other value, such as
        // "2", falls through to the last branch, hiding both options and clearing getPayType.
        val getAlipayOpen = PreferenceHelper.getInstance(context).getString("alipayOpen", "1")
        val getWxpayOpen = PreferenceHelper.getInstance(context).getString("wxpayOpen", "1")
        if ("1" == getAlipayOpen && "1" == getWxpayOpen) {
            setPayState("alipay")
            aliPayLayout?.visibility = View.VISIBLE
            weChatPayLayout?.visibility = View.VISIBLE
        } else if ("1" == getAlipayOpen && "0" == getWxpayOpen) {
            setPayState("alipay")
            aliPayLayout?.visibility = View.VISIBLE
            weChatPayLayout?.visibility = View.GONE
        } else if ("0" == getAlipayOpen && "1" == getWxpayOpen) {
            setPayState("wechat")
            aliPayLayout?.visibility = View.GONE
            weChatPayLayout?.visibility = View.VISIBLE
        } else {
            setPayState("")
            aliPayLayout?.visibility = View.GONE
            weChatPayLayout?.visibility = View.GONE
            ToastHelper.shortToast(context, "请后台配置支付通道选项")
        }
        aliPayLayout?.setOnClickListener {
            setPayState("alipay")
        }
        weChatPayLayout?.setOnClickListener {
            setPayState("wechat")
        }
        payBtn = commonPayDialog?.getView<View>(com.call.mengdou.R.id.payBtn) as TextView
        payBtn?.text = "立即支付"
        payBtn?.setBackgroundResource(com.call.mengdou.R.mipmap.btn_bg)
        payBtn?.setTextColor(ColorHelper.getColor(mBaseActivity(), com.call.mengdou.R.color.white))

        commonPayDialog?.setOnItemClickListener(com.call.mengdou.R.id.payBtn) {
            commonPayDialog?.dismiss()
            // With no channel selected getPayType is "", so the pay button only closes the dialog.
            if (!TextUtils.isEmpty(getPayType)) {
                requestPay(getId, getPayType)
            }
        }
        commonPayDialog?.setOnItemClickListener(com.call.mengdou.R.id.cancelBtn) {
            commonPayDialog?.dismiss()
        }
    }

    private fun setPayState(type: String) {
        // The chosen type becomes getPayType and the two checkmark images are swapped; an
        // unrecognised type yields "" and leaves both images unchanged.
        getPayType = when (type) {
            "alipay" -> {
                aliPayImage?.setBackgroundResource(com.call.mengdou.R.mipmap.pay_image_checked)
                weChatPayImage?.setBackgroundResource(com.call.mengdou.R.mipmap.pay_image_normal)
                "alipay"
            }
            "wechat" -> {
                aliPayImage?.setBackgroundResource(com.call.mengdou.R.mipmap.pay_image_normal)
                weChatPayImage?.setBackgroundResource(com.call.mengdou.R.mipmap.pay_image_checked)
                "wechat"
            }
            else -> {
                ""
            }
        }
    }

    private fun requestPay(orderId: String, payType: String) {
        ProgressDialogHelper.showProgressDialog(mBaseActivity(), "")
        val params = HashMap<String, String>()
        // The request carries the selected item's id and the channel name.
        params["id"] = orderId
        params["payType"] = payType
        HttpHelper.post(mBaseActivity(),
                getString(com.call.mengdou.R.string.home_url) + "api/phonepay/itemspay",
                params, CommonPaybean::class.java, object : INetListenner<IBaseModel> {
            override fun onResult(model: IBaseModel) {
                val httpResult = model as HttpResult<*>
                ProgressDialogHelper.cancelProgressDialog()
                if (httpResult.errcode == 200) {
                    val mBean = httpResult.data as CommonPaybean
                    // Reads the getPayType field at response time rather than the payType
                    // argument.
                    if ("wechat" == getPayType) {
                        if (isOnLinePay) {
                            WXPayEntryActivity.weChatPay(mBaseActivity(), getString(com.call.mengdou.R.string.wx_appid), mBean.wx_pay_data, object : WeChatCallback {
                                override fun back(code: Int, msg: String) {
                                    // Only code 0 closes the screen; any other WeChat result
                                    // leaves it open.
                                    if (code == 0) {
                                        finish()
                                    }
                                }
                            })
                        } else {
                            ToastHelper.shortToast(mBaseActivity(), httpResult.errmsg)
                            finish()
                        }
                    } else {
                        // Any type other than "wechat" takes the Alipay path, using the pay string
                        // from the response.
                        aliPay(mBean.ali_pay_data.paystr, mBaseActivity())
                    }
                } else {
                    ToastHelper.shortToast(mBaseActivity(), httpResult.errmsg)
                }
            }

        })
    }

    companion object {
        /**
         * Set in initView; because it is lateinit, reading it before any instance has run initView
         * throws UninitializedPropertyAccessException.
         */
        lateinit var mActivity: PhoneBillRechargeActivity
    }

    // Runs the Alipay SDK call on a worker thread and posts the result to mHandler
    internal fun aliPay(payData: String, activity: Activity) {
        val payRunnable = Runnable {
            val alipay = PayTask(activity)
            // payV2 blocks until the Alipay flow returns and yields a Map<String, String>; passing
            // true asks the SDK to show its own loading indicator.
            val result = alipay.payV2(payData, true)
            val msg = Message()
            // 100 is the only what value mHandler acts on.
            msg.what = 100
            msg.obj = result
            mHandler.sendMessage(msg)
        }
        val payThread = Thread(payRunnable)
        payThread.start()
    }


    /**
     * The layout and dialog resources come from the com.call.mengdou R class, while the view IDs
     * looked up with findViewById come from the imported com.ntsshop.taobaoke R.
     */
    override fun getLayoutResource(): Int {
        return com.call.mengdou.R.layout.activity_phone_bill_recharge
    }
}
