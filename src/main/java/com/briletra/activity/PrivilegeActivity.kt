/*
 * Shows a tabbed screen of privilege categories, with a banner and a right-hand button that
 * reflect the user's privilege status. initData reads the "showBack" and "title" intent extras,
 * then starts two separate POST requests. The category request turns each returned entry into a
 * tab title and a PrivilegeFragment keyed by its id, then wires them into the ViewPager and
 * SlidingTabLayout. The status request sets the button and banner text to either renew or open.
 * Three dialog builders create CustomDialog popups and keep each one in a field, so that its click
 * listeners can dismiss it.
 */
package com.briletra.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.base.BaseActivity
import com.base.adapter.CommonTabLayoutAdapter
import com.base.bean.CommonTabLayoutTitleBean
import com.flyco.tablayout.SlidingTabLayout
import com.flyco.tablayout.listener.OnTabSelectListener
import com.http.HttpHelper
import com.http.HttpResult
import com.http.IBaseModel
import com.http.INetListenner
import com.jiameng.lib.custom.CustomDialog
import com.ntsshop.taobaoke.R
import com.briletra.bean.IsPrivilegeBean
import com.briletra.bean.PrivilegeItemClassBean
import com.briletra.fragment.PrivilegeFragment
import com.utils.GlideHelper
import com.utils.ProgressDialogHelper
import com.utils.TimeHelper
import com.utils.ToastHelper

class PrivilegeActivity : BaseActivity() {
    private var commonTabLayoutAdapter: CommonTabLayoutAdapter? = null

    /**
     * Each dialog is held in a field because its own click listeners dismiss it through that
     * field; calling the builder again replaces the reference with a new dialog.
     */
    private var privilegeShopAdDialog: CustomDialog? = null
    private var privilegeShopOpenMemberDialog: CustomDialog? = null
    private var privilegeShopOpenMemberResultDialog: CustomDialog? = null
    private var adImageView: ImageView? = null

    /**
     * These defaults apply when the intent lacks the extras; only the exact value "show" makes the
     * back button visible.
     */
    private var getShowBack: String = "hide"
    private var getTitle: String = "特权"

    override fun getLayoutResource(): Int {
        // Layouts, strings and dialog ids are taken from the com.call.mengdou R class, while the
        // screen's view ids come from the imported R.
        return com.call.mengdou.R.layout.activity_privilege
    }

    override fun initView() {
        // Stores this instance in the companion's lateinit field; reading that field before
        // initView has run throws UninitializedPropertyAccessException.
        mActivity = this@PrivilegeActivity
    }

    override fun setListener() {
        findViewById<LinearLayout>(R.id.backLayout)?.setOnClickListener {
            finish()
        }

        // Opens OpenPrivilegeActivity whether the label reads renew or open.
        findViewById<LinearLayout>(R.id.rightLayout)?.setOnClickListener {
            val intent = Intent(mBaseActivity(), OpenPrivilegeActivity::class.java)
            startActivity(intent)
        }
    }

    override fun initData() {
        // TextUtils.isEmpty is true for both null and "", so a missing or blank extra keeps the
        // default.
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
        // rightText is shown before its label is known; requestIsPrivilege fills the label in when
        // its response arrives.
        findViewById<TextView>(R.id.rightText)?.visibility = View.VISIBLE

        // The two requests run independently, so their callbacks may arrive in either order; only
        // the category request shows a progress dialog.
        requestItemClass()

        requestIsPrivilege()
    }

    //获取特权分类
    private val titleDataList = ArrayList<CommonTabLayoutTitleBean>()
    private val fragmentsList = ArrayList<Fragment>()
    private val dataList = ArrayList<PrivilegeItemClassBean>()
    /**
     * Posts an empty parameter map. On errcode 200 it rebuilds the tab titles from dataList and
     * always calls initTabLayout. Any other code shows errmsg as a toast and leaves the tabs
     * unchanged.
     */
    private fun requestItemClass() {
        ProgressDialogHelper.showProgressDialog(mBaseActivity(), "")
        val map = HashMap<String, String>()
        HttpHelper.post(mBaseActivity(), "${getString(com.call.mengdou.R.string.home_url)}api/privilege/itemclass", map, PrivilegeItemClassBean::class.java, object : INetListenner<IBaseModel> {
            override fun onResult(model: IBaseModel?) {
                val result = model as HttpResult<*>
                // The progress dialog is cancelled before errcode is checked, so it closes on
                // success and on failure alike.
                ProgressDialogHelper.cancelProgressDialog()
                when {
                    result.errcode == 200 -> {
                        val itemClassList = result.data as ArrayList<PrivilegeItemClassBean>
                        // An empty list keeps the earlier dataList; for example, a second response
                        // with zero items still leaves the tabs from the first response.
                        if (!itemClassList.isEmpty()) {
                            dataList.clear()
                            dataList.addAll(itemClassList)
                        }

                        if (dataList.size > 0) {
                            titleDataList.clear()
                            for (i in 0 until dataList.size) {
                                // If building one title fails, the stack trace is printed and that
                                // entry is skipped, so there can be fewer tabs than categories.
                                try {
                                    val titleBean = CommonTabLayoutTitleBean()
                                    titleBean.id = dataList[i].id
                                    titleBean.titleName = dataList[i].title
                                    titleDataList.add(titleBean)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        }
                        initTabLayout()
                    }
                    else -> ToastHelper.shortToast(mBaseActivity(), result.errmsg)
                }
            }
        })
    }

    //初始化TabLayout
    private fun initTabLayout() {
        // Creates one fragment per title, in the same order, so page i shows the category whose id
        // is titleDataList[i].id. The fragment receives that id under the "id" key through
        // transmitData.
        fragmentsList.clear()
        for (i in 0 until titleDataList.size) {
            val fragment = PrivilegeFragment()
            val bundle = HashMap<String, String>()
            val id = titleDataList[i].id
            bundle["id"] = id
            fragment.transmitData(bundle)
            fragmentsList.add(fragment)
        }
        // The adapter pairs titleDataList and fragmentsList by index, so both lists have to stay
        // the same length and in the same order.
        commonTabLayoutAdapter = CommonTabLayoutAdapter(supportFragmentManager, titleDataList, fragmentsList)
        // A limit of 1 keeps one page on each side of the current page alive.
        findViewById<ViewPager>(R.id.viewPager)?.offscreenPageLimit = 1
        findViewById<ViewPager>(R.id.viewPager)?.adapter = commonTabLayoutAdapter
        // The tab strip reads its titles from the pager's adapter, so the adapter has to be set
        // before setViewPager is called.
        findViewById<SlidingTabLayout>(R.id.slidingTabLayout)?.setViewPager(findViewById<ViewPager>(R.id.viewPager))
        findViewById<ViewPager>(R.id.viewPager)?.currentItem = 0
        commonTabLayoutAdapter?.notifyDataSetChanged()

        findViewById<SlidingTabLayout>(R.id.slidingTabLayout).setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
            }

            override fun onTabReselect(position: Int) {
            }
        })
    }

    @SuppressLint("SetTextI18n")
    private fun requestIsPrivilege() {
        val map = HashMap<String, String>()
        // Posts an empty parameter map. On errcode 200, an is_privilege value of "1" shows the
        // renew label and the expiry date formatted by TimeHelper.timeYMDs; any other value shows
        // the open label. A non-200 errcode shows errmsg as a toast.
        HttpHelper.post(mBaseActivity(), "${getString(com.call.mengdou.R.string.home_url)}api/privilege/isprivilege", map, IsPrivilegeBean::class.java, object : INetListenner<IBaseModel> {
            override fun onResult(model: IBaseModel?) {
                val result = model as HttpResult<*>
                when {
                    result.errcode == 200 -> {
                        val data = result.data as IsPrivilegeBean
                        // The literal comes first in the comparison, so a null is_privilege falls
                        // to the open branch instead of throwing.
                        if ("1" == data.is_privilege) {
                            findViewById<TextView>(R.id.rightText)?.text = "续费"
                            findViewById<TextView>(R.id.openPrivilegeText)?.text = "您的特权服务有效期至" + TimeHelper.timeYMDs((data.privilege_exptime)) + ",\u00a0请及时续费。"
                        } else {
                            findViewById<TextView>(R.id.rightText)?.text = "开通"
                            findViewById<TextView>(R.id.openPrivilegeText)?.text = "开通特权服务,尊享会员折扣！"
                        }
                    }
                    else -> ToastHelper.shortToast(mBaseActivity(), result.errmsg)
                }
            }
        })
    }

    //特权商城广告弹窗
    private fun privilegeShopAdDialog(context: Context) {
        // Builds a centred ad dialog that shows a bundled mipmap image through GlideHelper;
        // tapping the image and tapping cancel both only dismiss it.
        privilegeShopAdDialog = CustomDialog(context, com.call.mengdou.R.layout.dialog_privilege_shop_ad)
        privilegeShopAdDialog?.setGravity(Gravity.CENTER)
        privilegeShopAdDialog?.show()

        adImageView = privilegeShopAdDialog?.getView(com.call.mengdou.R.id.adImageView) as ImageView
        GlideHelper.loadImage(context, adImageView, com.call.mengdou.R.mipmap.privilege_shop_ad_image)

        privilegeShopAdDialog?.setOnItemClickListener(com.call.mengdou.R.id.adImageView, View.OnClickListener {
            privilegeShopAdDialog?.dismiss()
        })

        privilegeShopAdDialog?.setOnItemClickListener(com.call.mengdou.R.id.cancelBtn, View.OnClickListener {
            privilegeShopAdDialog?.dismiss()
        })
    }

    //开通会员
    private fun privilegeShopOpenMemberDialog(context: Context) {
        // Builds a centred open-member prompt. Confirm dismisses the prompt and then starts
        // OpenPrivilegeActivity from the given context; cancelBtn and cancelImage only dismiss it.
        privilegeShopOpenMemberDialog = CustomDialog(context, com.call.mengdou.R.layout.dialog_privilege_shop_open_member)
        privilegeShopOpenMemberDialog?.setGravity(Gravity.CENTER)
        privilegeShopOpenMemberDialog?.show()

        privilegeShopOpenMemberDialog?.setOnItemClickListener(com.call.mengdou.R.id.confirmBtn, View.OnClickListener {
            privilegeShopOpenMemberDialog?.dismiss()
            val intent = Intent(context, OpenPrivilegeActivity::class.java)
            startActivity(intent)
        })

        privilegeShopOpenMemberDialog?.setOnItemClickListener(com.call.mengdou.R.id.cancelBtn, View.OnClickListener {
            privilegeShopOpenMemberDialog?.dismiss()
        })

        privilegeShopOpenMemberDialog?.setOnItemClickListener(com.call.mengdou.R.id.cancelImage, View.OnClickListener {
            privilegeShopOpenMemberDialog?.dismiss()
        })
    }

    //开通特权结果
    private fun privilegeShopOpenMemberResultDialog(context: Context) {
        // Builds a centred result dialog, writes a fixed message into contentText, and lets
        // confirmBtn or cancelImage dismiss it.
        privilegeShopOpenMemberResultDialog = CustomDialog(context, com.call.mengdou.R.layout.dialog_privilege_shop_open_member_result)
        privilegeShopOpenMemberResultDialog?.setGravity(Gravity.CENTER)
        privilegeShopOpenMemberResultDialog?.show()

        privilegeShopOpenMemberResultDialog?.setText(com.call.mengdou.R.id.contentText, "恭喜您已成功开通特权1年有效期至2021-12-31")

        privilegeShopOpenMemberResultDialog?.setOnItemClickListener(com.call.mengdou.R.id.confirmBtn, View.OnClickListener {
            privilegeShopOpenMemberResultDialog?.dismiss()
        })

        privilegeShopOpenMemberResultDialog?.setOnItemClickListener(com.call.mengdou.R.id.cancelImage, View.OnClickListener {
            privilegeShopOpenMemberResultDialog?.dismiss()
        })
    }

    companion object {
        /**
         * Static reference to the activity instance, assigned in initView.
         */
        lateinit var mActivity: PrivilegeActivity
    }
}
