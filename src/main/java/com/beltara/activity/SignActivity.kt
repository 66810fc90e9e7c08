/*
 * Daily sign-in screen that applies the same "title" and "showBack" Intent extras as the settings
 * screen and stores itself in a static field so other classes can reach it. The only click handler
 * closes the screen.
 */
package com.beltara.activity

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.base.BaseActivity
import com.http.HttpHelper
import com.http.HttpResult
import com.http.IBaseModel
import com.http.INetListenner
import com.ntsshop.taobaoke.R
import com.briletra.bean.PrivilegeItemClassBean
import com.utils.ProgressDialogHelper
import com.utils.ToastHelper

import java.util.HashMap

class SignActivity : BaseActivity() {
    private var showBack = "show"
    private var titleText = "每日签到"

    companion object {
        /**
         * Holds the most recently initialized instance; reading it before any instance has run
         * initView throws, because it is lateinit.
         */
        lateinit var mActivity: SignActivity
    }

    override fun initView() {
        // Assigned in initView, so the reference is set before initData runs for the same
        // instance.
        mActivity = this
    }

    override fun setListener() {
        findViewById<LinearLayout>(R.id.backLayout)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    override fun initData() {
        // A missing or empty extra keeps the default "show"; any other value hides the back
        // button.
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))) {
            showBack = intent.getStringExtra("showBack")!!
        }
        if ("show" == showBack) {
            findViewById<LinearLayout>(R.id.backLayout)?.visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.backLayout)?.visibility = View.GONE
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            titleText = intent.getStringExtra("title")!!
        }
        findViewById<TextView>(R.id.centerText)?.text = titleText
    }

    /**
     * Posts an empty body to the home_url base address itself, with no path appended; the response
     * is parsed as PrivilegeItemClassBean.
     */
    private fun request() {
        ProgressDialogHelper.showProgressDialog(mBaseActivity(), "")
        val map = HashMap<String, Any>()
        HttpHelper.post(
            mBaseActivity(),
            "" + getString(com.call.mengdou.R.string.home_url),
            map,
            PrivilegeItemClassBean::class.java,
            object : INetListenner<IBaseModel> {
                override fun onResult(bean: IBaseModel?) {
                    val data: HttpResult<*> = bean as HttpResult<*>
                    ProgressDialogHelper.cancelProgressDialog()
                    // Only a non-200 errcode produces a toast with the server message; a success
                    // is silent and the data is not used.
                    if (data.errcode != 200) {
                        ToastHelper.shortToast(mBaseActivity(), data.errmsg)
                    }
                }
            })
    }

    override fun getLayoutResource(): Int {
        return com.call.mengdou.R.layout.activity_sign
    }
}
