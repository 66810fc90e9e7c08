/*
 * Lets the user pick an oil card recharge amount from a two-column grid and pay for it with Alipay
 * or WeChat Pay. After the adapter is set up, initData calls requestHome, which fills dataList
 * from the server, preselects the first amount and shows either the bound card or an add-card
 * prompt. The confirm button opens the bind dialog when no card is bound, or the pay dialog when
 * an amount is selected. The pay button sends the amount id, card id and channel to requestPay,
 * which hands off to the WeChat SDK or runs Alipay on a worker thread and reports back through
 * mHandler. The card id, amount id, amount text and chosen channel are kept in fields that these
 * steps share.
 */
package com.landalix.activity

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
import com.landalix.adapter.OilCardRechargeListAdapter
import com.landalix.bean.OilCardHomeBean
import com.landalix.bean.OilCardRechargeListBean
import com.pay.bean.CommonPaybean
import com.pay.utils.WeChatCallback
import com.utils.ColorHelper
import com.utils.GlideHelper
import com.utils.PayResult
import com.utils.PreferenceHelper
import com.utils.ProgressDialogHelper
import com.utils.ToastHelper

class OilCardRechargeActivity : BaseActivity() {
    /**
     * Any non-empty "showBack" extra replaces this, and any value other than "show" hides the back
     * button.
     */
    private var getShowBack: String = "show"
    private var getTitle: String = "油卡充值"
    private var mAdapter: OilCardRechargeListAdapter? = null
    private var commonPayDialog: CustomDialog? = null
    private var aliPayLayout: RelativeLayout? = null
    private var aliPayImage: ImageView? = null
    private var weChatPayLayout: RelativeLayout? = null
    private var weChatPayImage: ImageView? = null
    private var payBtn: TextView? = null
    private var bindOilCardDialog: CustomDialog? = null

    /**
     * Empty until the home response arrives, "0" when the server reports no bound card, otherwise
     * the id of the bound or newly chosen card.
     */
    private var getCardId: String = ""
    /**
     * Id and displayed amount of the grid item that is checked. Both stay empty until the home
     * response has a non-empty list, so confirm does nothing before then.
     */
    private var getRechargeId: String = ""
    private var getMoney: String = ""

    override fun getLayoutResource(): Int {
        return com.call.mengdou.R.layout.activity_oil_card_recharge
    }

    /**
     * mActivity is set here, so other code can reach the activity that most recently ran initView.
     */
    override fun initView() {
        mActivity = this
        findViewById<TextView>(R.id.rightText)?.visibility = View.VISIBLE
        // Two columns, so items fill the grid in rows of two: positions 0 and 1 form the first
        // row.
        findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = GridLayoutManager(mBaseActivity(), 2)
    }

    override fun setListener() {
        findViewById<LinearLayout>(R.id.backLayout)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                finish()
            }
        })

        findViewById<LinearLayout>(R.id.rightLayout)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                startActivity(Intent(mBaseActivity(), OilCardRechargeRecordActivity::class.java))
            }
        })

        // This button, the change-card button and the bind dialog's confirm button all open
        // MyOilCardActivity with request code 1. The chosen card comes back through
        // onActivityResult.
        findViewById<LinearLayout>(R.id.addCardLayout)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val intent = Intent(mBaseActivity(), MyOilCardActivity::class.java)
                startActivityForResult(intent, 1)
            }
        })

        findViewById<TextView>(R.id.changeCardBtn)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val intent = Intent(mBaseActivity(), MyOilCardActivity::class.java)
                startActivityForResult(intent, 1)
            }
        })

        findViewById<TextView>(R.id.confirmBtn)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // A card id of "0" means no card is bound yet, so the user is asked to bind one
                // before paying.
                if ("0" == getCardId) {
                    bindOilCardDialog(mBaseActivity())
                }else{
                    // The pay dialog opens only when an amount is selected, and it shows getMoney
                    // as the price.
                    if (!TextUtils.isEmpty(getRechargeId)) {
                        commonPayDialog(mBaseActivity(), getMoney)
                    }
                }
            }
        })
    }

    override fun initData() {
        // Absent and empty extras both keep the default "show" and title.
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
        // The adapter must exist before requestHome, because the response only mutates dataList
        // and then notifies mAdapter.
        initAdapter()
        requestHome()
    }

    /**
     * Only request code 1 with RESULT_OK and a non-null intent updates the card. A cancelled pick
     * leaves the current card as it was.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1) {
            if (data != null) {
                if (resultCode == Activity.RESULT_OK) {
                    val cardId: String? = data.getStringExtra("cardId")
                    //卡号
                    val cardNumber: String? = data.getStringExtra("cardNumber")
                    //cnpc:中石油，否则:中石化
                    val cardType: String? = data.getStringExtra("cardType")
                    // All three extras must be present, because each is force-unwrapped and a
                    // missing one throws NullPointerException.
                    setCardData(cardId!!, cardType!!, cardNumber!!)
                }
            }
        }
    }

    /**
     * The adapter keeps a reference to dataList, and dataList is never reassigned, so later
     * clear/addAll calls show up after notifyDataSetChanged.
     */
    private fun initAdapter() {
        mAdapter = OilCardRechargeListAdapter(dataList)
        findViewById<RecyclerView>(R.id.recyclerView)?.adapter = mAdapter
        mAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                // Single selection: for example, tapping position 2 of four items checks only item
                // 2 and copies its id and oil_balance into getRechargeId and getMoney.
                for (i in 0 until dataList.size) {
                    if (i == position) {
                        dataList.get(i).isChecked = true
                        getRechargeId = dataList.get(i).id
                        getMoney = dataList.get(i).oil_balance
                    } else {
                        dataList.get(i).isChecked = false
                    }
                }
                mAdapter?.notifyDataSetChanged()
            }
        })
    }

    @SuppressLint("SetTextI18n")
    private fun requestHome() {
        // Posts an empty body. On errcode 200 it refreshes the limit text, the amount list and the
        // card area; any other code only shows errmsg.
        ProgressDialogHelper.showProgressDialog(mBaseActivity(), "")
        val bodyMap = HashMap<String, Any>()
        HttpHelper.post(mBaseActivity(), getString(com.call.mengdou.R.string.home_url) + "api/oilcard/home", bodyMap, OilCardHomeBean::class.java, object : INetListenner<IBaseModel> {
            override fun onResult(model: IBaseModel?) {
                val result = model as HttpResult<*>
                ProgressDialogHelper.cancelProgressDialog()
                if (result.errcode == 200) {
                    val bean = result.data as OilCardHomeBean
                    findViewById<TextView>(R.id.maxRechargeText)?.text = "本月可充值额度：¥" + bean.month_max_rec
                    // An empty rec_list keeps the previous items and selection rather than
                    // clearing the grid.
                    if (!bean.rec_list.isEmpty()) {
                        dataList.clear()
                        dataList.addAll(bean.rec_list)

                        // The first item is preselected so confirm can open the pay dialog without
                        // a tap.
                        for (i in 0 until dataList.size) {
                            if (i == 0) {
                                dataList.get(i).isChecked = true
                                getRechargeId = dataList.get(i).id
                                getMoney = dataList.get(i).oil_balance
                            } else {
                                dataList.get(i).isChecked = false
                            }
                        }
                    }
                    mAdapter?.notifyDataSetChanged()

                    // Storing "0" in getCardId is what makes the confirm button open the bind
                    // dialog instead of the pay dialog.
                    if ("0" == bean.oilcard.id) {
                        findViewById<LinearLayout>(R.id.addCardLayout)?.visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.changeCardLayout)?.visibility = View.GONE

                        getCardId = bean.oilcard.id
                    } else {
                        findViewById<LinearLayout>(R.id.addCardLayout)?.visibility = View.GONE
                        findViewById<LinearLayout>(R.id.changeCardLayout)?.visibility = View.VISIBLE
                        setCardData(bean.oilcard.id, bean.oilcard.type, bean.oilcard.oilcard)
                    }
                } else {
                    ToastHelper.shortToast(mBaseActivity(), result.errmsg)
                }

            }
        })
    }

    /**
     * Shared by the home response and the card-picker result. It records the id used for payment
     * and switches from the add-card layout to the card display.
     */
    private fun setCardData(id: String, type: String, number: String) {
        getCardId = id
        findViewById<LinearLayout>(R.id.addCardLayout)?.visibility = View.GONE
        findViewById<LinearLayout>(R.id.changeCardLayout)?.visibility = View.VISIBLE
        // Only the exact type "cnpc" shows the PetroChina image and name. Any other value,
        // including empty, shows Sinopec.
        if ("cnpc" == type) {
            GlideHelper.loadImage(mBaseActivity(), findViewById<ImageView>(R.id.cardImageView), com.call.mengdou.R.mipmap.petro_china_image)
            findViewById<TextView>(R.id.cardNameText)?.text = "中石油"
        } else {
            GlideHelper.loadImage(mBaseActivity(), findViewById<ImageView>(R.id.cardImageView), com.call.mengdou.R.mipmap.sinopec_image)
            findViewById<TextView>(R.id.cardNameText)?.text = "中石化"
        }
        findViewById<TextView>(R.id.cardIdText)?.text = number
    }

    /**
     * A new dialog is built on each call, and the field holds only the latest one so its buttons
     * can dismiss it.
     */
    private fun bindOilCardDialog(context: Context) {
        bindOilCardDialog = CustomDialog(context, com.call.mengdou.R.layout.dialog_bind_oil_card)
        bindOilCardDialog?.setGravity(Gravity.CENTER)
        bindOilCardDialog?.show()
        // Confirm dismisses the dialog first and then opens the card picker with the same request
        // code 1.
        bindOilCardDialog?.setOnItemClickListener(com.call.mengdou.R.id.confirmBtn, object : View.OnClickListener {
            override fun onClick(view: View) {
                bindOilCardDialog?.dismiss()
                val intent = Intent(mBaseActivity(), MyOilCardActivity::class.java)
                startActivityForResult(intent, 1)
            }
        })
        // In this dialog the payBtn id only closes it, without paying.
        bindOilCardDialog?.setOnItemClickListener(com.call.mengdou.R.id.payBtn, object : View.OnClickListener {
            override fun onClick(view: View) {
                bindOilCardDialog?.dismiss()
            }
        })
    }

    /**
     * Sends the selected amount id, card id and channel to the pay endpoint. On errcode 200 the
     * response is cast to CommonPaybean, and its WeChat or Alipay data drives the client payment.
     */
    private fun requestPay(rec_id: String, oilcard_id: String, pay_type: String) {
        ProgressDialogHelper.showProgressDialog(mBaseActivity(), "")
        val bodyMap = HashMap<String, String>()
        bodyMap.put("rec_id", rec_id)
        bodyMap.put("oilcard_id", oilcard_id)
        bodyMap.put("pay_type", pay_type)
        HttpHelper.post(mBaseActivity(), getString(com.call.mengdou.R.string.home_url) + "api/oilcard/pay", bodyMap, CommonPaybean::class.java, object : INetListenner<IBaseModel> {
            override fun onResult(model: IBaseModel?) {
                val result = model as HttpResult<*>
                ProgressDialogHelper.cancelProgressDialog()
                if (result.errcode == 200) {
                    val payBean = result.data as CommonPaybean
                    // The channel comes from the getPayType field, not the pay_type argument. Any
                    // value other than "wxpay" takes the Alipay path and reads payBean.ali_pay_data.
                    if ("wxpay" == getPayType) {
                        // With isOnLinePay false, no WeChat payment is launched. The server
                        // message is shown and the screen closes.
                        if (isOnLinePay) {
                            WXPayEntryActivity.weChatPay(mBaseActivity(), getString(com.call.mengdou.R.string.wx_appid), payBean.wx_pay_data, object : WeChatCallback {
                                override fun back(code: Int, msg: String?) {
                                    // Code 0 is the only WeChat result treated as success. Success
                                    // closes the screen, and any other code only shows a failure
                                    // toast.
                                    if (code == 0) {
                                        ToastHelper.shortToast(mBaseActivity(), "支付成功")
                                        finish()
                                    } else {
                                        ToastHelper.shortToast(mBaseActivity(), "支付失败")
                                    }
                                }
                            })
                        } else {
                            ToastHelper.shortToast(mBaseActivity(), result.errmsg)
                            finish()
                        }
                    } else {
                        aliPay(payBean.ali_pay_data.paystr, mBaseActivity())
                    }
                } else {
                    ToastHelper.shortToast(mBaseActivity(), result.errmsg)
                }
            }
        })
    }

    /**
     * Chosen channel: "alipay", "wxpay", or "" when no channel is enabled. The pay button does
     * nothing but dismiss while it is empty.
     */
    var getPayType = "alipay"
    var isOnLinePay = true

    /**
     * Builds a fresh bottom dialog on each call. The enabled channels come from the preferences
     * "alipayOpen" and "wxpayOpen", which default to "1".
     */
    private fun commonPayDialog(context: Context, money: String) {
        commonPayDialog = CustomDialog(context, com.call.mengdou.R.layout.dialog_common_pay)
        commonPayDialog?.setGravity(Gravity.BOTTOM)
        commonPayDialog?.show()
        commonPayDialog?.setText(com.call.mengdou.R.id.moneyText, "¥" + money)

        // The images must be fetched before setPayState runs, or its checkmark updates would go to
        // null views.
        aliPayLayout = commonPayDialog?.getView(com.call.mengdou.R.id.aliPayLayout) as RelativeLayout
        aliPayImage = commonPayDialog?.getView(com.call.mengdou.R.id.aliPayImage) as ImageView
        weChatPayLayout = commonPayDialog?.getView(com.call.mengdou.R.id.weChatPayLayout) as RelativeLayout
        weChatPayImage = commonPayDialog?.getView(com.call.mengdou.R.id.weChatPayImage) as ImageView
        val alipayState: String = PreferenceHelper.getInstance(context).getString("alipayOpen", "1")
        val wechatState: String = PreferenceHelper.getInstance(context).getString("wxpayOpen", "1")
        // Alipay is preselected whenever it is enabled. For example, "1"/"1" shows both rows with
        // Alipay checked.
        if ("1" == alipayState && "1" == wechatState) {
            setPayState("alipay")
            aliPayLayout?.visibility = View.VISIBLE
            weChatPayLayout?.visibility = View.VISIBLE
        } else if ("1" == alipayState && "0" == wechatState) {
            setPayState("alipay")
            aliPayLayout?.visibility = View.VISIBLE
            weChatPayLayout?.visibility = View.GONE
        } else if ("0" == alipayState && "1" == wechatState) {
            setPayState("wxpay")
            aliPayLayout?.visibility = View.GONE
            weChatPayLayout?.visibility = View.VISIBLE
        } else {
            setPayState("")
            aliPayLayout?.visibility = View.GONE
            weChatPayLayout?.visibility = View.GONE
            //没有支付渠道选项
            ToastHelper.shortToast(context, "请后台配置支付通道选项")
        }
        aliPayLayout?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                setPayState("alipay")
            }
        })
        weChatPayLayout?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                setPayState("wxpay")
            }
        })

        payBtn = commonPayDialog?.getView(com.call.mengdou.R.id.payBtn) as TextView
        payBtn?.text = "立即支付"
        payBtn?.setBackgroundResource(com.call.mengdou.R.mipmap.btn_bg)
        payBtn?.setTextColor(ColorHelper.getColor(mBaseActivity(), com.call.mengdou.R.color.white))

        // The dialog is dismissed before the request, so the progress dialog from requestPay is
        // shown on its own.
        commonPayDialog?.setOnItemClickListener(com.call.mengdou.R.id.payBtn, object : View.OnClickListener {
            override fun onClick(view: View) {
                commonPayDialog?.dismiss()
                if (!TextUtils.isEmpty(getPayType)) {
                    requestPay(getRechargeId, getCardId, getPayType)
                }
            }
        })
        commonPayDialog?.setOnItemClickListener(com.call.mengdou.R.id.cancelBtn, object : View.OnClickListener {
            override fun onClick(view: View) {
                commonPayDialog?.dismiss()
            }
        })
    }

    /**
     * Keeps getPayType and the two checkmark images in step. An unknown type clears the channel
     * and leaves the images unchanged.
     */
    private fun setPayState(type: String) {
        if ("alipay" == type) {
            getPayType = "alipay"
            aliPayImage?.setBackgroundResource(com.call.mengdou.R.mipmap.pay_image_checked)
            weChatPayImage?.setBackgroundResource(com.call.mengdou.R.mipmap.pay_image_normal)
        } else if ("wxpay" == type) {
            getPayType = "wxpay"
            aliPayImage?.setBackgroundResource(com.call.mengdou.R.mipmap.pay_image_normal)
            weChatPayImage?.setBackgroundResource(com.call.mengdou.R.mipmap.pay_image_checked)
        } else {
            getPayType = ""
        }
    }

    /**
     * Created on the main thread, so handleMessage runs there and can show toasts and finish.
     * Message 100 carries the result map posted by aliPay.
     */
    @SuppressLint("HandlerLeak")
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                100 -> {
                    try {
                        // Only result status "9000" closes the screen. Other statuses only show a
                        // failure toast, and a malformed payload is caught and logged.
                        val payResult = PayResult(msg.obj as Map<String?, String?>)
                        val resultStatus = payResult.getResultStatus()
                        if (TextUtils.equals(resultStatus, "9000")) {
                            //支付成功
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
    }

    /**
     * payV2 blocks until the Alipay flow ends, so it runs on a new thread, and the result is
     * posted back to mHandler rather than touching views here.
     */
    internal fun aliPay(payData: String, activity: Activity) {
        val runnable = Runnable {
            val alipay = PayTask(activity)
            val result = alipay.payV2(payData, true)
            val msg = Message()
            msg.what = 100
            msg.obj = result
            mHandler.sendMessage(msg)
        }
        val payThread = Thread(runnable)
        payThread.start()
    }

    companion object {
        /**
         * Set in initView. Reading it before any instance has run initView throws
         * UninitializedPropertyAccessException.
         */
        lateinit var mActivity: OilCardRechargeActivity
    }

    /**
     * Shared by the adapter, the home response and the item click handler. Only one item is kept
     * checked at a time.
     */
    private var dataList = ArrayList<OilCardRechargeListBean>()
}
