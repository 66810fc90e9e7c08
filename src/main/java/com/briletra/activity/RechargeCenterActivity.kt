/*
 * Runs a recharge screen with two tabs: a list of purchasable items loaded from the server, and a
 * form for a card number and password. A scan button reads a QR code and posts its text to the
 * server. Buying an item goes through createorder, then a bottom dialog where the user picks a pay
 * channel allowed by stored preference flags, then payorder, whose reply starts either the WeChat
 * entry activity or an Alipay PayTask on a worker thread. The checked item's id and price and the
 * chosen pay type are fields shared by the list click handler, the dialog and the request
 * callbacks, and successful card and payment paths close the screen with finish().
 */
package com.briletra.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.support.v7.widget.GridLayoutManager
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.alipay.sdk.app.PayTask
import com.base.BaseActivity
import com.call.mengdou.R
import com.call.mengdou.wxapi.WXPayEntryActivity
import com.hjq.permissions.OnPermission
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.http.HttpHelper
import com.http.HttpResult
import com.http.IBaseModel
import com.http.INetListenner
import com.jiameng.lib.custom.CustomDialog
import com.pay.bean.CommonPaybean
import com.pay.utils.WeChatCallback
import com.briletra.adapter.RechargeCenterAdapter
import com.briletra.bean.PrivilegeCardPayBean
import com.briletra.bean.PrivilegeCreateOrderBean
import com.briletra.bean.PrivilegePayItemBean
import com.briletra.bean.ScanCardBean
import com.utils.ColorHelper
import com.utils.LogHelper
import com.utils.PayResult
import com.utils.PreferenceHelper
import com.utils.ProgressDialogHelper
import com.utils.ToastHelper
import com.uuzuche.lib_zxing.activity.CaptureActivity
import com.uuzuche.lib_zxing.activity.CodeUtils
import kotlinx.android.synthetic.main.activity_recharge_center.*
import java.util.ArrayList
import java.util.HashMap

class RechargeCenterActivity : BaseActivity() {


    /**
     * initData replaces this only with a non-empty "showBack" extra, and any value other than
     * "show" hides the back button.
     */
    private var getShowBack = "show"
    /**
     * Used as the header text when the "title" extra is missing or empty.
     */
    private var getTitle = "充值中心"

    /**
     * The adapter holds this same list, so it is changed in place (clear, addAll, isChecked flags)
     * and the adapter is then told with notifyDataSetChanged.
     */
    private val dataList = ArrayList<PrivilegePayItemBean>()
    private var mAdapter: RechargeCenterAdapter? = null

    /**
     * Id and price of the checked item, set to the first item after loading and again on each row
     * click; both stay empty until requestPayItem gets a non-empty list.
     */
    private var getItemId = ""
    private var getPrice = ""

    /**
     * Sent as pay_type: "1" is the Alipay row, "0" the WeChat row, and "" means no channel, in
     * which case the pay button sends no request; setPayState overwrites it each time the dialog
     * is built.
     */
    private var getPayType = "1"
    /**
     * Public and not changed in this class; when false, a WeChat payorder reply only shows errmsg
     * and closes the screen without starting WeChat.
     */
    var isOnLinePay = true
    private var commonPayDialog: CustomDialog? = null


    /**
     * These views belong to the pay dialog and are reassigned each time commonPayDialog builds a
     * new one, so setPayState always works on the most recently built dialog.
     */
    private var aliPayLayout: RelativeLayout? = null
    private var weChatPayLayout: RelativeLayout? = null

    private var aliPayImage: ImageView? = null
    private var weChatPayImage: ImageView? = null

    private var payBtn: TextView? = null

     /**
      * The no-argument Handler binds to the looper of the thread that creates the activity, which
      * is the main thread, so the Alipay worker thread's message is handled where toasts and
      * finish() are allowed.
      */
     @SuppressLint("HandlerLeak")
     private val mHandler = object : Handler() {
         override fun handleMessage(msg: Message) {
             super.handleMessage(msg)
             when (msg.what) {
                 // 100 is the message code aliPay sends, with the payV2 result map as obj. Only
                 // resultStatus "9000" counts as success and closes the screen; any other status
                 // shows the failure toast and leaves the screen open, and a failed cast is only
                 // printed.
                 100 -> try {
                     @Suppress("UNCHECKED_CAST")
                     val payResult = PayResult(msg.obj as Map<String, String>)
                     val resultStatus = payResult.resultStatus
                     if (TextUtils.equals(resultStatus, "9000")) {
                         ToastHelper.shortToast(mBaseActivity(), "支付成功")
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

    companion object {

        /**
         * Set in initView, so it always points at the last instance to run initView; being
         * lateinit, reading it before any instance has done so throws.
         */
        @SuppressLint("StaticFieldLeak")
        lateinit var mActivity: RechargeCenterActivity
    }

    override fun initView() {
        RechargeCenterActivity.mActivity = this
        scanImage?.visibility = View.VISIBLE
        // A one-column grid lays the items out as a plain vertical list.
        recyclerView?.layoutManager = GridLayoutManager(mBaseActivity(), 1)
    }

    override fun setListener() {
        backLayout?.setOnClickListener {
            finish()
        }

        // The scanner opens only when all three permissions are granted (isAll); a partial grant
        // does nothing, and any denial shows a toast and opens the app's permission settings.
        rightLayout?.setOnClickListener {
            XXPermissions.with(this)
                .constantRequest()
                .permission(Permission.READ_EXTERNAL_STORAGE, Permission.WRITE_EXTERNAL_STORAGE, Permission.CAMERA)
                .request(object : OnPermission {
                    override fun hasPermission(granted: List<String>, isAll: Boolean) {
                        if (isAll) {
                            val intent = Intent(mBaseActivity(), CaptureActivity::class.java)
                            // Request code 1 is the value onActivityResult checks for.
                            startActivityForResult(intent, 1)
                        }
                    }

                    override fun noPermission(denied: List<String>, quick: Boolean) {
                        ToastHelper.shortToast(mBaseActivity(), "请打开权限后再使用")
                        XXPermissions.gotoPermissionSettings(mBaseActivity())
                    }
                })
        }

        tabLayoutOne?.setOnClickListener {
            setTabLayoutState(0)

        }

        tabLayoutTwo?.setOnClickListener {
            setTabLayoutState(1)
        }

        openBtn?.setOnClickListener {
            // Orders the item checked in the list, using the id stored by the list click handler
            // or by requestPayItem.
            requestCreateOrder(getItemId)
        }

        rechargeBtn?.setOnClickListener {

            // An empty field shows that field's own hint as the toast text and stops, so both
            // fields must be filled before requestCardPay runs.
            if (TextUtils.isEmpty(inputCardNumber?.text)) {
                ToastHelper.shortToast(mBaseActivity(), inputCardNumber?.hint)
                return@setOnClickListener
            }

            if (TextUtils.isEmpty(inputCardPwd?.text)) {
                ToastHelper.shortToast(mBaseActivity(), inputCardPwd?.hint)
                return@setOnClickListener
            }

            val cardNo = inputCardNumber?.text.toString()
            val cardPwd = inputCardPwd?.text.toString()

            requestCardPay(cardNo, cardPwd)
        }

    }


    override fun initData() {


        // Example: a missing extra keeps "show" and the back button visible, while "hide" hides
        // it.
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))) {
            getShowBack = intent.getStringExtra("showBack")!!
        }
        if ("show" == getShowBack) {
            backLayout?.visibility = View.VISIBLE
        } else {
            backLayout?.visibility = View.GONE
        }


        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            getTitle = intent.getStringExtra("title")!!
        }

        centerText?.text = getTitle

        // The adapter must be attached before requestPayItem starts, so that the callback's
        // notifyDataSetChanged reaches it.
        initAdapter()

        requestPayItem()

        // The screen opens on the card tab; the item list and openBtn stay hidden until
        // tabLayoutOne is tapped.
        setTabLayoutState(1)
    }


    /**
     * Position 0 shows the item list and openBtn, position 1 shows the card form; any other value
     * changes nothing.
     */
    private fun setTabLayoutState(position: Int) {
        when (position) {
            0 -> {
                tabLineOne?.visibility = View.VISIBLE
                tabLineTwo?.visibility = View.INVISIBLE

                recyclerView?.visibility = View.VISIBLE
                openBtn?.visibility = View.VISIBLE
                cardRechargeLayout?.visibility = View.GONE
            }
            1 -> {
                tabLineOne?.visibility = View.INVISIBLE
                tabLineTwo?.visibility = View.VISIBLE

                recyclerView?.visibility = View.GONE
                openBtn?.visibility = View.GONE
                cardRechargeLayout?.visibility = View.VISIBLE
            }
        }
    }

    private fun initAdapter() {
        mAdapter = RechargeCenterAdapter(dataList)
        recyclerView?.adapter = mAdapter
        // Single selection: the tapped row is checked and all others cleared, e.g. tapping
        // position 2 of three rows leaves flags false, false, true and copies that row's id and
        // price.
        mAdapter?.setOnItemClickListener { _, _, position ->

            for (j in dataList.indices) {
                if (j == position) {
                    dataList[j].isChecked = true
                    getItemId = dataList[j].id
                    getPrice = dataList[j].price
                } else {
                    dataList[j].isChecked = false
                }
            }
            mAdapter?.notifyDataSetChanged()

        }


    }


    /**
     * Sends no parameters. On errcode 200 with a non-empty list it replaces dataList and checks
     * the first item; an empty list leaves the old rows and selection as they were, and any other
     * errcode shows errmsg.
     */
    private fun requestPayItem() {
        ProgressDialogHelper.showProgressDialog(mBaseActivity(), "")
        val param = HashMap<String, String>()
        HttpHelper.post(mBaseActivity(), getString(R.string.home_url) + "api/privilege/payitem", param, PrivilegePayItemBean::class.java, object : INetListenner<IBaseModel> {
            override fun onResult(model: IBaseModel) {

                model as HttpResult<ArrayList<PrivilegePayItemBean>?>
                ProgressDialogHelper.cancelProgressDialog()
                if (model.errcode == 200) {
                    val data = model.data as ArrayList<PrivilegePayItemBean>
                    if (!data.isEmpty()) {


                        dataList.clear()
                        dataList.addAll(data)

                        for (i in dataList.indices) {
                            if (i == 0) {
                                dataList[i].isChecked = true
                                getItemId = dataList[i].id
                                getPrice = dataList[i].price
                            } else {
                                dataList[i].isChecked = false
                            }
                        }
                        mAdapter?.notifyDataSetChanged()

                    }
                } else {
                    ToastHelper.shortToast(mBaseActivity(), model.errmsg)
                }
            }
        })
    }


    /**
     * errmsg is shown whatever the outcome, and the screen closes only when errcode is 200.
     */
    private fun requestCardPay(cardNo: String, cardPassWord: String) {
        ProgressDialogHelper.showProgressDialog(mBaseActivity(), "")
        val param = HashMap<String, String>()
        param["card_no"] = cardNo
        param["card_password"] = cardPassWord
        HttpHelper.post(mBaseActivity(), getString(R.string.home_url) + "api/privilege/cardpay", param, PrivilegeCardPayBean::class.java, object : INetListenner<IBaseModel> {
            override fun onResult(model: IBaseModel) {

                model as HttpResult<PrivilegeCardPayBean?>
                ProgressDialogHelper.cancelProgressDialog()
                ToastHelper.shortToast(mBaseActivity(), model.errmsg)

                if (model.errcode == 200) {
                    finish()
                }
            }
        })
    }


    /**
     * On success the order_id from the reply goes to the pay dialog; on failure only errmsg is
     * shown and no dialog opens.
     */
    private fun requestCreateOrder(itemId: String) {
        ProgressDialogHelper.showProgressDialog(mBaseActivity(), "")
        val param = HashMap<String, String>()
        param["item_id"] = itemId
        HttpHelper.post(mBaseActivity(), getString(R.string.home_url) + "api/privilege/createorder", param, PrivilegeCreateOrderBean::class.java, object : INetListenner<IBaseModel> {
            override fun onResult(model: IBaseModel) {

                model as HttpResult<PrivilegeCreateOrderBean?>
                ProgressDialogHelper.cancelProgressDialog()
                if (model.errcode == 200) {
                    val data = model.data as PrivilegeCreateOrderBean
                    // getPrice is read when the reply arrives, so the dialog shows the price of
                    // whichever item is checked at that moment.
                    commonPayDialog(mBaseActivity(), getPrice, data.order_id)
                } else {
                    ToastHelper.shortToast(mBaseActivity(), model.errmsg)
                }
            }
        })
    }


    /**
     * The server's pay_type picks the route: "wechat" goes to WeChat, and any other value goes to
     * Alipay with ali_pay_data.paystr. The WeChat route closes the screen only when its callback
     * reports errorCode 0.
     */
    private fun requestPayOrder(orderId: String, payType: String) {
        ProgressDialogHelper.showProgressDialog(mBaseActivity(), "")
        val param = HashMap<String, String>()
        param["order_id"] = orderId
        param["pay_type"] = payType
        HttpHelper.post(mBaseActivity(), getString(R.string.home_url) + "api/privilege/payorder", param, CommonPaybean::class.java, object : INetListenner<IBaseModel> {
            override fun onResult(model: IBaseModel) {

                model as HttpResult<CommonPaybean?>
                ProgressDialogHelper.cancelProgressDialog()
                if (model.errcode == 200) {
                    val data = model.data as CommonPaybean

                    if ("wechat" == data.pay_type) {

                        if (isOnLinePay) {
                            WXPayEntryActivity.weChatPay(mBaseActivity(), getString(R.string.wx_appid), data.wx_pay_data,
                                    object : WeChatCallback {
                                        override fun back(errorCode: Int, errorMessage: String?) {
                                            if (errorCode == 0) {
                                                finish()
                                            }
                                        }
                                    })
                        } else {
                            ToastHelper.shortToast(mBaseActivity(), model.errmsg)
                            finish()
                        }
                    } else {
                        aliPay(data.ali_pay_data.paystr, mBaseActivity())
                    }
                } else {
                    ToastHelper.shortToast(mBaseActivity(), model.errmsg)
                }
            }
        })
    }


    /**
     * Builds a new dialog on each call. The "alipayOpen" and "wxpayOpen" preferences, both
     * defaulting to "1", decide which rows show and which is preselected; any pair not listed
     * below, such as "0"/"0" or "1"/"2", hides both rows and clears the pay type.
     */
    private fun commonPayDialog(context: Context, money: String, orderId: String) {
        commonPayDialog = CustomDialog(context, R.layout.dialog_common_pay)
        commonPayDialog?.setGravity(Gravity.BOTTOM)
        commonPayDialog?.show()
        commonPayDialog?.setText(R.id.moneyText, "¥$money")


        aliPayLayout = commonPayDialog?.getView(R.id.aliPayLayout) as RelativeLayout
        aliPayImage = commonPayDialog?.getView(R.id.aliPayImage) as ImageView

        weChatPayLayout = commonPayDialog?.getView(R.id.weChatPayLayout) as RelativeLayout
        weChatPayImage = commonPayDialog?.getView(R.id.weChatPayImage) as ImageView

        val alipayOpen = PreferenceHelper.getInstance(context).getString("alipayOpen", "1")//支付宝开启状态
        val wxpayOpen = PreferenceHelper.getInstance(context).getString("wxpayOpen", "1")//微信开启状态


        // Both channels open: Alipay is preselected and the user can switch to WeChat.
        if ("1" == alipayOpen && "1" == wxpayOpen) { //全部开启
            setPayState("1")
            aliPayLayout?.visibility = View.VISIBLE
            weChatPayLayout?.visibility = View.VISIBLE
        } else if ("1" == alipayOpen && "0" == wxpayOpen) {//仅开启支付宝
            setPayState("1")
            aliPayLayout?.visibility = View.VISIBLE
            weChatPayLayout?.visibility = View.GONE
        } else if ("0" == alipayOpen && "1" == wxpayOpen) {//仅开启微信支付
            // Only WeChat is open, so WeChat is preselected, because the default "1" would point
            // at a hidden row.
            setPayState("0")
            aliPayLayout?.visibility = View.GONE
            weChatPayLayout?.visibility = View.VISIBLE
        } else {
            setPayState("")
            aliPayLayout?.visibility = View.GONE
            weChatPayLayout?.visibility = View.GONE
            // 全部关闭
            ToastHelper.shortToast(context, "请后台配置支付通道选项")
        }

        // Row taps switch the selection; each handler calls setPayState, which updates getPayType
        // and the check icons.
        aliPayLayout?.setOnClickListener {
            setPayState("1")
        }

        weChatPayLayout?.setOnClickListener {
            setPayState("0")
        }


        // The pay button's text, background and colour are set in code each time the dialog is
        // built.
        payBtn = commonPayDialog?.getView(R.id.payBtn) as TextView
        payBtn?.text = "立即支付"
        payBtn?.setBackgroundResource(R.mipmap.btn_bg)
        payBtn?.setTextColor(ColorHelper.getColor(mBaseActivity(), R.color.white))


        // The dialog closes before the request is sent; with no channel chosen the tap only closes
        // it.
        commonPayDialog?.setOnItemClickListener(R.id.payBtn, View.OnClickListener {
            commonPayDialog?.dismiss()
            if (!TextUtils.isEmpty(getPayType)) {
                requestPayOrder(orderId, getPayType)
            }
        })

        commonPayDialog?.setOnItemClickListener(R.id.cancelBtn, View.OnClickListener {
            commonPayDialog?.dismiss()
        })
    }


    /**
     * "1" and "0" set the pay type and swap the check icons; any other value clears the pay type
     * and leaves the icons as they were.
     */
    private fun setPayState(type: String) {
        when (type) {
            "1" -> {  // 支付宝支付
                getPayType = "1" //支付类型
                aliPayImage?.setBackgroundResource(R.mipmap.pay_image_checked)
                weChatPayImage?.setBackgroundResource(R.mipmap.pay_image_normal)
            }
            "0" -> {  // 微信支付
                getPayType = "0" //支付类型
                aliPayImage?.setBackgroundResource(R.mipmap.pay_image_normal)
                weChatPayImage?.setBackgroundResource(R.mipmap.pay_image_checked)
            }
            else -> {
                getPayType = ""
            }
        }
    }

    /**
     * payV2 is called on a new thread rather than the main thread, and its result map reaches
     * mHandler as message 100 so the result is handled on the main thread.
     */
    internal fun aliPay(payData: String, activity: Activity) {
        val runnable = Runnable {
            //构造PayTask 对象
            val alipay = PayTask(activity)
            //调用支付接口，获取支付结果
            val result = alipay.payV2(payData, true)
            val msg = Message()
            msg.what = 100
            msg.obj = result
            mHandler.sendMessage(msg)
        }
        val payThread = Thread(runnable)
        payThread.start()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1 with RESULT_OK and non-null extras is handled; a cancelled scan does
        // nothing.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            if (null != data) {
                val bundle = data.extras
                if (bundle == null) {
                    return
                }
                if (bundle.getInt(CodeUtils.RESULT_TYPE) == CodeUtils.RESULT_SUCCESS) {
                    val result = bundle.getString(CodeUtils.RESULT_STRING)
                    LogHelper.i("data===", "===result===$result")
                    // On a successful decode the scanned string is assumed present, and the !!
                    // throws if it is missing.
                    requestScanCard(result!!)
                } else if (bundle.getInt(CodeUtils.RESULT_TYPE) == CodeUtils.RESULT_FAILED) {
                    ToastHelper.shortToast(mBaseActivity(), "解析二维码失败")
                }
            }
        }
    }


    /**
     * Posts the scanned text as "content" and only shows errmsg; the screen stays open and the
     * item list is not reloaded.
     */
    private fun requestScanCard(content: String) {
        ProgressDialogHelper.showProgressDialog(mBaseActivity(), "")
        val param = HashMap<String, String>()
        param["content"] = content
        HttpHelper.post(mBaseActivity(), getString(R.string.home_url) + "api/privilege/scancard", param, ScanCardBean::class.java, object : INetListenner<IBaseModel> {
            override fun onResult(model: IBaseModel) {

                model as HttpResult<ScanCardBean?>
                ProgressDialogHelper.cancelProgressDialog()
                ToastHelper.shortToast(mBaseActivity(), model.errmsg)

            }
        })
    }

    /**
     * The layout that supplies the synthetic views used throughout this class.
     */
    override fun getLayoutResource(): Int {
        return R.layout.activity_recharge_center
    }

}
