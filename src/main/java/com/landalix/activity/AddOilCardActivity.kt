/*
 * Adds an oil card: confirm requires a card number, posts it with the company type to the add
 * endpoint, toasts the server's errmsg either way and closes the screen only when the server
 * reports success.
 */
package com.landalix.activity

import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import com.base.BaseActivity
import com.call.mengdou.R
import com.http.HttpHelper
import com.http.HttpResult
import com.http.IBaseModel
import com.http.INetListenner
import com.landalix.bean.OilCardListBean
import com.utils.ToastHelper

/**
 * 新增油卡：选择公司（中石化 sinopec / 中石油 cnpc），输入卡号
 */
class AddOilCardActivity : BaseActivity() {

    override fun getLayoutResource(): Int {
        return R.layout.activity_add_oil_card
    }

    override fun initView() {
        findViewById<TextView>(R.id.centerText).text = "新增油卡"
    }

    override fun setListener() {
        findViewById<View>(R.id.backLayout).setOnClickListener { finish() }
        findViewById<TextView>(R.id.confirmBtn).setOnClickListener {
            val input = findViewById<EditText>(R.id.inputCardNumber)
            if (input.text.isEmpty()) {
                // The field's hint doubles as the prompt when nothing was typed.
                ToastHelper.shortToast(this, input.hint)
                return@setOnClickListener
            }
            // Only a checked cnpc radio sends cnpc; every other state sends sinopec.
            val params = hashMapOf("type" to if (findViewById<RadioButton>(R.id.cnpcRadio).isChecked) "cnpc" else "sinopec", "oilcard" to input.text.toString())
            HttpHelper.post(this, getString(R.string.home_url) + "api/oilcard/add", params, OilCardListBean::class.java, INetListenner<IBaseModel> { model ->
                val result = model as HttpResult<*>
                ToastHelper.shortToast(this, result.errmsg)
                // 200 marks success; HttpHelper's -1 network failures keep the screen open for
                // another try.
                if (result.errcode == 200) finish()
            })
        }
    }
}
