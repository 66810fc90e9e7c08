/*
 * Runs a screen where the user gets a privilege either by buying one of the server's pay items or
 * by redeeming a card number and password, and can scan a QR code to look a card up. initData
 * loads the pay items and the current privilege status and opens the first tab. The first-item
 * default and the adapter's click handler keep getItemId and getPrice on the single checked item.
 * The open button creates an order, the bottom dialog stores Alipay ("1") or WeChat ("0") in
 * getPayType, and requestPayOrder hands the server's pay data to the matching SDK. Alipay runs on
 * a worker thread and reports back through mHandler; a successful payment, card redemption or
 * WeChat callback code 0 finishes the activity.
 */
package com.briletra.activity

import android.Manifest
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
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.alipay.sdk.app.PayTask
import com.base.BaseActivity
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
import com.call.mengdou.wxapi.WXPayEntryActivity
import com.hjq.permissions.OnPermission
import com.hjq.permissions.XXPermissions
import com.briletra.adapter.OpenPrivilegeRechargeAdapter
import com.briletra.bean.IsPrivilegeBean
import com.briletra.bean.PrivilegeCardPayBean
import com.briletra.bean.PrivilegeCreateOrderBean
import com.briletra.bean.PrivilegePayItemBean
import com.briletra.bean.ScanCardBean
import com.uuzuche.lib_zxing.activity.CaptureActivity
import com.utils.ColorHelper
import com.utils.LogHelper
import com.utils.PayResult
import com.utils.PreferenceHelper
import com.utils.ProgressDialogHelper
import com.utils.TelroZoHelper
import com.utils.TimeHelper
import com.utils.ToastHelper

class OpenPrivilegeActivity : BaseActivity() {

    //底部支付选择弹框
    private var commonPayDialog: CustomDialog? = null
    //支付宝支付按钮
    private var aliPayLayout: RelativeLayout? = null
    /**
     * Check-mark image that setPayState swaps; it is looked up again each time commonPayDialog
     * builds a new dialog.
     */
    private var aliPayImage: ImageView? = null
    //微信支付按钮
    private var weChatPayLayout: RelativeLayout? = null
    private var weChatPayImage: ImageView? = null
    //底部支付按钮
    private var payBtn: TextView? = null
    /**
     * "show" keeps the back row visible; initData replaces it with the "showBack" extra when that
     * is non-empty, and any other value hides the row.
     */
    private var getShowBack: String = "show"
    /**
     * Default title, replaced in initData by the "title" extra only when that extra is non-empty.
     */
    private var getTitle: String = "开通特权"

    companion object {
        /**
         * Set in initView, so it refers to the most recently created instance of this screen;
         * reading it before any initView has run throws UninitializedPropertyAccessException.
         */
        lateinit var mActivity: OpenPrivilegeActivity
    }

    private var mAdapter: OpenPrivilegeRechargeAdapter? = null

    /**
     * Backing list for the pay item grid; requestPayItem refills it in place and each row click
     * rewrites every item's checked flag.
     */
    private val dataList = ArrayList<PrivilegePayItemBean>()

    /**
     * Id of the checked pay item, posted as item_id by the open button; it stays empty until
     * requestPayItem returns a non-empty list or a row is clicked.
     */
    private var getItemId: String = ""
    /**
     * Price of the checked item, used only as the amount text in the payment dialog, shown as "¥"
     * + price.
     */
    private var getPrice: String = ""
    /**
     * "1" means Alipay, "0" WeChat and "" no enabled channel; it is written only through
     * setPayState and posted as pay_type.
     */
    private var getPayType: String = "1"

    override fun getLayoutResource(): Int {
        return com.call.mengdou.R.layout.activity_open_privilege
    }

    /**
     * When true, a "wechat" pay reply launches the WeChat SDK; when false the server message is
     * shown and the screen closes without calling the SDK.
     */
    var isOnLinePay = true

    override fun initView() {
        mActivity = this@OpenPrivilegeActivity
        val mRecyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        // A grid with a span count of 1 lays the pay items out as a single column.
        mRecyclerView?.layoutManager = GridLayoutManager(mBaseActivity(),1)
    }

    override fun setListener() {
        val backLayout = findViewById<LinearLayout>(R.id.backLayout)
        backLayout?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })

        val rightLayout = findViewById<LinearLayout>(R.id.rightLayout)
        rightLayout?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The help page address is the home_url string resource followed by
                // "appview/privilegehelp", opened with an empty title argument.
                TelroZoHelper.openWebView(mBaseActivity(), "", getString(com.call.mengdou.R.string.home_url)+"appview/privilegehelp")
            }
        })

        val tabLayoutOne = findViewById<LinearLayout>(R.id.tabLayoutOne)
        tabLayoutOne?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                setTabLayoutState(0)
            }
        })
        val tabLayoutTwo = findViewById<LinearLayout>(R.id.tabLayoutTwo)
        tabLayoutTwo?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                setTabLayoutState(1)
            }
        })

        val tabTextViewThree = findViewById<TextView>(R.id.tabTextViewThree)
        tabTextViewThree?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The scanner starts only when every requested permission is granted (isAll); a
                // partial grant makes hasPermission do nothing, while a denial shows a toast and
                // opens the app's permission settings.
                XXPermissions.with(this@OpenPrivilegeActivity)
                        .constantRequest()
                        .permission(Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA)
                        .request(object : OnPermission {
                            override fun hasPermission(granted: MutableList<String>, isAll: Boolean) {
                                if(isAll){
                                    val intent = Intent(mBaseActivity(), CaptureActivity::class.java)
                                    // Request code 1 is the value onActivityResult matches to
                                    // treat the returned data as a scan result.
                                    startActivityForResult(intent,1)
                                }
                            }
                            override fun noPermission(denied: MutableList<String>, quick: Boolean) {
                                ToastHelper.shortToast(mBaseActivity(), "请打开权限后再使用")
                                XXPermissions.gotoPermissionSettings(mBaseActivity())
                            }
                        })
            }
        })

        val openBtn = findViewById<TextView>(R.id.openBtn)
        openBtn?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // getItemId is posted as it stands, so if no item has ever loaded the order
                // request carries an empty item_id.
                requestCreateOrder(getItemId)
            }
        })

        val getCardLayout = findViewById<LinearLayout>(R.id.getCardLayout)
        getCardLayout?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Opens the same help page as the right-hand title button.
                TelroZoHelper.openWebView(mBaseActivity(), "", getString(com.call.mengdou.R.string.home_url)+"appview/privilegehelp")
            }
        })

        val rechargeBtn = findViewById<TextView>(R.id.rechargeBtn)
        rechargeBtn?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Each empty field stops the recharge and toasts that field's hint as the prompt;
                // the card number is checked before the password.
                if(TextUtils.isEmpty(findViewById<EditText>(R.id.inputCardNumber)?.text)){
                    ToastHelper.shortToast(mBaseActivity(), findViewById<EditText>(R.id.inputCardNumber)?.hint)
                    return
                }
                if(TextUtils.isEmpty(findViewById<EditText>(R.id.inputCardPwd)?.text)){
                    ToastHelper.shortToast(mBaseActivity(), findViewById<EditText>(R.id.inputCardPwd)?.hint)
                    return
                }
                // Both fields are known to be non-empty here because of the checks above.
                requestCardPay(findViewById<EditText>(R.id.inputCardNumber)?.text.toString(),findViewById<EditText>(R.id.inputCardPwd)?.text.toString())
            }
        })
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        // An extra overrides its default only when it is non-empty, so a missing or "" showBack
        // keeps the back row visible.
        if(!TextUtils.isEmpty(intent.getStringExtra("showBack"))){getShowBack = intent.getStringExtra("showBack")}
        if("show" == getShowBack){
            val backLayout = findViewById<LinearLayout>(R.id.backLayout)
            backLayout?.visibility = View.VISIBLE
        }else{
            val backLayout = findViewById<LinearLayout>(R.id.backLayout)
            backLayout?.visibility = View.GONE
        }
        if(!TextUtils.isEmpty(intent.getStringExtra("title"))){getTitle = intent.getStringExtra("title")}
        findViewById<TextView>(R.id.centerText)?.text = getTitle
        findViewById<TextView>(R.id.rightText)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.rightText)?.text = "说明"

        // The adapter is created before requestPayItem so that it exists when the item response
        // calls notifyDataSetChanged.
        initAdapter()
        requestPayItem()
        // The status request is sent right after the item request without waiting for it, and it
        // shows no progress dialog of its own.
        requestIsPrivilege()
        // The screen always opens on the purchase tab.
        setTabLayoutState(0)
    }

    /**
     * 设置Tab状态
     */
    private fun setTabLayoutState(index : Int){
        // Index 0 shows the item list and open button and removes the card form; index 1 does the
        // reverse; any other index changes nothing. The inactive underline is INVISIBLE rather
        // than GONE, so the tab row keeps its layout.
        when(index){
            0->{
                findViewById<View>(R.id.tabLineOne)?.visibility = View.VISIBLE
                findViewById<View>(R.id.tabLineTwo)?.visibility = View.INVISIBLE
                findViewById<RecyclerView>(R.id.recyclerView)?.visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.cardRechargeLayout)?.visibility = View.GONE
                findViewById<TextView>(R.id.openBtn)?.visibility = View.VISIBLE
            }
            1->{
                findViewById<View>(R.id.tabLineOne)?.visibility = View.INVISIBLE
                findViewById<View>(R.id.tabLineTwo)?.visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.recyclerView)?.visibility = View.GONE
                findViewById<TextView>(R.id.openBtn)?.visibility = View.GONE
                findViewById<LinearLayout>(R.id.cardRechargeLayout)?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * 初始化适配器
     */
    private fun initAdapter(){
        mAdapter = OpenPrivilegeRechargeAdapter(dataList)
        findViewById<RecyclerView>(R.id.recyclerView)?.adapter = mAdapter
        mAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View?, position: Int) {
                // Single selection: with three items and position 2 clicked, items 0 and 1 are
                // unchecked, item 2 is checked, and its id and price become getItemId and
                // getPrice.
                var i = 0
                while (i < dataList.size){
                    if(i == position){
                        dataList[i].setChecked(true)
                        getItemId = dataList[i].id
                        getPrice = dataList[i].price
                    }else{
                        dataList[i].setChecked(false)
                    }
                    i++
                }
                // The whole list is redrawn because both the previously checked row and the new
                // one change.
                mAdapter?.notifyDataSetChanged()
            }
        })
    }

    /**
     * 请求支付项
     */
    private fun requestPayItem(){
        ProgressDialogHelper.showProgressDialog(mBaseActivity(), "")
        val params = HashMap<String, String>()
        // The request carries no parameters; on errcode 200 the reply's data is read as a list of
        // PrivilegePayItemBean.
        HttpHelper.post(mBaseActivity(), getString(com.call.mengdou.R.string.home_url)+"api/privilege/payitem", params, PrivilegePayItemBean::class.java, object : INetListenner<IBaseModel> {
            override fun onResult(model: IBaseModel?) {
                val result = model as HttpResult<*>
                ProgressDialogHelper.cancelProgressDialog()
                if(result.errcode ==200){
                    val payItemList = result.data as ArrayList<PrivilegePayItemBean>
                    // An empty list leaves the current dataList and selection untouched.
                    if(!payItemList.isEmpty()){
                        dataList.clear()
                        dataList.addAll(payItemList)
                        for(i in 0 until dataList.size){
                            // The first item is preselected so the open button works without a
                            // click.
                            if(i == 0){
                                dataList[i].setChecked(true)
                                getItemId = dataList[i].id
                                getPrice = dataList[i].price
                            }else{
                                dataList[i].setChecked(false)
                            }
                        }
                        mAdapter?.notifyDataSetChanged()
                    }
                }else{
                    ToastHelper.shortToast(mBaseActivity(), result.errmsg)
                }
            }
        })
    }

    /**
     * 特权卡充值
     */
    private fun requestCardPay(cardNo : String,cardPassWord: String){
        ProgressDialogHelper.showProgressDialog(mBaseActivity(), "")
        val params = HashMap<String, String>()
        params["card_no"] = cardNo
        params["card_password"] = cardPassWord
        // Posts card_no and card_password from the recharge form.
        HttpHelper.post(mBaseActivity(), getString(com.call.mengdou.R.string.home_url)+"api/privilege/cardpay", params, PrivilegeCardPayBean::class.java, object : INetListenner<IBaseModel> {
            override fun onResult(model: IBaseModel?) {
                val result = model as HttpResult<*>
                ProgressDialogHelper.cancelProgressDialog()
                // The server message is shown whatever the outcome, and only errcode 200 closes
                // the screen.
                ToastHelper.shortToast(mBaseActivity(), result.errmsg)
                if(result.errcode ==200){
                    finish()
                }
            }
        })
    }

    /**
     * 请求创建订单
     */
    private fun requestCreateOrder(itemId: String){
        ProgressDialogHelper.showProgressDialog(mBaseActivity(), "")
        val params = HashMap<String, String>()
        params["item_id"] = itemId
        HttpHelper.post(mBaseActivity(), getString(com.call.mengdou.R.string.home_url)+"api/privilege/createorder", params, PrivilegeCreateOrderBean::class.java, object : INetListenner<IBaseModel> {
            override fun onResult(model: IBaseModel?) {
                val result = model as HttpResult<*>
                ProgressDialogHelper.cancelProgressDialog()
                if(result.errcode ==200){
                    // The dialog gets the order id from the server reply but the displayed price
                    // from the local selection.
                    val orderBean = result.data as PrivilegeCreateOrderBean
                    commonPayDialog(mBaseActivity(),getPrice, orderBean.order_id)
                }else{
                    ToastHelper.shortToast(mBaseActivity(), result.errmsg)
                }
            }
        })
    }

    /**
     * 请求支付订单
     */
    private fun requestPayOrder(orderId: String, payType: String){
        ProgressDialogHelper.showProgressDialog(mBaseActivity(), "")
        val params = HashMap<String, String>()
        params["order_id"] = orderId
        params["pay_type"] = payType
        HttpHelper.post(mBaseActivity(), getString(com.call.mengdou.R.string.home_url)+"api/privilege/payorder", params, CommonPaybean::class.java, object : INetListenner<IBaseModel> {
            override fun onResult(model: IBaseModel?) {
                val result = model as HttpResult<*>
                ProgressDialogHelper.cancelProgressDialog()
                if(result.errcode ==200){
                    val paybean = result.data as CommonPaybean
                    // The reply's own pay_type picks the SDK, not the locally chosen getPayType;
                    // any value other than "wechat" takes the Alipay path with
                    // ali_pay_data.paystr.
                    if("wechat" == paybean.pay_type){
                        if(isOnLinePay){
                            WXPayEntryActivity.weChatPay(
                                    mBaseActivity(),
                                    getString(com.call.mengdou.R.string.wx_appid),
                                    paybean.wx_pay_data,
                                    object : WeChatCallback {
                                    override fun back(code: Int, msg: String?) {
                                        // Only callback code 0 closes the screen; any other code
                                        // leaves it open with no message.
                                        if(code == 0){
                                            finish()
                                        }
                                    }
                                }
                            )
                        }else{
                            ToastHelper.shortToast(mBaseActivity(), result.errmsg)
                            finish()
                        }
                    }else{
                        aliPay(paybean.ali_pay_data.paystr,mBaseActivity())
                    }
                }else{
                    ToastHelper.shortToast(mBaseActivity(), result.errmsg)
                }
            }
        })
    }

    /**
     * 底部支付弹框
     */
    private fun commonPayDialog(context: Context, money :String, orderId :String){
        //加载布局
        commonPayDialog = CustomDialog(context, com.call.mengdou.R.layout.dialog_common_pay)
        // The dialog is anchored to the bottom and shown before its child views are fetched and
        // the amount is set.
        commonPayDialog?.setGravity(Gravity.BOTTOM)
        commonPayDialog?.show()
        commonPayDialog?.setText(com.call.mengdou.R.id.moneyText,"¥"+money)

        // These views are fetched before setPayState runs below, because setPayState changes the
        // background of the two images.
        aliPayLayout = commonPayDialog?.getView(com.call.mengdou.R.id.aliPayLayout) as RelativeLayout
        aliPayImage = commonPayDialog?.getView(com.call.mengdou.R.id.aliPayImage) as ImageView
        weChatPayLayout = commonPayDialog?.getView(com.call.mengdou.R.id.weChatPayLayout) as RelativeLayout
        weChatPayImage = commonPayDialog?.getView(com.call.mengdou.R.id.weChatPayImage) as ImageView

        // Both preferences default to "1", so a missing key counts as an enabled channel.
        val alipayOpen = PreferenceHelper.getInstance(context).getString("alipayOpen", "1")
        val wxpayOpen = PreferenceHelper.getInstance(context).getString("wxpayOpen", "1")

        // Example: alipayOpen "1" with wxpayOpen "0" preselects Alipay and hides the WeChat row.
        // Any combination not matched below, such as both "0" or a value like "2", clears
        // getPayType, hides both rows and shows the configuration toast.
        if("1" == alipayOpen && "1" == wxpayOpen){
            setPayState("1")
            aliPayLayout?.visibility = View.VISIBLE
            weChatPayLayout?.visibility = View.VISIBLE
        }else if("1" == alipayOpen && "0" == wxpayOpen){
            setPayState("1")
            aliPayLayout?.visibility = View.VISIBLE
            weChatPayLayout?.visibility = View.GONE
        }else if("0" == alipayOpen && "1" == wxpayOpen){
            setPayState("0")
            aliPayLayout?.visibility = View.GONE
            weChatPayLayout?.visibility = View.VISIBLE
        }else{
            setPayState("")
            aliPayLayout?.visibility = View.GONE
            weChatPayLayout?.visibility = View.GONE
            ToastHelper.shortToast(context, "请后台配置支付通道选项")
        }

        //支付宝按钮点击
        aliPayLayout?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Tapping a row only switches the stored choice and check marks; payment starts
                // from the pay button.
                setPayState("1")
            }
        })

        //微信按钮点击
        weChatPayLayout?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                setPayState("0")
            }
        })

        //立即支付按钮
        payBtn = commonPayDialog?.getView(com.call.mengdou.R.id.payBtn) as TextView
        payBtn?.text = "立即支付"
        payBtn?.setBackgroundResource(com.call.mengdou.R.mipmap.btn_bg)
        payBtn?.setTextColor(ColorHelper.getColor(mBaseActivity(), com.call.mengdou.R.color.white))
        commonPayDialog?.setOnItemClickListener(com.call.mengdou.R.id.payBtn, object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The dialog closes first; with getPayType empty the pay button only closes it and
                // sends nothing.
                commonPayDialog?.dismiss()
                if(!TextUtils.isEmpty(getPayType)){
                    requestPayOrder(orderId,getPayType)
                }
            }
        })

        //取消按钮
        commonPayDialog?.setOnItemClickListener(com.call.mengdou.R.id.cancelBtn, object : View.OnClickListener{
            override fun onClick(v: View?) {
                commonPayDialog?.dismiss()
            }
        })
    }

    /**
     * 设置支付选中状态
     */
    private fun setPayState(payType: String){
        // "1" checks Alipay and "0" checks WeChat; any other value clears getPayType without
        // touching either image.
        when (payType) {
            "1" -> {
                getPayType = "1"
                aliPayImage?.setBackgroundResource(com.call.mengdou.R.mipmap.pay_image_checked)
                weChatPayImage?.setBackgroundResource(com.call.mengdou.R.mipmap.pay_image_normal)
            }
            "0" -> {
                getPayType = "0"
                aliPayImage?.setBackgroundResource(com.call.mengdou.R.mipmap.pay_image_normal)
                weChatPayImage?.setBackgroundResource(com.call.mengdou.R.mipmap.pay_image_checked)
            }
            else -> {
                getPayType = ""
            }
        }
    }

    /**
     * 支付宝支付
     */
    fun aliPay(payData: String, activity: Activity){
        // payV2 blocks while the Alipay flow runs, so it is called on a new thread, and its result
        // map goes back as message 100 to mHandler.
        val payRunnable = Runnable {
            val alipay = PayTask(activity)
            val result = alipay.payV2(payData, true)
            val msg = Message()
            msg.what = 100
            msg.obj = result
            mHandler.sendMessage(msg)
        }
        val payThread = Thread(payRunnable)
        payThread.start()
    }

    /**
     * Handler() is built during field initialisation on the main thread, so it takes that thread's
     * Looper and handleMessage runs where toasts and finish() can be called.
     */
    @SuppressLint("HandlerLeak")
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {

                100 -> try {
                    // The reply map is wrapped in PayResult; a failed cast or any other exception
                    // is only printed and leaves the screen as it is.
                    val payResult = PayResult(msg.obj as Map<String, String>)
                    val resultStatus = payResult.resultStatus
                    when {
                        // Only result status "9000" is treated as success and closes the screen;
                        // every other status shows the failure toast.
                        TextUtils.equals(resultStatus, "9000") -> {
                            ToastHelper.shortToast(mBaseActivity(), "支付成功")
                            finish()
                        }
                        else -> ToastHelper.shortToast(mBaseActivity(), "支付失败")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun requestIsPrivilege(){
        val params = HashMap<String, String>()
        HttpHelper.post(mBaseActivity(), getString(com.call.mengdou.R.string.home_url)+"api/privilege/isprivilege", params, IsPrivilegeBean::class.java, object : INetListenner<IBaseModel> {
            override fun onResult(model: IBaseModel?) {
                val result = model as HttpResult<*>
                if(result.errcode ==200){
                    val isPrivilegeBean = result.data as IsPrivilegeBean
                    // "0" shows the not-opened texts; any other value shows the expiry time
                    // formatted by TimeHelper.timeYMDs.
                    if("0" == isPrivilegeBean.is_privilege){
                        findViewById<TextView>(R.id.isOpenText)?.text = "您还未开通特权服务"
                        findViewById<TextView>(R.id.statusText)?.text = "开通特权享更多优惠"
                    }else{
                        findViewById<TextView>(R.id.isOpenText)?.text = "您已开通特权服务"
                        findViewById<TextView>(R.id.statusText)?.text = "有效期至" + TimeHelper.timeYMDs(isPrivilegeBean.privilege_exptime)
                    }
                }else{
                    ToastHelper.shortToast(mBaseActivity(), result.errmsg)
                }
            }
        })
    }

    /**
     * 扫码返回结果
     * @param requestCode
     * @param resultCode
     * @param data
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed activity results are ignored, so backing out of the scanner does
        // nothing.
        if(resultCode == Activity.RESULT_OK){
            when(requestCode){
                1->{
                    data?.let {
                        val bundle = it.extras
                        if (bundle != null) {
                            // result_type: 1 解析成功, 2 解析失败
                            if(bundle.getInt("result_type")==1){
                                val result = bundle.getString("result_string")
                                LogHelper.i("data===","===result===$result")
                                // The !! assumes that a result_type of 1 always comes with a
                                // result_string.
                                requestScanCard(result!!)
                            }else if(bundle.getInt("result_type")==2){
                                ToastHelper.shortToast(mBaseActivity(), "解析二维码失败")
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 扫码查询特权卡信息
     */
    private fun requestScanCard(content: String){
        ProgressDialogHelper.showProgressDialog(mBaseActivity(), "")
        val params = HashMap<String, String>()
        params["content"] = content
        // Posts the scanned text as content; the reply is only shown as a toast, and its
        // ScanCardBean data is not read here.
        HttpHelper.post(mBaseActivity(), getString(com.call.mengdou.R.string.home_url)+"api/privilege/scancard", params, ScanCardBean::class.java, object : INetListenner<IBaseModel> {
            override fun onResult(model: IBaseModel?) {
                val result = model as HttpResult<*>
                ProgressDialogHelper.cancelProgressDialog()
                // The toast appears whether or not errcode is 200, and no state on this screen
                // changes.
                ToastHelper.shortToast(mBaseActivity(), result.errmsg)
            }
        })
    }
}
