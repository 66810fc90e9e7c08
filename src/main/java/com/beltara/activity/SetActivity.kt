/*
 * Settings screen: each row in the layout gets a click handler in setListener, and initData fills
 * in the title, back-button visibility and version label from the launching Intent and the
 * installed package. Rows either open another activity, open a web page built from the home_url
 * string resource, or run a flow in this class. The cache row shows a progress dialog and closes
 * it through mHandler after a delay. Account deletion goes dialog → requestDeleteUser → loginOut,
 * and the version check goes requestVersion → storage permission request → UpdateManager prompt.
 */
package com.beltara.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.base.BaseActivity
import com.base.bean.VersionBean
import com.http.HttpHelper
import com.http.HttpResult
import com.http.IBaseModel
import com.http.INetListenner
import com.jiameng.lib.custom.CustomDialog
import com.ntsshop.taobaoke.R
import com.beltara.bean.DeleteUserBean
import com.utils.PreferenceHelper
import com.utils.ProgressDialogHelper
import com.utils.SoftHelper
import com.utils.TelroZoHelper
import com.utils.ToastHelper

import java.util.HashMap

import com.hjq.permissions.OnPermission
import com.hjq.permissions.XXPermissions
import com.jiameng.util.UpdateManager

import android.Manifest

/**
 * Screen whose title and back button can be configured by whoever starts it, through the "title"
 * and "showBack" Intent extras.
 */
class SetActivity : BaseActivity() {
    /**
     * These are defaults; initData replaces each one only when the matching Intent extra is
     * present and non-empty.
     */
    private var showBack = "show"
    private var titleText = "设置"

    /**
     * A new dialog is assigned here each time the deletion row is tapped; the dialog's click
     * listeners reach it through this field to dismiss it.
     */
    private var cancellationUserDialog:CustomDialog?= null

    // Closes the progress dialog once the delayed cache-clean message arrives
    @SuppressLint("HandlerLeak")
    private val mHandler = object : Handler() {
        // Message code 100 is the only one handled, and it matches the delayed message sent by the
        // cache row; other codes are ignored.
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                // The try/catch keeps a failure while closing the dialog or showing the toast from
                // escaping the handler.
                100 -> try {
                    ProgressDialogHelper.cancelProgressDialog()
                    ToastHelper.shortToast(mBaseActivity(), "清除成功！")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                else -> {
                }
            }
        }
    }

    override fun initView() {

    }

    override fun setListener() {
        findViewById<LinearLayout>(R.id.backLayout)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        findViewById<RelativeLayout>(R.id.accountInfoLayout)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(mBaseActivity(), UserInfoActivity::class.java)
                startActivity(intent)
            }
        })
        findViewById<LinearLayout>(R.id.headImageLayout)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(mBaseActivity(), HeadImageActivity::class.java)
                startActivity(intent)
            }
        })
        findViewById<RelativeLayout>(R.id.aboutUsLayout)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The web page address is the home_url string resource with a relative path
                // appended; the same pattern is used for the user agreement and privacy rows
                // below.
                TelroZoHelper.openWebView(
                    mBaseActivity(),
                    "",
                    getString(com.call.mengdou.R.string.home_url) + "appview/aboutme"
                )
            }
        })
        findViewById<RelativeLayout>(R.id.feedBackLayout)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(mBaseActivity(), FeedBackActivity::class.java)
                startActivity(intent)
            }
        })
        findViewById<RelativeLayout>(R.id.cleanCacheLayout)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The progress dialog stays up for 3000 ms, until mHandler receives message 100
                // and closes it; this click does nothing else.
                ProgressDialogHelper.showProgressDialog(mBaseActivity(), "")
                mHandler.sendEmptyMessageDelayed(100, 3000)
            }
        })
        findViewById<RelativeLayout>(R.id.cancellationUserLayout)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Builds a new confirmation dialog on every tap; the account is only deleted if
                // the confirm button inside it is pressed.
                cancellationUserDialog(mBaseActivity())
            }
        })
        findViewById<RelativeLayout>(R.id.userAgreementLayout)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                TelroZoHelper.openWebView(
                    mBaseActivity(),
                    "",
                    getString(com.call.mengdou.R.string.home_url) + "appview/useragreement"
                )
            }
        })
        findViewById<RelativeLayout>(R.id.privacyProtocolLayout)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                TelroZoHelper.openWebView(
                    mBaseActivity(),
                    "",
                    getString(com.call.mengdou.R.string.home_url) + "appview/privacyagreement"
                )
            }
        })
        findViewById<RelativeLayout>(R.id.currentVersionLayout)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
            }
        })
        findViewById<RelativeLayout>(R.id.checkVersionLayout)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Shows a progress dialog and asks the server for the latest version; the result
                // is handled in requestVersion's callback.
                requestVersion()
            }
        })
        findViewById<TextView>(R.id.loginOutBtn)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Logs out locally without any network call.
                loginOut()
            }
        })
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        // A missing or empty extra keeps the default "show"; any other non-empty value, for
        // example "hide", hides the back button on the next check.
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

        // Builds the label from the installed version name and code, for example name "1.2" and
        // code "5" give "V1.2(5)".
        findViewById<TextView>(R.id.currentVersionText)?.text = "V" + SoftHelper.getVersionName(mBaseActivity()) + "(" + SoftHelper.getVersionCode(mBaseActivity()) + ")"
    }

    /**
     * Logs out by writing empty strings over the four saved credential keys, not by removing them,
     * then refreshes the personal center screen and closes this one.
     */
    private fun loginOut() {
        PreferenceHelper.getInstance(mBaseActivity()).put("userInfo", "")
        PreferenceHelper.getInstance(mBaseActivity()).put("account", "")
        PreferenceHelper.getInstance(mBaseActivity()).put("password", "")
        PreferenceHelper.getInstance(mBaseActivity()).put("token", "")
        // The personal center is reached through a static reference; any exception there is
        // printed and ignored so finish() still runs.
        try {
            PersonalCenterActivity.mActivity.refreshData()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        finish()
    }

    private fun cancellationUserDialog(context: Context) {
        // The dialog is built from its own layout; its confirm and cancel buttons are wired by id
        // below.
        cancellationUserDialog = CustomDialog(context, com.call.mengdou.R.layout.dialog_cancellation_user)
        cancellationUserDialog?.setGravity(Gravity.CENTER)
        cancellationUserDialog?.show()

        cancellationUserDialog?.setOnItemClickListener(com.call.mengdou.R.id.cancellationUserConfirm, object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Dismisses before sending the request, so the deletion's progress dialog is the
                // only one on screen.
                cancellationUserDialog?.dismiss()
                requestDeleteUser()
            }
        })
        cancellationUserDialog?.setOnItemClickListener(com.call.mengdou.R.id.cancellationUserCancel, object : View.OnClickListener {
            override fun onClick(v: View?) {
                cancellationUserDialog?.dismiss()
            }
        })
    }

    /**
     * Posts an empty body to the delete-user endpoint; the server decides which account from
     * whatever the HTTP helper sends with the request.
     */
    private fun requestDeleteUser() {
        ProgressDialogHelper.showProgressDialog(mBaseActivity(), "")
        val map = HashMap<String, Any>()
        HttpHelper.post(
            mBaseActivity(),
            getString(com.call.mengdou.R.string.home_url) + "api/user/deleteuser",
            map,
            DeleteUserBean::class.java,
            object : INetListenner<IBaseModel> {
                override fun onResult(bean: IBaseModel?) {
                    // The callback's model is cast to HttpResult, which carries errcode, errmsg
                    // and the parsed data.
                    val data: HttpResult<*> = bean as HttpResult<*>
                    ProgressDialogHelper.cancelProgressDialog()
                    // The server message is shown whether or not the deletion succeeded.
                    ToastHelper.shortToast(mBaseActivity(), data.errmsg)
                    // Only errcode 200 counts as success; it then clears the local credentials and
                    // closes the screen through loginOut.
                    if (data.errcode == 200) {
                        loginOut()
                    }
                }
            })
    }

    /**
     * Fetches the latest version from the server and, if it is newer than the installed one, asks
     * for storage permissions before showing the update prompt.
     */
    private fun requestVersion() {
        ProgressDialogHelper.showProgressDialog(mBaseActivity(), "")
        val map = HashMap<String, Any>()
        HttpHelper.post(
            mBaseActivity(),
            getString(com.call.mengdou.R.string.home_url) + "api/app/version",
            map,
            VersionBean::class.java,
            object : INetListenner<IBaseModel> {
                override fun onResult(bean: IBaseModel?) {
                    val data: HttpResult<*> = bean as HttpResult<*>
                    ProgressDialogHelper.cancelProgressDialog()
                    if (data.errcode == 200) {
                        val beanItem: VersionBean = data.data as VersionBean
                        val vC = beanItem.version!!
                        // Both codes are compared as integers, for example server "12" against
                        // installed "11" leads to the update flow, while "11" against "11" shows
                        // the up-to-date toast; parseInt throws if either string is not a decimal
                        // integer.
                        if (Integer.parseInt(vC) > Integer.parseInt(SoftHelper.getVersionCode(mBaseActivity()))) {
                            XXPermissions.with(mBaseActivity())
                                .constantRequest()
                                .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                .request(object : OnPermission {
                                    override fun hasPermission(
                                        granted: MutableList<String>,
                                        isAll: Boolean
                                    ) {
                                        // The update prompt appears only when every requested
                                        // permission is granted; a partial grant does nothing
                                        // here.
                                        if (isAll) {
                                            val updateManager = UpdateManager(
                                                mBaseActivity(),
                                                beanItem.content,
                                                beanItem.donwload_url
                                            )
                                            // A value of exactly "0" shows the prompt with false;
                                            // any other value, including null, passes true.
                                            if ("0" == beanItem.is_constraint_switch) {
                                                updateManager.updatePrompt(mBaseActivity(), false)
                                            } else {
                                                updateManager.updatePrompt(mBaseActivity(), true)
                                            }
                                        }
                                    }

                                    override fun noPermission(
                                        denied: MutableList<String>,
                                        quick: Boolean
                                    ) {
                                        // When permissions are denied, a toast is shown and the
                                        // app's system permission settings page is opened so the
                                        // user can grant them.
                                        ToastHelper.shortToast(
                                            mBaseActivity(),
                                            "请打开权限后再使用"
                                        )
                                        XXPermissions.gotoPermissionSettings(mBaseActivity())
                                    }
                                })
                        } else {
                            ToastHelper.shortToast(mBaseActivity(), "已经是最新版本！")
                        }
                    } else {
                        ToastHelper.shortToast(mBaseActivity(), data.errmsg)
                    }
                }
            })
    }

    override fun getLayoutResource(): Int {
        return com.call.mengdou.R.layout.activity_set
    }
}
