/*
 * Order confirmation screen driven by the cartData extra. initView shows the item count from
 * summary, and the submit button posts orderParams to home_url plus orderPath. The three open
 * methods let a subclass change the summary, the endpoint and the parameters. The reply's message
 * is always toasted, and the screen closes only on errcode 200.
 */
package com.draderia.activity

import com.base.BaseActivity
import com.call.mengdou.R
import com.draderia.bean.NearShopOrderBean
import com.http.HttpHelper
import com.http.HttpResult
import com.http.IBaseModel
import com.http.INetListenner
import com.utils.ToastHelper
import kotlinx.android.synthetic.main.activity_near_shop_confirm_order.*
import kotlinx.android.synthetic.main.layout_title_bar.*

/**
 * 确认订单：显示所选商品件数，提交时按 cartData（item_id^数量|…）下单；积分商城的兑换页也用它提交
 */
open class NearShopConfirmOrderActivity : BaseActivity() {

    override fun getLayoutResource() = R.layout.activity_near_shop_confirm_order

    override fun initView() {
        centerText.text = "确认订单"
        summaryText.text = summary()
    }

    override fun setListener() {
        backLayout.setOnClickListener { finish() }
        submitBtn.setOnClickListener {
            HttpHelper.post(this, getString(R.string.home_url) + orderPath(), orderParams(), NearShopOrderBean::class.java, object : INetListenner<IBaseModel> {
                override fun onResult(model: IBaseModel?) {
                    val result = model as HttpResult<*>
                    ToastHelper.shortToast(mBaseActivity(), result.errmsg)
                    if (result.errcode == 200) finish()
                }
            })
        }
    }

    // Read from the intent on every access; a missing extra gives "", which summary counts as zero
    // items.
    private val cartData get() = intent.getStringExtra("cartData") ?: ""

    // Sums the counts after "^" in each "|"-separated entry and skips entries without "^". For
    // example, "12^2|15^3" gives 2 + 3 = 5, shown as "共5件商品".
    open fun summary() = "共" + cartData.split("|").filter { it.contains("^") }.sumOf { it.substringAfter("^").toInt() } + "件商品"

    open fun orderPath() = "api/aroundshop/order"

    open fun orderParams() = hashMapOf("cart_data" to cartData)
}
