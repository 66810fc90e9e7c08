/*
 * Confirms a fuel purchase at one station pump: initData copies the station, fuel, pump and price
 * extras from the launching Intent into fields and shows them. As the user types an amount or taps
 * a preset, the text watcher turns that amount into an estimated litre count and a discount. The
 * confirm button sends the gas id, pump id, amount and current map coordinates to the gaspay
 * endpoint. It then opens the returned payment URL in an in-app or system web view. The listeners
 * read the price and id fields only when their events fire.
 */
package com.landalix.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.base.BaseActivity
import com.http.HttpHelper
import com.http.HttpResult
import com.http.IBaseModel
import com.http.INetListenner
import com.ntsshop.taobaoke.R
import com.landalix.bean.GasPayBean
import com.utils.DataHelper
import com.utils.GaoDeMapUtil
import com.utils.ProgressDialogHelper
import com.utils.TelroZoHelper
import com.utils.ToastHelper

class OilConfirmActivity : BaseActivity() {

    companion object{
        /**
         * Points to the most recently initialised instance; being lateinit, reading it before any
         * instance has run initView throws.
         */
        lateinit var mActivity : OilConfirmActivity
    }
    override fun getLayoutResource(): Int {
        return com.call.mengdou.R.layout.activity_oil_confirm
    }

    override fun initView() {
        mActivity = this
        // The header's right text is made visible here and given its label in initData; tapping
        // its layout opens the fuel order list.
        if(findViewById<TextView>(R.id.rightText)!=null){
            findViewById<TextView>(R.id.rightText).visibility = View.VISIBLE
        }
    }
    /**
     * Defaults used when the matching Intent extra is missing or empty; any showBack value other
     * than "show" hides the back button.
     */
    private var getShowBack : String= "show"
    private var getTitle : String= "确认加油"

    /**
     * Each stays an empty string unless initData finds a non-empty extra of the same name.
     */
    private var getStationName : String= ""
    private var getGasName : String= ""
    private var getGasId : String= ""

    private var getGunName : String= ""
    private var getGunId : String= ""
    private var getOldPrice : String= ""

    /**
     * Per-litre price and per-litre deduction, kept as text and parsed by the text watcher each
     * time the amount changes, so both must hold numbers by then.
     */
    private var getNowPrice : String= ""
    private var getDeductionPrice : String= ""


    @SuppressLint("SetTextI18n")
    override fun setListener() {
        if(findViewById<LinearLayout>(R.id.backLayout)!=null){
            findViewById<LinearLayout>(R.id.backLayout).setOnClickListener {
                finish()
            }
        }
        if(findViewById<LinearLayout>(R.id.rightLayout)!=null){
            findViewById<LinearLayout>(R.id.rightLayout).setOnClickListener {
                // 加油订单
                startActivity(Intent(mBaseActivity(),OilOrderActivity::class.java))
            }
        }
        if(findViewById<EditText>(R.id.inputRechargeMoney)!=null){
            findViewById<EditText>(R.id.inputRechargeMoney).addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}
                @SuppressLint("SetTextI18n")
                override fun afterTextChanged(editable: Editable) {
                    if(editable.length>0){
                        // A value of zero, or a lone decimal point, leaves the previous figures on
                        // screen; only a cleared field resets them.
                        if((editable.toString().toDoubleOrNull() ?: 0.0)>0){
                            // Litres are amount divided by price and the discount is deduction
                            // times litres. For example, 200 at 6.5 per litre gives about 30.77 L,
                            // and a 0.5 deduction gives about 15.38 before
                            // DataHelper.reservedDecimal formats them.
                            val litre = editable.toString().toDouble() / getNowPrice.toDouble()
                            val discount = getDeductionPrice.toDouble() * litre
                            findViewById<TextView>(R.id.litreText)?.text = "约" + DataHelper.reservedDecimal(litre) + "L/"
                            findViewById<TextView>(R.id.discountPriceText)?.text = "-¥" + DataHelper.reservedDecimal(discount)
                            // The total shows the typed amount as entered, not the amount minus
                            // the discount.
                            findViewById<TextView>(R.id.allMoneyText)?.text = "合计¥"+ editable
                        }

                    }else{
                        // Same zero figures that initData writes at start-up, so a cleared field
                        // looks like a fresh screen.
                        findViewById<TextView>(R.id.litreText)?.text = "约0L/"
                        findViewById<TextView>(R.id.discountPriceText)?.text = "-¥0.00"
                        findViewById<TextView>(R.id.allMoneyText)?.text = "合计¥0.00"
                    }
                }
            })
        }

        // Each preset only sets the input's text, which fires the watcher above, so the litre,
        // discount and total figures update just as if the user had typed the amount.
        if(findViewById<TextView>(R.id.moneyTextOne)!=null){
            findViewById<TextView>(R.id.moneyTextOne).setOnClickListener{
                findViewById<EditText>(R.id.inputRechargeMoney)?.setText("100")
            }
        }
        if(findViewById<TextView>(R.id.moneyTextTwo)!=null){
            findViewById<TextView>(R.id.moneyTextTwo).setOnClickListener{
                findViewById<EditText>(R.id.inputRechargeMoney)?.setText("200")
            }
        }
        if(findViewById<TextView>(R.id.moneyTextThree)!=null){
            findViewById<TextView>(R.id.moneyTextThree).setOnClickListener{
                findViewById<EditText>(R.id.inputRechargeMoney)?.setText("300")
            }
        }
        if(findViewById<TextView>(R.id.moneyTextFour)!=null){
            findViewById<TextView>(R.id.moneyTextFour).setOnClickListener{
                findViewById<EditText>(R.id.inputRechargeMoney)?.setText("500")
            }
        }
        if(findViewById<TextView>(R.id.confirmBtn)!=null){
            findViewById<TextView>(R.id.confirmBtn).setOnClickListener{
                // An empty amount shows the input's hint as a toast and sends nothing; any
                // non-empty text, including zero, is passed on as typed.
                if(TextUtils.isEmpty(findViewById<EditText>(R.id.inputRechargeMoney)?.text)){
                    ToastHelper.shortToast(mBaseActivity(),findViewById<EditText>(R.id.inputRechargeMoney)?.hint)
                    return@setOnClickListener
                }
                // The ids come from the Intent extras read in initData, so an activity started
                // without them posts empty strings.
                requestGasPay(getGasId,getGunId,findViewById<EditText>(R.id.inputRechargeMoney)?.text.toString())
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {

        // Each extra replaces its default only when present and non-empty, so missing or empty
        // extras leave the field as initialised.
        if(!TextUtils.isEmpty(intent.getStringExtra("showBack"))){
            getShowBack = intent.getStringExtra("showBack")
        }
        // Exact, case-sensitive comparison with "show" decides whether the back layout is shown or
        // removed from the layout.
        if("show"==getShowBack){
            if(findViewById<LinearLayout>(R.id.backLayout)!=null){
                findViewById<LinearLayout>(R.id.backLayout).visibility = View.VISIBLE
            }
        }else{
            if(findViewById<LinearLayout>(R.id.backLayout)!=null){
                findViewById<LinearLayout>(R.id.backLayout).visibility = View.GONE
            }
        }

        if(!TextUtils.isEmpty(intent.getStringExtra("title"))){
            getTitle = intent.getStringExtra("title")
        }
        if(findViewById<TextView>(R.id.centerText)!=null){
            findViewById<TextView>(R.id.centerText).text = getTitle
        }
        if(findViewById<TextView>(R.id.rightText)!=null){
            findViewById<TextView>(R.id.rightText).text = "加油订单"
        }

        // These values feed both the header text below and, for the ids and prices, the later
        // watcher and payment request.
        if(!TextUtils.isEmpty(intent.getStringExtra("stationName"))){
            getStationName = intent.getStringExtra("stationName")
        }
        if(!TextUtils.isEmpty(intent.getStringExtra("gasName"))){
            getGasName = intent.getStringExtra("gasName")
        }
        if(!TextUtils.isEmpty(intent.getStringExtra("gasId"))){
            getGasId = intent.getStringExtra("gasId")
        }
        if(!TextUtils.isEmpty(intent.getStringExtra("gunName"))){
            getGunName = intent.getStringExtra("gunName")
        }
        if(!TextUtils.isEmpty(intent.getStringExtra("gunId"))){
            getGunId = intent.getStringExtra("gunId")
        }
        if(!TextUtils.isEmpty(intent.getStringExtra("oldPrice"))){
            getOldPrice = intent.getStringExtra("oldPrice")
        }
        if(!TextUtils.isEmpty(intent.getStringExtra("nowPrice"))){
            getNowPrice = intent.getStringExtra("nowPrice")
        }
        if(!TextUtils.isEmpty(intent.getStringExtra("deductionPrice"))){
            getDeductionPrice = intent.getStringExtra("deductionPrice")
        }

        if(findViewById<TextView>(R.id.titleText)!=null){
            findViewById<TextView>(R.id.titleText).text = getStationName
        }
        if(findViewById<TextView>(R.id.typeText)!=null){
            findViewById<TextView>(R.id.typeText).text = getGasName+"/"+getGunName
        }

        // Initial placeholders, overwritten by the watcher once a positive amount is entered.
        if(findViewById<TextView>(R.id.litreText)!=null){
            findViewById<TextView>(R.id.litreText).text = "约0L/"
        }
        if(findViewById<TextView>(R.id.discountPriceText)!=null){
            findViewById<TextView>(R.id.discountPriceText).text = "-¥0.00"
        }
        if(findViewById<TextView>(R.id.allMoneyText)!=null){
            findViewById<TextView>(R.id.allMoneyText).text = "合计¥0.00"
        }
    }

    /**
     * 支付
     */
    private fun requestGasPay(gasId: String,gunId: String,money : String) {
        // The dialog stays up until onResult cancels it, so the user cannot tap confirm again
        // while the request is pending.
        ProgressDialogHelper.showProgressDialog(mBaseActivity(), "")
        val params = HashMap<String, Any?>()
        params["gas_id"] = gasId
        params["gun_id"] = gunId
        params["money"] = money
        // Coordinates are read from the map singleton at the moment of payment, not when the
        // screen opened.
        params["lng"] = GaoDeMapUtil.getInstance().getGetLongitude()
        params["lat"] = GaoDeMapUtil.getInstance().getGetLatitude()
        HttpHelper.post(mBaseActivity(), getString(com.call.mengdou.R.string.home_url) + "api/gas/gaspay", params, GasPayBean::class.java, object : INetListenner<IBaseModel> {
            override fun onResult(model: IBaseModel?) {
                val result = model as HttpResult<*>
                // The dialog is dismissed before the result code is checked, so it closes on
                // success and failure alike.
                ProgressDialogHelper.cancelProgressDialog()
                if (result.errcode == 200) {
                    val bean = result.data as GasPayBean
                    // Only an open_type of exactly "webview" uses the in-app web view; every other
                    // value, null included, goes to the system web view.
                    if("webview"==bean.open_type){
                        TelroZoHelper.openWebView(mBaseActivity(),"",bean.pay_url)
                    }else{
                        TelroZoHelper.openSystemWebView(mBaseActivity(),bean.pay_url)
                    }
                } else {
                    // Any code other than 200 only shows the server's message and leaves the
                    // screen and entered amount as they were.
                    ToastHelper.shortToast(mBaseActivity(), result.errmsg)
                }
            }
        })
    }
}
