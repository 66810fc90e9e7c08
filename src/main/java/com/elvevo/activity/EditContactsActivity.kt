/*
 * Contact edit screen that reads its title and back-button visibility from intent extras and
 * checks two input fields before posting a request. initData falls back to the field defaults when
 * an extra is empty. The bind button calls request() only when both fields have text; request()
 * shows a progress dialog that the result callback cancels.
 */
package com.elvevo.activity

import android.text.TextUtils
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
import com.briletra.bean.PrivilegeItemClassBean
import com.utils.ProgressDialogHelper
import com.utils.ToastHelper

/**
 * 编辑联系人
 *
 */
class EditContactsActivity : BaseActivity() {
    //需要传递的数据
    private var getShowBack :String  = "show"       //是否显示返回键
    /**
     * Default title, kept when the "title" extra is missing or empty.
     */
    private var getTitle    :String  = "编辑联系人"

    override fun getLayoutResource(): Int {
        return com.call.mengdou.R.layout.activity_edit_contacts
    }

    companion object {
        /**
         * Holds whichever instance last ran initView; reading it before any initView throws
         * because it is lateinit.
         */
        lateinit var mActivity :EditContactsActivity
    }

    override fun initView() {
        mActivity = this
    }

    override fun setListener() {
        findViewById<LinearLayout>(R.id.backLayout)?.setOnClickListener {
           finish()
        }

        //绑定
        findViewById<TextView>(R.id.bindBtn)?.setOnClickListener {

            // The name is checked before the account, so when both are empty only the name field's
            // hint is toasted.
            if(TextUtils.isEmpty(findViewById<EditText>(R.id.inputUserName)?.text)) {
                ToastHelper.shortToast(mBaseActivity(), findViewById<EditText>(R.id.inputUserName)?.hint)
                return@setOnClickListener
            }
            if(TextUtils.isEmpty(findViewById<EditText>(R.id.inputUserAccount)?.text)) {
                ToastHelper.shortToast(mBaseActivity(), findViewById<EditText>(R.id.inputUserAccount)?.hint)
                return@setOnClickListener
            }
            request()
        }

    }

    override fun initData() {
        //获取上一个页面传递过来的参数
        if(!TextUtils.isEmpty(intent.getStringExtra("showBack"))) {
            getShowBack = intent.getStringExtra("showBack")
        }
        // Any value other than "show", such as "hide", hides the back layout.
        if("show" == getShowBack) {
            findViewById<LinearLayout>(R.id.backLayout)?.visibility = View.VISIBLE
        }else {
            findViewById<LinearLayout>(R.id.backLayout)?.visibility = View.GONE
        }
        if(!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            // Replaces the default only when the extra is non-empty, so an empty "title" still
            // shows the default title.
            getTitle = intent.getStringExtra("title")
        }
        findViewById<TextView>(R.id.centerText)?.text = this.getTitle
    }

    private fun request() {
        ProgressDialogHelper.showProgressDialog(mBaseActivity(), "")

        var params: HashMap<String, Any> = HashMap<String, Any>()
        HttpHelper.post(
            mBaseActivity(),
            getString(com.call.mengdou.R.string.home_url),
            params,
            PrivilegeItemClassBean::class.java,
            object : INetListenner<IBaseModel> {
                override fun onResult(model: IBaseModel?) {
                    val mHttpResult = model as HttpResult<*>

                    ProgressDialogHelper.cancelProgressDialog()
                    // A code of 200 shows nothing and leaves the screen open; any other code
                    // toasts the server's errmsg.
                    if (mHttpResult.errcode != 200) {
                        ToastHelper.shortToast(mBaseActivity(), mHttpResult.errmsg)
                    }

                }
            })
    }
}
