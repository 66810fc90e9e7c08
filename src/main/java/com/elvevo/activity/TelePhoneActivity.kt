/*
 * Runs a two-tab screen that switches between a dialing fragment and a call-log fragment inside
 * one container. initData reads the optional "showBack" and "title" extras, then asks for call,
 * contacts and call-log permissions. Only when all of them are granted does it start
 * ContactService and open tab 0 through setTabStatus. setTabStatus restyles the title bar and the
 * bottom tab icons and text, then calls selectTab, which hides both fragments and shows or adds
 * the chosen one in a single transaction. The private request methods post to paths under the
 * home_url string resource and show the server's errmsg as a toast for any errcode other than 200.
 */
package com.elvevo.activity

import android.Manifest
import android.content.Intent
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentTransaction
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.base.BaseActivity
import com.base.BaseFragment
import com.hjq.permissions.OnPermission
import com.hjq.permissions.XXPermissions
import com.http.HttpHelper
import com.http.HttpResult
import com.http.IBaseModel
import com.http.INetListenner
import com.ntsshop.taobaoke.R
import com.elvevo.bean.TelePhoneCdrLogBean
import com.elvevo.bean.TelePhoneItemsIndexBean
import com.elvevo.bean.TelePhoneItemsPayBean
import com.elvevo.bean.TelePhoneOrderIndexBean
import com.elvevo.bean.TelePhoneOrderPayBean
import com.elvevo.fragment.CallFragment
import com.elvevo.fragment.CallLogFragment
import com.elvevo.service.ContactService
import com.utils.ColorHelper
import com.utils.ProgressDialogHelper
import com.utils.ToastHelper
import java.util.ArrayList
import java.util.HashMap

/**
 * 拨号与通话记录画面
 */
class TelePhoneActivity : BaseActivity() {
    /**
     * Created the first time tab 0 is selected, or recovered by the tag "callFragment"; while it
     * is null, hideFragments skips it.
     */
    private var callFragment:CallFragment?=null //拨号fragment
    private var callLogFragment:CallLogFragment?=null //通话记录fragment
    private var fragmentManager: FragmentManager? = null
    private var fragmentTransaction: FragmentTransaction? = null
    /**
     * Set by selectTab to whichever fragment it last showed or added.
     */
    private var currentFragment: BaseFragment? = null
    /**
     * Defaults to "show"; any other non-empty "showBack" extra hides the back button in initData.
     */
    private var getShowBack = "show"    //是否显示返回按钮的flag
    /**
     * Default title, replaced by a non-empty "title" extra and reapplied each time tab 0 is
     * chosen.
     */
    private var getTitle = "拨号"   //打开时传递的标题

    override fun getLayoutResource(): Int {
        return com.call.mengdou.R.layout.activity_tele_phone
    }

    override fun initView() {
        // Fills the lateinit companion field; reading mActivity before this assignment throws
        // UninitializedPropertyAccessException.
        mActivity = this
        //设置右侧文字
        findViewById<TextView>(R.id.rightText)?.text="话单"
    }

    override fun setListener() {
        findViewById<LinearLayout>(R.id.backLayout)?.setOnClickListener {
            finish()
        }

        //话单记录
        findViewById<LinearLayout>(R.id.rightLayout)?.setOnClickListener {
            // Reachable only on the call-log tab, because setTabStatus(0) makes rightLayout
            // INVISIBLE and setTabStatus(1) makes it VISIBLE.
            startActivity(Intent(mBaseActivity(), BillRecordActivity::class.java))
        }

        findViewById<LinearLayout>(R.id.oneLayout)?.setOnClickListener {
            //拨号
            setTabStatus(0)
        }

        findViewById<LinearLayout>(R.id.twoLayout)?.setOnClickListener {
            //通话记录
            setTabStatus(1)
        }
    }

    override fun initData() {
        // TextUtils.isEmpty is true for both a missing extra (null) and an empty string, so either
        // case keeps the default "show".
        if(!TextUtils.isEmpty(intent.getStringExtra("showBack"))){
            getShowBack = intent.getStringExtra("showBack")
        }
        // Only the exact value "show" keeps the back button; for example "hide" or "0" sets it to
        // GONE, which also removes its space from the layout.
        if("show" == getShowBack){
            //显示返回
            findViewById<LinearLayout>(R.id.backLayout)?.visibility = View.VISIBLE
        }else{
            //隐藏返回
            findViewById<LinearLayout>(R.id.backLayout)?.visibility = View.GONE
        }

        //点击标题传值修改标题字样
        if (!TextUtils.isEmpty(intent.getStringExtra("title"))){
            // The dial tab shows this title; setTabStatus(0) sets centerText to it.
            getTitle = intent.getStringExtra("title")
        }
        // Set before the permission result arrives, so the title appears even if no tab is ever
        // loaded.
        findViewById<TextView>(R.id.centerText)?.text=getTitle

        // All five permissions are requested together, and no tab is selected until every one is
        // granted, so the container stays empty while any is missing.
        XXPermissions.with(mBaseActivity())
                .constantRequest()
                .permission(Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG)
                .request(object : OnPermission {
                    override fun hasPermission(granted: List<String>, isAll: Boolean) {
                        // On a partial grant (isAll false), this branch does nothing: the service
                        // is not started and no tab is shown.
                        if (isAll) {
                            //允许使用全部权限,开启服务
                            val intent = Intent(mBaseActivity(), ContactService::class.java)
                            startService(intent)
                            // Opens the dial tab as the first visible page.
                            setTabStatus(0)
                        }
                    }
                    override fun noPermission(denied: List<String>, quick: Boolean) {
                        // After the toast, the user is sent to the system permission settings
                        // screen for this app.
                        ToastHelper.shortToast(mBaseActivity(), "请打开权限后再使用")

                        //跳转到权限管理
                        XXPermissions.gotoPermissionSettings(mBaseActivity())
                    }
                })
    }

    //设置底部tab状态
    fun setTabStatus(item:Int){
        // Any value other than 0 takes the call-log branch; for example, setTabStatus(5) behaves
        // like setTabStatus(1).
        if (item == 0){
            findViewById<TextView>(R.id.centerText)?.text=getTitle
            findViewById<TextView>(R.id.rightText)?.visibility=View.GONE
            // INVISIBLE rather than GONE, so the right slot keeps its space in the title bar.
            findViewById<LinearLayout>(R.id.rightLayout)?.visibility=View.INVISIBLE

            //修改icon
            findViewById<ImageView>(R.id.oneImageView)?.setBackgroundResource(com.call.mengdou.R.mipmap.call_checked)
            findViewById<TextView>(R.id.oneTextView)?.setTextColor(ColorHelper.getColor(mBaseActivity(),com.jiameng.lib.R.color.main_color))
            //设置未选中
            findViewById<ImageView>(R.id.twoImageView)?.setBackgroundResource(com.call.mengdou.R.mipmap.call_log_normal)
            findViewById<TextView>(R.id.twoTextView)?.setTextColor(ColorHelper.getColor(mBaseActivity(),com.call.mengdou.R.color.gray_C1))
            // The tab index is passed on unchanged so selectTab attaches the matching fragment.
            selectTab(0)
        }else {
            findViewById<TextView>(R.id.centerText)?.text="通话记录"
            findViewById<TextView>(R.id.rightText)?.visibility=View.VISIBLE
            findViewById<LinearLayout>(R.id.rightLayout)?.visibility=View.VISIBLE

            //设置未选中
            findViewById<ImageView>(R.id.oneImageView)?.setBackgroundResource(com.call.mengdou.R.mipmap.call_normal)
            findViewById<TextView>(R.id.oneTextView)?.setTextColor(ColorHelper.getColor(mBaseActivity(),com.call.mengdou.R.color.gray_C1))
            //设置选中
            findViewById<ImageView>(R.id.twoImageView)?.setBackgroundResource(com.call.mengdou.R.mipmap.call_log_checked)
            findViewById<TextView>(R.id.twoTextView)?.setTextColor(ColorHelper.getColor(mBaseActivity(),com.jiameng.lib.R.color.main_color))
            selectTab(1)

        }
    }

    //隐藏两个fragment
    private fun hideFragments(fragmentTransaction: FragmentTransaction) {
        // A fragment that has not been created yet has nothing to hide.
        if (callFragment != null) {
            fragmentTransaction.hide(callFragment!!)
        }

        if (callLogFragment != null) {
            fragmentTransaction.hide(callLogFragment!!)
        }
    }

    /**
     * Each call begins a new transaction, hides both known fragments, then shows or adds the
     * requested one, and commits once.
     */
    private fun selectTab(position:Int){
        fragmentManager = supportFragmentManager
        fragmentTransaction = if (null != fragmentManager) fragmentManager!!.beginTransaction() else null
        // The !! relies on fragmentManager being non-null, which makes the transaction from the
        // previous line non-null as well.
        hideFragments(fragmentTransaction!!)
        when(position){
            0 ->{
                //拨号页面
                callFragment = if (null != fragmentManager) fragmentManager!!.findFragmentByTag("callFragment") as CallFragment? else null
                if (null != callFragment) {
                    fragmentTransaction?.show(callFragment!!)
                } else {
                    callFragment = CallFragment()
                    // The tag given here is what later findFragmentByTag calls use to find this
                    // instance.
                    fragmentTransaction?.add(com.call.mengdou.R.id.containerLayout,callFragment!!, "callFragment")
                }
                currentFragment = callFragment
            }
            1 ->{
                //通话记录页面
                callLogFragment = if (null != fragmentManager) fragmentManager!!.findFragmentByTag("callLogFragment") as CallLogFragment? else null
                if (null != callLogFragment) {
                    fragmentTransaction?.show(callLogFragment!!)
                } else {
                    callLogFragment = CallLogFragment()
                    fragmentTransaction?.add(com.call.mengdou.R.id.containerLayout,callLogFragment!!, "callLogFragment")
                }
                currentFragment = callLogFragment
            }
        }
        // commitAllowingStateLoss still commits after onSaveInstanceState, where commit() would
        // throw IllegalStateException; the change may then be lost on restore.
        fragmentTransaction?.commitAllowingStateLoss()
    }

    //通话记录
    private fun requestCdrLog() {
        // The map is empty, so the request carries no fields.
        val params = HashMap<String, Any>()
        HttpHelper.post(mBaseActivity(), getString(com.call.mengdou.R.string.home_url) + "addons/callbackphone/Index/cdrlog",
                params, TelePhoneCdrLogBean::class.java, object : INetListenner<IBaseModel> {
            override fun onResult(result: IBaseModel?) {
                // The cast assumes HttpHelper delivers an HttpResult; a null or different
                // IBaseModel throws at this point.
                result as HttpResult<*>
                // errcode 200 means success. The list cast is unchecked because of type erasure,
                // so the element type is only checked when items are read.
                if (result.errcode == 200) {
                    val telePhoneCdrLogBeans = result.data as ArrayList<TelePhoneCdrLogBean>

                } else {
                    ToastHelper.shortToast(mBaseActivity(), result.errmsg)
                }
            }
        })
    }

    //话单
    private fun requestItemsIndex() {
        val params = HashMap<String, Any>()
        HttpHelper.post(mBaseActivity(), getString(com.call.mengdou.R.string.home_url) + "api/phonepay/itemsindex",
                params, TelePhoneItemsIndexBean::class.java, object : INetListenner<IBaseModel> {
            override fun onResult(result: IBaseModel?) {
                result as HttpResult<*>
                if (result.errcode == 200) {
                    // Like the other list endpoints, this one is read as a list of beans.
                    val telePhoneItemsIndexBeans = result.data as ArrayList<TelePhoneItemsIndexBean>
                } else {
                    ToastHelper.shortToast(mBaseActivity(), result.errmsg)
                }
            }
        })
    }

    //话单列表
    private fun requestItemsPay() {
        // The progress dialog stays up until onResult cancels it.
        ProgressDialogHelper.showProgressDialog(mBaseActivity(), "")
        val params = HashMap<String, Any>()
        HttpHelper.post(mBaseActivity(), getString(com.call.mengdou.R.string.home_url) + "api/phonepay/itemspay",
                params, TelePhoneItemsPayBean::class.java, object : INetListenner<IBaseModel> {
            override fun onResult(result: IBaseModel?) {
                result as HttpResult<*>
                // Cancelled before the branch, so the dialog closes on success and on an error
                // code alike.
                ProgressDialogHelper.cancelProgressDialog()
                if (result.errcode == 200) {
                    // This endpoint is read as a single object rather than a list.
                    val telePhoneItemsPayBean = result.data as TelePhoneItemsPayBean
                } else {
                    ToastHelper.shortToast(mBaseActivity(), result.errmsg)
                }
            }
        })
    }

    //话单记录
    private fun requestOrderIndex() {
        val params = HashMap<String, Any>()
        HttpHelper.post(mBaseActivity(), getString(com.call.mengdou.R.string.home_url) + "api/phonepay/orderindex",
                params, TelePhoneOrderIndexBean::class.java, object : INetListenner<IBaseModel> {
            override fun onResult(result: IBaseModel?) {
                result as HttpResult<*>
                if (result.errcode == 200) {
                    val telePhoneOrderIndexBeans = result.data as ArrayList<TelePhoneOrderIndexBean>

                } else {
                    ToastHelper.shortToast(mBaseActivity(), result.errmsg)
                }
            }
        })
    }

    //话单支付
    private fun requestOrderPay() {
        // Same pattern as requestItemsPay: the dialog opens here and the callback closes it first
        // thing.
        ProgressDialogHelper.showProgressDialog(mBaseActivity(), "")
        val params = HashMap<String, Any>()
        HttpHelper.post(mBaseActivity(), getString(com.call.mengdou.R.string.home_url) + "api/phonepay/orderpay",
                params, TelePhoneOrderPayBean::class.java, object : INetListenner<IBaseModel> {
            override fun onResult(result: IBaseModel?) {
                result as HttpResult<*>
                ProgressDialogHelper.cancelProgressDialog()
                if (result.errcode == 200) {
                    // The order-pay response is read as one TelePhoneOrderPayBean.
                    val telePhoneOrderPayBean = result.data as TelePhoneOrderPayBean
                } else {
                    ToastHelper.shortToast(mBaseActivity(), result.errmsg)
                }
            }
        })
    }


    companion object {
        /**
         * Holds the instance assigned in initView; each newly initialized screen overwrites it.
         */
        lateinit var mActivity: TelePhoneActivity
    }
}
