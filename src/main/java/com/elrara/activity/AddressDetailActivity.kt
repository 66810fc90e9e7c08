/*
 * Address form shared by add and edit. The from extra picks the title, the endpoint and whether
 * address_id is sent, and an AddressListBean data extra prefills the three inputs. Saving requires
 * every input to be non-empty and closes the screen only when the reply's errcode is 200.
 */
package com.elrara.activity

import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.base.BaseActivity
import com.call.mengdou.R
import com.elrara.bean.AddressListBean
import com.http.HttpHelper
import com.http.HttpResult
import com.http.INetListenner
import com.utils.ProgressDialogHelper
import com.utils.ToastHelper

/**
 * 添加（from=add）或编辑（from=edit，id、data）收货地址，保存成功后关闭
 */
class AddressDetailActivity : BaseActivity() {
    /**
     * The order is name, phone, address; initData and save index by position, so the three lists
     * must stay aligned.
     */
    private val inputs by lazy { listOf(R.id.inputUserName, R.id.inputUserTel, R.id.inputAddress).map { findViewById<EditText>(it) } }
    /**
     * Any from value other than "edit", including a missing one, means add.
     */
    private val isEdit by lazy { "edit" == intent.getStringExtra("from") }

    override fun getLayoutResource() = R.layout.activity_address_detail

    override fun setListener() {
        findViewById<View>(R.id.backLayout).setOnClickListener { finish() }
        findViewById<View>(R.id.saveBtn).setOnClickListener { save() }
    }

    override fun initData() {
        findViewById<TextView>(R.id.centerText).text = if (isEdit) "编辑地址" else "添加地址"
        // Without a usable data extra, the fields stay empty.
        val bean = intent.getSerializableExtra("data") as? AddressListBean ?: return
        listOf(bean.uname, bean.mobile, bean.address_des).forEachIndexed { i, text -> inputs[i].setText(text) }
    }

    private fun save() {
        // Toasts the first empty field's hint and leaves save, so nothing is sent.
        inputs.firstOrNull { TextUtils.isEmpty(it.text) }?.let { return ToastHelper.shortToast(this, it.hint) }
        val params = HashMap<String, String>()
        listOf("uname", "mobile", "address_des").forEachIndexed { i, key -> params[key] = inputs[i].text.toString() }
        // A missing id extra sends an empty address_id.
        if (isEdit) params["address_id"] = intent.getStringExtra("id").orEmpty()
        ProgressDialogHelper.showProgressDialog(this, "")
        val url = getString(R.string.home_url) + if (isEdit) "api/user/editaddress" else "api/user/addaddress"
        HttpHelper.post(this, url, params, AddressListBean::class.java, INetListenner { model ->
            ProgressDialogHelper.cancelProgressDialog()
            val result = model as HttpResult<*>
            ToastHelper.shortToast(this, result.errmsg)
            if (result.errcode == 200) finish()
        })
    }
}
