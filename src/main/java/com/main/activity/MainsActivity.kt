/*
 * Runs the app's main screen as a TabActivity with up to five bottom tabs, tagged "1" to "5". On
 * create it may show a test prompt, then posts requests for version info and for the bottom tab
 * layout, and hands each reply to a result listener that receives this activity. bottomView turns
 * one BottomTabLayoutBean into a tab: it clears and refills the shared get* argument fields, picks
 * the hosted activity and its extras from the bean's type, and stores a status bar color in that
 * position's slot. setCurrentPosition later recolors the bottom icons, switches the tab by tag and
 * applies the stored color; the value -1 refreshes TelroZoActivity instead.
 */
package com.main.activity

import android.app.Activity
import android.app.TabActivity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TabHost
import android.widget.TextView

import com.elrara.activity.AddressListActivity
import com.base.bean.FuncArgBean
import com.base.bean.VersionBean
import com.wellarex.activity.WellaRexActivity
import com.http.HttpHelper
import com.http.IBaseModel
import com.jiameng.lib.R
import com.jiameng.lib.custom.CustomDialog
import com.main.bean.BottomTabBean
import com.main.bean.BottomTabLayoutBean
import com.draderia.activity.NearShopActivity
import com.draderia.activity.NearShopMerchantDetailsActivity
import com.draderia.activity.NearShopMerchantListActivity
import com.draderia.activity.NearShopOrderActivity
import com.landalix.activity.MyOilCardActivity
import com.landalix.activity.OilActivity
import com.beltara.activity.FeedBackActivity
import com.beltara.activity.MerchantEntryActivity
import com.beltara.activity.MessageActivity
import com.beltara.activity.MyCollectionActivity
import com.beltara.activity.MyTeamActivity
import com.beltara.activity.PersonalCenterActivity
import com.beltara.activity.SetActivity
import com.beltara.activity.SharePosterActivity
import com.beltara.activity.WithdrawalActivity
import com.ralvevio.activity.RalveVioActivity
import com.ralvevio.activity.RalveVioCommodityDetailActivity
import com.ralvevio.activity.RalveVioCommodityListActivity
import com.ralvevio.activity.RalveVioOrderActivity
import com.briletra.activity.OpenPrivilegeActivity
import com.briletra.activity.PrivilegeActivity
import com.briletra.activity.RechargeCenterActivity
import com.telrozo.activity.DiyActivity
import com.telrozo.activity.TelroZoActivity
import com.telrozo.activity.TelroZoCommodityDetailActivity
import com.telrozo.activity.TelroZoCommodityListActivity
import com.telrozo.activity.TelroZoOrderActivity
import com.telrozo.activity.TelroZoSearchActivity
import com.telrozo.activity.TelroZoSearchResultActivity
import com.elvevo.activity.PhoneBillRechargeActivity
import com.elvevo.activity.TelePhoneActivity
import com.tiktok.activity.TikTokActivity
import com.utils.GlideHelper
import com.utils.IntentHelper
import com.utils.LogHelper
import com.utils.ProgressDialogHelper
import com.utils.StatusBarHelper
import com.utils.StatusBarUtil
import com.utils.TelroZoHelper
import com.utils.ToastHelper
import com.braratra.activity.CommonWebViewActivity

class MainsActivity : TabActivity() {

    companion object{
        /**
         * Set to the newest instance in onCreate. Reading it before any onCreate has run throws
         * UninitializedPropertyAccessException.
         */
        lateinit var mainsActivity : MainsActivity
    }
    var mBaseActivity: MainsActivity? = null //mBaseActivity代表这个activity
    /**
     * Unwraps mBaseActivity with !!, so a call made before onCreate assigns the field throws a
     * NullPointerException. Most helper calls in this class, such as GlideHelper, HttpHelper and
     * ToastHelper, receive their context through it.
     */
    fun mBaseActivity(): MainsActivity {
        return mBaseActivity!!
    }

    /**
     * Layout beans for positions 0 to 4. This class only reads them: setCurrentPosition checks
     * their type for the cart case, and onActivityResult reads their type and func_arg.url.
     */
    var bottomBeanOne: BottomTabLayoutBean? = null
    var bottomBeanTwo: BottomTabLayoutBean? = null
    var bottomBeanThree: BottomTabLayoutBean? = null
    var bottomBeanFour: BottomTabLayoutBean? = null
    var bottomBeanFive: BottomTabLayoutBean? = null
    /**
     * Tab tags, which also serve as indicator labels. Positions 0 to 3 map to "1" to "4", and
     * every other position maps to "5".
     */
    private val TAB_MENU1 = "1"
    private val TAB_MENU2 = "2"
    private val TAB_MENU3 = "3"
    private val TAB_MENU4 = "4"
    private val TAB_MENU5 = "5"
    private var mTabHost: TabHost? = null
    private var mTabSpec: TabHost.TabSpec? = null
    /**
     * Index of the tab that selectTab last touched. It starts at 0, so the first switch grays tab
     * 0.
     */
    private var getCurrentPosition: Int = 0

    /**
     * Color resource ids chosen per tab in bottomView. -1 means the tab holds TelroZoActivity and
     * switching to it refreshes that page instead of recoloring.
     */
    private var getTopColorOne: Int = 0
    private var getTopColorTwo: Int = 0
    private var getTopColorThree: Int = 0
    private var getTopColorFour: Int = 0
    private var getTopColorFive: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(com.call.mengdou.R.layout.activity_mains)
        // Both references are set before initData runs, because its mBaseActivity() calls would
        // otherwise throw.
        mainsActivity = this
        mBaseActivity = this
        initView()
        setListener()
        initData()

        // Colors the status bar with main_color at startup. The color stored for each tab is
        // applied only later, through setCurrentPosition.
        setTopColor(R.color.main_color)
    }

    private fun initView() {

    }

    private fun setListener() {

    }

    private fun initData() {
        // tabHost is TabActivity's host, taken from the layout set in onCreate. mTabHost must be
        // set before bottomView or setCurrentPosition run; otherwise their ?. calls do nothing.
        mTabHost = tabHost

        // The prompt appears only when the isTest string resource equals "yes" exactly.
        if ("yes" == getString(com.call.mengdou.R.string.isTest)) {
            promptCommonDialog(mBaseActivity())
        }
        // The version check is posted before the bottom tab request. Both send an empty parameter
        // map to paths under the home_url string.
        requestVersion() //版本检测
        requestBottomTab() //网络请求
    }

    private var promptCommonDialog: CustomDialog? = null

    private fun promptCommonDialog(context: Context) {
        // A new dialog is built on each call, and the field keeps only the latest one.
        promptCommonDialog = CustomDialog(context, com.call.mengdou.R.layout.dialog_prompt_common)
        promptCommonDialog?.setGravity(Gravity.CENTER)
        promptCommonDialog?.show()

        (promptCommonDialog?.getView<View>(com.call.mengdou.R.id.cancelBtn) as TextView).visibility = View.GONE
        (promptCommonDialog?.getView<View>(com.call.mengdou.R.id.centerLine) as View).visibility = View.GONE
        (promptCommonDialog?.getView<View>(com.call.mengdou.R.id.confirmBtn) as TextView).text = "确定"
        promptCommonDialog?.setText(com.call.mengdou.R.id.contentText, "测试版本")
        // cancelBtn is hidden just above, so only confirmBtn is visible to tap. Both listeners
        // only dismiss the dialog.
        promptCommonDialog?.setOnItemClickListener(com.call.mengdou.R.id.cancelBtn, View.OnClickListener {
            promptCommonDialog?.dismiss()
        })
        promptCommonDialog?.setOnItemClickListener(com.call.mengdou.R.id.confirmBtn, View.OnClickListener {
            promptCommonDialog?.dismiss()
        })
    }

    /**
     * Switches to the tab at position. It grays the previously highlighted icon, highlights the
     * new one, shows the tab by tag and applies that tab's stored status bar color. Example: going
     * from tab 0 to tab 2 runs selectTab(0, 0) and then selectTab(2, 1), which leaves
     * getCurrentPosition at 2. Tag "3" is then shown and getTopColorThree is applied. Any position
     * outside 0 to 3 falls to the else branch and shows tag "5".
     */
    internal fun setCurrentPosition(position: Int) {
        // The Taobao cart tab opens the cart in the Taobao app, and the current tab stays.
        val bean = listOf(bottomBeanOne, bottomBeanTwo, bottomBeanThree, bottomBeanFour, bottomBeanFive).getOrNull(position)
        // getOrNull returns null for positions outside 0 to 4, so such positions skip this check.
        // The early return comes before selectTab, so getCurrentPosition and the highlighted icon
        // stay unchanged.
        if ("tb_shopcart_view" == bean?.type) {
            TelroZoHelper.openTaoBaoApp(this, bean.type_arg?.caption, "tbopen://h5.m.taobao.com/mlapp/cart.html")
            return
        }
        LogHelper.i("data===", "===position===" + position)
        LogHelper.i("data===", "===getCurrentPosition===" + getCurrentPosition)
        // Order matters here. selectTab overwrites getCurrentPosition, so the old tab must be
        // grayed first, while the old value is still stored.
        selectTab(getCurrentPosition, 0)
        selectTab(position, 1)
        when (position) {
            0 -> {
                mTabHost?.setCurrentTabByTag(TAB_MENU1)
                setTopColor(getTopColorOne)
            }
            1 -> {
                mTabHost?.setCurrentTabByTag(TAB_MENU2)
                setTopColor(getTopColorTwo)
            }
            2 -> {
                mTabHost?.setCurrentTabByTag(TAB_MENU3)
                setTopColor(getTopColorThree)
            }
            3 -> {
                mTabHost?.setCurrentTabByTag(TAB_MENU4)
                setTopColor(getTopColorFour)
            }
            else -> {
                mTabHost?.setCurrentTabByTag(TAB_MENU5)
                setTopColor(getTopColorFive)
            }
        }
    }

    /**
     * Recolors one bottom tab. An isChecked of 0 means normal: gray_A6 text and the normal icon
     * URL. Any other value means selected: main_color text and the checked URL. A position other
     * than 0 to 4 changes no view but is still stored in getCurrentPosition.
     */
    private fun selectTab(position: Int, isChecked: Int) {
        val color = resources.getColor(if (0 == isChecked) com.call.mengdou.R.color.gray_A6 else R.color.main_color)
        when (position) {
            0 -> {
                val imageUrl = if (0 == isChecked) oneImageUrlNormal else oneImageUrlChecked
                GlideHelper.loadImage(mBaseActivity(), findViewById<ImageView>(com.ntsshop.taobaoke.R.id.bottomImageOne), imageUrl)
                findViewById<TextView>(com.ntsshop.taobaoke.R.id.bottomTitleOne)?.setTextColor(color)
            }
            1 -> {
                val imageUrl = if (0 == isChecked) twoImageUrlNormal else twoImageUrlChecked
                GlideHelper.loadImage(mBaseActivity(), findViewById<ImageView>(com.ntsshop.taobaoke.R.id.bottomImageTwo), imageUrl)
                findViewById<TextView>(com.ntsshop.taobaoke.R.id.bottomTitleTwo)?.setTextColor(color)
            }
            2 -> {
                val imageUrl = if (0 == isChecked) threeImageUrlNormal else threeImageUrlChecked
                GlideHelper.loadImage(mBaseActivity(), findViewById<ImageView>(com.ntsshop.taobaoke.R.id.bottomImageThree), imageUrl)
                findViewById<TextView>(com.ntsshop.taobaoke.R.id.bottomTitleThree)?.setTextColor(color)
            }
            3 -> {
                val imageUrl = if (0 == isChecked) fourImageUrlNormal else fourImageUrlChecked
                GlideHelper.loadImage(mBaseActivity(), findViewById<ImageView>(com.ntsshop.taobaoke.R.id.bottomImageFour), imageUrl)
                findViewById<TextView>(com.ntsshop.taobaoke.R.id.bottomTitleFour)?.setTextColor(color)
            }
            4 -> {
                val imageUrl = if (0 == isChecked) fiveImageUrlNormal else fiveImageUrlChecked
                GlideHelper.loadImage(mBaseActivity(), findViewById<ImageView>(com.ntsshop.taobaoke.R.id.bottomImageFive), imageUrl)
                findViewById<TextView>(com.ntsshop.taobaoke.R.id.bottomTitleFive)?.setTextColor(color)
            }
        }
        getCurrentPosition = position
    }

    private fun requestBottomTab() {
        // The progress dialog is shown with no message, and this class never dismisses it.
        ProgressDialogHelper.showProgressDialog(mBaseActivity(), "")
        val param: MutableMap<String, String> = HashMap()
        // The reply is parsed as BottomTabBean and passed to BottomTabResultListener along with
        // this activity.
        HttpHelper.post(mBaseActivity(), getString(com.call.mengdou.R.string.home_url) + "api/app/bottomTab", param, BottomTabBean::class.java, BottomTabResultListener<IBaseModel>(this))
    }

    /**
     * Handles results for request codes 0 to 4, one code per tab. A result counts only when
     * resultCode is RESULT_OK and data is non-null. If that tab's bean type is "sysurl", its
     * func_arg url goes to IntentHelper.openSystemWebView and no tab switch happens. A null bean,
     * a null type or any other type switches to that tab. Example: requestCode 2 with RESULT_OK
     * and data, where bottomBeanThree.type is "webview", leads to setCurrentPosition(2).
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 0 && data != null && Activity.RESULT_OK == resultCode) {
            if (bottomBeanOne?.type != null) {
                if ("sysurl" == bottomBeanOne?.type) {
                    // The elvis operator passes "" when the bean, its func_arg or its url is null.
                    IntentHelper.openSystemWebView(mBaseActivity(), bottomBeanOne?.func_arg?.url ?: "")
                    return
                }
            }
            setCurrentPosition(0)
        } else if (requestCode == 1 && data != null && Activity.RESULT_OK == resultCode) {
            if (bottomBeanTwo?.type != null) {
                if ("sysurl" == bottomBeanTwo?.type) {
                    IntentHelper.openSystemWebView(mBaseActivity(), bottomBeanTwo?.func_arg?.url ?: "")
                    return
                }
            }
            setCurrentPosition(1)
        } else if (requestCode == 2 && data != null && Activity.RESULT_OK == resultCode) {
            if (bottomBeanThree?.type != null) {
                if ("sysurl" == bottomBeanThree?.type) {
                    IntentHelper.openSystemWebView(mBaseActivity(), bottomBeanThree?.func_arg?.url)
                    return
                }
            }
            setCurrentPosition(2)
        } else if (requestCode == 3 && data != null && Activity.RESULT_OK == resultCode) {
            if (bottomBeanFour?.type != null) {
                if ("sysurl" == bottomBeanFour?.type) {
                    IntentHelper.openSystemWebView(mBaseActivity(), bottomBeanFour?.func_arg?.url)
                    return
                }
            }
            setCurrentPosition(3)
        } else if (requestCode == 4 && data != null && Activity.RESULT_OK == resultCode) {
            if (bottomBeanFive?.type != null) {
                if ("sysurl" == bottomBeanFive?.type) {
                    IntentHelper.openSystemWebView(mBaseActivity(), bottomBeanFive?.func_arg?.url)
                    return
                }
            }
            setCurrentPosition(4)
        }
    }

    /**
     * Time in milliseconds of the last back press that showed the hint. It starts at 0, so the
     * first press always shows the hint.
     */
    private var exitTime = 0L

    /**
     * Exiting takes two back presses within 2000 ms. Example: a press at 10,000 ms shows the toast
     * and stores 10,000. A second press at 11,500 (difference 1,500) finishes and exits. A second
     * press at 12,500 instead (difference 2,500) shows the toast again and stores 12,500.
     * Requiring repeatCount 0 keeps a held key's auto-repeat from counting as the second press.
     * Other keys get the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN && event.repeatCount == 0) {
            if (System.currentTimeMillis() - exitTime > 2000) {
                ToastHelper.shortToast(mBaseActivity(), "再按一次退出")
                exitTime = System.currentTimeMillis()
            } else {
                finish()
                // System.exit(0) ends the whole process after finish(), not just this activity.
                System.exit(0)
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Builds the tab at position from bean and should run once per position, after mTabHost is
     * set. It clears the argument fields and copies the bean's non-null func args and caption. It
     * then picks the hosted activity and getTopColor from bean.type, adds the shared extras, adds
     * the tab and stores the color in that position's slot. A null bean has a null type and takes
     * the else branch, which hosts PrivilegeActivity.
     */
    internal fun bottomView(position: Int, bean: BottomTabLayoutBean?) {
        // Each tab starts from empty func args, so an argument that this tab lacks is not an earlier tab's.
        getUrl = ""; getReferer = ""; getUserAgent = ""; getItemId = ""; getClassId = ""; getKeyWord = ""
        getItemType = ""; getDiyId = ""; getTag = ""; getMobile = ""; getShopId = ""
        // Parsing failures are only printed; the tab is still built using the argument values read
        // so far.
        try {
            // Only non-null func args are copied, so any argument the bean lacks stays cleared.
            if (bean?.func_arg != null) {
                getFuncArg(bean.func_arg)
            }
            // getTitle is not cleared above, so a bean without a caption keeps the title set by
            // the previous call.
            bean?.type_arg?.caption?.let { getTitle = it }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Types such as sys_dial_tel, signday_v1, sysurl, tbk_exchangelog_view and
        // tb_shopcart_view leave intent null, so the shared extras below are skipped and the tab
        // shows an empty view when it is selected.
        var intent: Intent? = null
        // Branches that do not assign getTopColor (sys_dial_tel, signday_v1, sysurl,
        // tbk_exchangelog_view) keep the value from the previous call. That is main_color only on
        // the first call.
        when (bean?.type) {
//首页
            "privilege_view" -> {
                intent = Intent(this, PrivilegeActivity::class.java)
                getTopColor = com.call.mengdou.R.color.white
            }
//拨打电话
            "sys_dial_tel" -> {
            }
//意见反馈
            "feedback_view" -> {
                intent = Intent(this, FeedBackActivity::class.java)
                getTopColor = com.call.mengdou.R.color.white
            }
//积分商城页
            "ralvevio_view" -> {
                intent = Intent(this, RalveVioActivity::class.java)
                getTopColor = com.call.mengdou.R.color.white
            }
//淘宝商品搜索页
            "tbk_search_view" -> {
                intent = Intent(this, TelroZoSearchActivity::class.java)
                getTopColor = com.call.mengdou.R.color.white
            }
//淘宝商品排行榜
            "tbk_taobao_view" -> {
                intent = Intent(this, TelroZoSearchResultActivity::class.java)
                // cid carries func_arg class_id. The tbk_class, tbk_suning_view, tbk_jd_view,
                // tbk_tmall_view, tbk_pdd_view and aroundshop_class branches pass it under the
                // same key; ralvevio_class uses "class_id" instead.
                intent.putExtra("cid", getClassId)
                getTopColor = com.call.mengdou.R.color.white
            }
//隐私协议
            "privacy_agreement_view" -> {
                intent = Intent(this, CommonWebViewActivity::class.java)
                // This url is built from the home_url string rather than from func_arg.
                // aboutme_view, reg_agreement_view and help_view do the same with their own paths,
                // while webview passes getUrl.
                intent.putExtra("url", getString(com.call.mengdou.R.string.home_url) + "appview/privacyagreement")
                intent.putExtra("referer", getReferer)
                intent.putExtra("user_agent", getUserAgent)
                getTopColor = com.call.mengdou.R.color.white
            }
//淘宝商品标签
            "tbk_tag" -> {
                intent = Intent(this, TelroZoSearchResultActivity::class.java)
                intent.putExtra("tag", getTag)
                getTopColor = com.call.mengdou.R.color.white
            }
//个人设置
            "personal_setting_view" -> {
                intent = Intent(this, SetActivity::class.java)
                getTopColor = com.call.mengdou.R.color.white
            }
//积分商城类目列表页
            "ralvevio_class" -> {
                intent = Intent(this, RalveVioCommodityListActivity::class.java)
                intent.putExtra("class_id", getClassId)
                getTopColor = com.call.mengdou.R.color.white
            }
//消息页
            "message_view" -> {
                intent = Intent(this, MessageActivity::class.java)
                getTopColor = com.call.mengdou.R.color.white
            }
//附近商城类目列表页
            "aroundshop_class" -> {
                intent = Intent(this, NearShopMerchantListActivity::class.java)
                intent.putExtra("cid", getClassId)
                getTopColor = com.call.mengdou.R.color.white
            }
//淘宝商品类目列表页
            "tbk_class" -> {
                intent = Intent(this, TelroZoCommodityListActivity::class.java)
                intent.putExtra("cid", getClassId)
                getTopColor = com.call.mengdou.R.color.white
            }
            "signday_v1" -> {
            }
//我的收藏
            "my_collection_view" -> {
                intent = Intent(this, MyCollectionActivity::class.java)
                getTopColor = com.call.mengdou.R.color.white
            }
            "sysurl" -> {
            }
//提现
            "withdrawal_view" -> {
                intent = Intent(this, WithdrawalActivity::class.java)
                getTopColor = com.call.mengdou.R.color.white
            }
//我的团队
            "myteam_view" -> {
                intent = Intent(this, MyTeamActivity::class.java)
                getTopColor = com.call.mengdou.R.color.white
            }
//附近商城详情页
            "aroundshop_detail" -> {
                intent = Intent(this, NearShopMerchantDetailsActivity::class.java)
                intent.putExtra("shop_id", getShopId)
                getTopColor = com.call.mengdou.R.color.white
            }
//关于我们
            "aboutme_view" -> {
                intent = Intent(this, CommonWebViewActivity::class.java)
                intent.putExtra("url", getString(com.call.mengdou.R.string.home_url) + "appview/aboutme")
                intent.putExtra("referer", getReferer)
                intent.putExtra("user_agent", getUserAgent)
                getTopColor = com.call.mengdou.R.color.white
            }
//开通超级会员
            "open_member_view" -> {
                intent = Intent(this, OpenPrivilegeActivity::class.java)
                getTopColor = com.call.mengdou.R.color.white
            }
//话费充值
            "tel_charges_view" -> {
                intent = Intent(this, PhoneBillRechargeActivity::class.java)
                getTopColor = com.call.mengdou.R.color.white
            }
//收货地址
            "shipping_address_view" -> {
                intent = Intent(this, AddressListActivity::class.java)
                getTopColor = com.call.mengdou.R.color.white
            }
//苏宁商品榜单
            "tbk_suning_view" -> {
                intent = Intent(this, TelroZoSearchResultActivity::class.java)
                intent.putExtra("cid", getClassId)
                getTopColor = com.call.mengdou.R.color.white
            }
//淘宝商品页
            "tbk_view" -> {
                intent = Intent(this, TelroZoActivity::class.java)
                // -1 marks this tab for setTopColor(Int), which then refreshes TelroZoActivity
                // instead of coloring the status bar.
                getTopColor = -1
            }
//收藏
            "shop_collection_view" -> {
                intent = Intent(this, MyCollectionActivity::class.java)
                getTopColor = com.call.mengdou.R.color.white
            }
            "talent_view" -> {
                intent = Intent(this, PrivilegeActivity::class.java)
                getTopColor = com.call.mengdou.R.color.white
            }
//京东商品榜单
            "tbk_jd_view" -> {
                intent = Intent(this, TelroZoSearchResultActivity::class.java)
                intent.putExtra("cid", getClassId)
                getTopColor = com.call.mengdou.R.color.white
            }
//自定义diy页面
            "diy_view" -> {
                intent = Intent(this, DiyActivity::class.java)
                intent.putExtra("id", getDiyId)
                getTopColor = com.call.mengdou.R.color.white
            }
            "tbk_collection_view" -> {
                intent = Intent(this, MyCollectionActivity::class.java)
                getTopColor = com.call.mengdou.R.color.white
            }
//设置
            "setting_view" -> {
                intent = Intent(this, SetActivity::class.java)
                getTopColor = com.call.mengdou.R.color.white
            }
//个人中心
            "personal_view" -> {
                intent = Intent(this, PersonalCenterActivity::class.java)
                getTopColor = com.call.mengdou.R.color.white
            }
//商家入驻
            "shop_apply_view" -> {
                intent = Intent(this, MerchantEntryActivity::class.java)
                getTopColor = com.call.mengdou.R.color.white
            }
//淘宝购物车
            "tb_shopcart_view" -> {
                // Hosts no screen: a tap opens the Taobao cart instead (setCurrentPosition).
                getTopColor = com.call.mengdou.R.color.white
            }
//淘宝商品详情
            "tbk_detail" -> {
                intent = Intent(this, TelroZoCommodityDetailActivity::class.java)
                // item_id carries func_arg item_id; ralvevio_detail passes it under the same key.
                intent.putExtra("item_id", getItemId)
                getTopColor = com.call.mengdou.R.color.white
            }
//注册协议
            "reg_agreement_view" -> {
                intent = Intent(this, CommonWebViewActivity::class.java)
                intent.putExtra("url", getString(com.call.mengdou.R.string.home_url) + "appview/useragreement")
                intent.putExtra("referer", getReferer)
                intent.putExtra("user_agent", getUserAgent)
                getTopColor = com.call.mengdou.R.color.white
            }
//商学院
            "business_school_view" -> {
                intent = Intent(this, CommonWebViewActivity::class.java)
                intent.putExtra("url", "")
                intent.putExtra("referer", getReferer)
                intent.putExtra("user_agent", getUserAgent)
                getTopColor = com.call.mengdou.R.color.white
            }
//内部浏览器
            "webview" -> {
                intent = Intent(this, CommonWebViewActivity::class.java)
                intent.putExtra("url", getUrl)
                intent.putExtra("referer", getReferer)
                intent.putExtra("user_agent", getUserAgent)
                getTopColor = com.call.mengdou.R.color.white
            }
//淘宝商品兑换记录
            "tbk_exchangelog_view" -> {
            }
//淘宝商品关键词搜索
            "tbk_search" -> {
                intent = Intent(this, TelroZoSearchResultActivity::class.java)
                // keyWord carries func_arg q, and item_type carries func_arg item_type.
                intent.putExtra("keyWord", getKeyWord)
                intent.putExtra("item_type", getItemType)
                getTopColor = com.call.mengdou.R.color.white
            }
//分享页
            "usershare_view" -> {
                intent = Intent(this, SharePosterActivity::class.java)
                getTopColor = com.call.mengdou.R.color.white
            }
//淘宝订单
            "tbk_order_view" -> {
                intent = Intent(this, TelroZoOrderActivity::class.java)
                getTopColor = com.call.mengdou.R.color.white
            }
//充值中心
            "card_payment_view" -> {
                intent = Intent(this, RechargeCenterActivity::class.java)
                getTopColor = com.call.mengdou.R.color.white
            }
//帮助页
            "help_view" -> {
                intent = Intent(this, CommonWebViewActivity::class.java)
                intent.putExtra("url", getString(com.call.mengdou.R.string.home_url) + "appview/help")
                intent.putExtra("referer", getReferer)
                intent.putExtra("user_agent", getUserAgent)
                getTopColor = com.call.mengdou.R.color.white
            }
//拨号快捷盘
            "dial_view" -> {
                intent = Intent(this, TelePhoneActivity::class.java)
                getTopColor = com.call.mengdou.R.color.white
            }
//充电
            "charging_pile_view" -> {
                intent = Intent(this, WellaRexActivity::class.java)
                getTopColor = com.call.mengdou.R.color.white
            }
//分享海报
            "usershare_poster_view" -> {
                intent = Intent(this, SharePosterActivity::class.java)
                getTopColor = com.call.mengdou.R.color.white

            }
//附近商城订单
            "shop_order_view" -> {
                intent = Intent(this, NearShopOrderActivity::class.java)
                getTopColor = com.call.mengdou.R.color.white
            }
//积分商城订单
            "ralvevio_order_view" -> {
                intent = Intent(this, RalveVioOrderActivity::class.java)
                getTopColor = com.call.mengdou.R.color.white
            }
//淘宝天猫商品榜单
            "tbk_tmall_view" -> {
                intent = Intent(this, TelroZoSearchResultActivity::class.java)
                intent.putExtra("cid", getClassId)
                getTopColor = com.call.mengdou.R.color.white
            }
//我的加油卡
            "gas_card_view" -> {
                intent = Intent(this, MyOilCardActivity::class.java)
                getTopColor = com.call.mengdou.R.color.white
            }
//抖音
            "tiktok_view" -> {
                intent = Intent(this, TikTokActivity::class.java)
                getTopColor = com.call.mengdou.R.color.white
            }
//拼多多榜单
            "tbk_pdd_view" -> {
                intent = Intent(this, TelroZoSearchResultActivity::class.java)
                intent.putExtra("cid", getClassId)
                getTopColor = com.call.mengdou.R.color.white
            }
//积分商城详情页
            "ralvevio_detail" -> {
                intent = Intent(this, RalveVioCommodityDetailActivity::class.java)
                intent.putExtra("item_id", getItemId)
                getTopColor = com.call.mengdou.R.color.white
            }
//附近商城
            "aroundshop_view" -> {
                intent = Intent(this, NearShopActivity::class.java)
                getTopColor = com.call.mengdou.R.color.white
            }
//加油
            "oil_view" -> {
                intent = Intent(this, OilActivity::class.java)
                getTopColor = com.call.mengdou.R.color.white
            }
            else -> {
                // Also taken when the bean or its type is null, so a missing or unrecognized type
                // hosts PrivilegeActivity with a white status bar.
                intent = Intent(this, PrivilegeActivity::class.java)
                getTopColor = com.call.mengdou.R.color.white
            }
        }
        // These extras go on every tab that has an intent. title is whatever getTitle holds after
        // this call, which may be an earlier caption.
        intent?.putExtra("from", "main")
        intent?.putExtra("showBack", "hide")
        intent?.putExtra("title", getTitle)
        when (position) {
            0 -> {
                mTabSpec = mTabHost?.newTabSpec(TAB_MENU1)?.setIndicator(TAB_MENU1)
                // When intent is null, a TabContentFactory lambda that returns a new View supplies
                // the content. TabHost.addTab rejects a spec that has no content.
                if (intent != null) mTabSpec?.setContent(intent) else mTabSpec?.setContent { View(this) }

                mTabHost?.addTab(mTabSpec)
                // Must come after the when on type, which sets getTopColor. setCurrentPosition(0)
                // later applies this slot.
                getTopColorOne = getTopColor
            }
            1 -> {
                mTabSpec = mTabHost?.newTabSpec(TAB_MENU2)?.setIndicator(TAB_MENU2)
                if (intent != null) mTabSpec?.setContent(intent) else mTabSpec?.setContent { View(this) }

                mTabHost?.addTab(mTabSpec)
                getTopColorTwo = getTopColor
            }
            2 -> {
                mTabSpec = mTabHost?.newTabSpec(TAB_MENU3)?.setIndicator(TAB_MENU3)
                if (intent != null) mTabSpec?.setContent(intent) else mTabSpec?.setContent { View(this) }

                mTabHost?.addTab(mTabSpec)
                getTopColorThree = getTopColor
            }
            3 -> {
                mTabSpec = mTabHost?.newTabSpec(TAB_MENU4)?.setIndicator(TAB_MENU4)
                if (intent != null) mTabSpec?.setContent(intent) else mTabSpec?.setContent { View(this) }

                mTabHost?.addTab(mTabSpec)
                getTopColorFour = getTopColor
            }
            else -> {
                // Every position other than 0 to 3 lands here and reuses tag "5" and slot Five.
                mTabSpec = mTabHost?.newTabSpec(TAB_MENU5)?.setIndicator(TAB_MENU5)
                if (intent != null) mTabSpec?.setContent(intent) else mTabSpec?.setContent { View(this) }

                mTabHost?.addTab(mTabSpec)
                getTopColorFive = getTopColor
            }
        }
        // This class never assigns getFuncKey or getNeedLogin; within it, they are read only in
        // this log line.
        LogHelper.i("data===", "===click===position=" + position + ",name=" + getTitle + ",func_key=" + getFuncKey + ",need_login=" + getNeedLogin
                + ",url=" + getUrl + ",referer=" + getReferer + ",userAgent=" + getUserAgent + ",item_id=" + getItemId
                + ",class_id=" + getClassId + ",q=" + getKeyWord + ",item_type=" + getItemType + ",diy_id=" + getDiyId + ",mobile=" + getMobile
                + ",shop_id=" + getShopId
        )
    }

    /**
     * Icon URLs for each tab's normal and selected states, read by selectTab. This class never
     * assigns them.
     */
    var oneImageUrlNormal = ""
    var oneImageUrlChecked = ""
    var twoImageUrlNormal = ""
    var twoImageUrlChecked = ""
    var threeImageUrlNormal = ""
    var threeImageUrlChecked = ""
    var fourImageUrlNormal = ""
    var fourImageUrlChecked = ""
    var fiveImageUrlNormal = ""
    var fiveImageUrlChecked = ""

    /**
     * Filled during each bottomView call and read right away to build that tab's extras. Between
     * calls they hold the values from the last tab built.
     */
    var getTitle = ""   //名称
    var getFuncKey = ""   //菜单标识
    var getNeedLogin = -1
    //func_arg
    var getUrl = ""   //内部链接
    var getReferer = ""   //防盗链
    var getUserAgent = ""   //伪协议
    var getItemId = ""   //商品id
    var getClassId = ""   //商品分类id
    var getKeyWord = ""   //商品关键词
    var getItemType = ""   //商品类型
    var getDiyId = ""   //diy id
    var getTag = ""   //标签id
    var getMobile = ""   //电话号码
    var getShopId = ""   //商户id

    // 将底部模块 func_arg[功能参数] 中非空的参数存入对应字段
    private fun getFuncArg(bean: FuncArgBean?) {
        // Each null check skips its field, so a missing argument keeps the value bottomView
        // cleared it to. Example: item_id "88" with class_id null sets getItemId to "88" and
        // leaves getClassId as cleared.
        if (bean?.item_id != null) {
            bean.item_id?.let { getItemId = it }
        }
        if (bean?.class_id != null) {
            bean.class_id?.let { getClassId = it }
        }
        if (bean?.referer != null) {
            bean.referer?.let { getReferer = it }
        }
        if (bean?.url != null) {
            bean.url?.let { getUrl = it }
        }
        if (bean?.user_agent != null) {
            bean.user_agent?.let { getUserAgent = it }
        }
        if (bean?.q != null) {
            bean.q?.let { getKeyWord = it }
        }
        if (bean?.item_type != null) {
            bean.item_type?.let { getItemType = it }
        }
        if (bean?.diy_id != null) {
            bean.diy_id?.let { getDiyId = it }
        }
        if (bean?.tag != null) {
            bean.tag?.let { getTag = it }
        }
        if (bean?.mobile != null) {
            bean.mobile?.let { getMobile = it }
        }
        if (bean?.shop_id != null) {
            bean.shop_id?.let { getShopId = it }
        }
    }

    /**
     * Takes a color string for Color.parseColor, such as "#RRGGBB". An empty string skips
     * recoloring, and a malformed string makes parseColor throw IllegalArgumentException.
     */
    fun setTopColor(color: String) {
        if (!TextUtils.isEmpty(color)) {
            StatusBarUtil.setColor(this, Color.parseColor(color), 0)
        }
    }

    /**
     * Takes a color resource id of the kind bottomView stores. The value -1 marks the tab that
     * hosts TelroZoActivity.
     */
    fun setTopColor(color: Int) {
        if (color == -1) {
            // Exceptions here are only printed, so a missing or uninitialized
            // TelroZoActivity.mActivity does not stop the tab switch.
            try {//必须先去“淘宝商品页”，再回来，刷新（重新赋值）
                TelroZoActivity.mActivity.refreshData()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            // StatusBarHelper receives the resource id itself, not a resolved color value.
            StatusBarHelper.setTopColor(mBaseActivity(), color)
        }
    }

    /**
     * Written only in bottomView's type switch and copied into a per-tab slot there. It starts as
     * main_color.
     */
    private var getTopColor = R.color.main_color
    private fun requestVersion() {
        // The reply is parsed as VersionBean and passed to VersionResultListener along with this
        // activity.
        val param: MutableMap<String, String> = HashMap()
        HttpHelper.post(mBaseActivity(), getString(com.call.mengdou.R.string.home_url) + "api/app/version", param, VersionBean::class.java, VersionResultListener<IBaseModel>(this))
    }
}
