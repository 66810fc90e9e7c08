/*
 * Turns a tap on a layout item described by a LayoutBean into navigation. commonClickListener
 * reads the tapped item from the part of the bean that its group name selects. It stores the
 * item's title, function key, login flag and function arguments in this object's public fields,
 * and getFuncArg copies the argument fields one by one. It then either opens the login screen or
 * switches on the function key to start an activity, open a web page, place a call or post the
 * daily sign-in through requestSignIn. The fields are state shared by the whole singleton: each
 * click rewrites them, and the dispatch and the closing log line read them.
 */
package com.utils

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.elrara.activity.AddressListActivity
import com.base.bean.FuncArgBean
import com.base.bean.LayoutBean
import com.call.mengdou.R
import com.wellarex.activity.WellaRexActivity
import com.http.HttpHelper
import com.http.HttpResult
import com.http.IBaseModel
import com.http.INetListenner
import com.login.activity.LoginActivity
import com.draderia.activity.NearShopActivity
import com.draderia.activity.NearShopMerchantDetailsActivity
import com.draderia.activity.NearShopMerchantListActivity
import com.draderia.activity.NearShopOrderActivity
import com.landalix.activity.OilActivity
import com.landalix.activity.OilCardRechargeActivity
import com.beltara.activity.FeedBackActivity
import com.beltara.activity.MerchantEntryActivity
import com.beltara.activity.MessageActivity
import com.beltara.activity.MyCollectionActivity
import com.beltara.activity.MyTeamActivity
import com.beltara.activity.PersonalCenterActivity
import com.beltara.activity.SetActivity
import com.beltara.activity.SharePosterActivity
import com.beltara.activity.WithdrawalActivity
import com.beltara.bean.SignInBean
import com.ralvevio.activity.RalveVioActivity
import com.ralvevio.activity.RalveVioCommodityDetailActivity
import com.ralvevio.activity.RalveVioCommodityListActivity
import com.ralvevio.activity.RalveVioOrderActivity
import com.briletra.activity.OpenPrivilegeActivity
import com.briletra.activity.PrivilegeActivity
import com.briletra.activity.RechargeCenterActivity
import com.telrozo.activity.BrandSelectionActivity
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
import com.braratra.activity.CommonWebViewActivity

/**
 * Keeps the values of the last click in public mutable properties. Code that reads them after a
 * call sees that click until the next call overwrites them.
 */
object CommonClickHelper {

    /**
     * Every group branch below assigns a title, even if only an empty one, so a previous item's
     * title never carries over.
     */
    var getTitle: String = ""//标题名称
    /**
     * Selects the dispatch branch. The else group sets it to empty, which matches no branch, so
     * such a click opens nothing.
     */
    var getFuncKey: String = ""//func_key
    /**
     * Only the value 1 triggers the login check. -1 is assigned where the group gives no per-item
     * flag, so those clicks never require login.
     */
    var getNeedLogin: Int = -1//need_login：0:未登录或已登录均可，1：必需登录
    /**
     * Read by both the in-app web view branch and the system browser branch.
     */
    var getUrl: String = ""//func_arg.url
    /**
     * Referer and user agent are only forwarded to the in-app web view page.
     */
    var getReferer: String = ""//func_arg.referer
    var getUserAgent: String = ""//func_arg.user_agent
    /**
     * Reaches the product detail pages. For the banner group it can come from the bean itself
     * before the entry's own func_arg replaces it.
     */
    var getItemId: String = ""//func_arg.item_id
    /**
     * Sent as "cid" to the category, shop and goods lists, but as "class_id" to the points list.
     */
    var getClassId: String = ""//func_arg.class_id
    /**
     * Filled from func_arg.q and sent as "keyWord", together with item_type, to the search result
     * page.
     */
    var getKeyWord: String = ""//func_arg.q
    var getItemType: String = ""//func_arg.item_type
    /**
     * Sent to the diy page under the extra name "id".
     */
    var getDiyId: String = ""//func_arg.diy_id
    /**
     * Sent alone as "tag" to the search result page.
     */
    var getTag: String = ""//func_arg.tag
    /**
     * The number handed to IntentHelper.systemCall for the sys_dial_tel key.
     */
    var getMobile: String = ""//func_arg.mobile
    /**
     * Sent with the title to the merchant details page.
     */
    var getShopId: String = ""//func_arg.shop_id

    /**
     * getFrom selects which part of bean is read. For most sources position indexes
     * bean.type_arg.control and must be in range, or the list access throws. The bean-level banner
     * group does not use position. The func args are emptied, title, key and login flag are set here, then the
     * func args, then the login check and dispatch run in that order.
     */
    fun commonClickListener(context: Context?, getFrom: String, position: Int, bean: LayoutBean) {
        // Each click starts from empty func args, so an argument that this item lacks is not an earlier click's.
        getUrl = ""; getReferer = ""; getUserAgent = ""; getItemId = ""; getClassId = ""; getKeyWord = ""
        // Title, key and login flag are not cleared here because every group branch below assigns
        // all three.
        getItemType = ""; getDiyId = ""; getTag = ""; getMobile = ""; getShopId = ""
        // The group name decides whether values come from one control entry at position or from
        // the bean itself. An unknown group still reads control[position] for its arguments.
        when (getFrom) {
            "image_list" -> {
                //首页图片列表
                getTitle = ""
                // Key and login flag come from the same control entry. The title stays empty, so
                // pages that take a title get an empty one.
                getFuncKey = bean.type_arg.control[position].func_key
                getNeedLogin = bean.type_arg.control[position].need_login
                // When func_arg is null, every func arg stays empty from the reset above.
                if (bean.type_arg.control[position].func_arg != null) {
                    getFuncArg(bean.type_arg.control[position].func_arg)
                }
            }
            "top_search" -> {
                //首页搜索
                getTitle = if (bean.type_arg.control[position].type_arg.btn_value != null && !TextUtils.isEmpty(bean.type_arg.control[position].type_arg.btn_value)) {
                    // Example: btn_value "" with name "Search" gives the title "Search". A
                    // non-empty btn_value always wins.
                    bean.type_arg.control[position].type_arg.btn_value
                } else {
                    bean.type_arg.control[position].name
                }
                getFuncKey = bean.type_arg.control[position].func_key
                getNeedLogin = bean.type_arg.control[position].need_login
                if (bean.type_arg.control[position].func_arg != null) {
                    getFuncArg(bean.type_arg.control[position].func_arg)
                }
            }
            "ct_btn_group_area_1", "ct_btn_group_area_2" -> {
                // Unlike top_search and btn_group, there is no fallback to name here: the title is
                // btn_value as it stands.
                getTitle = bean.type_arg.control[position].type_arg.btn_value
                getFuncKey = bean.type_arg.control[position].func_key
                getNeedLogin = bean.type_arg.control[position].need_login
                if (bean.type_arg.control[position].func_arg != null) {
                    getFuncArg(bean.type_arg.control[position].func_arg)
                }
            }
            "btn_group" -> {
                // Same title rule as top_search: btn_value if it is present and non-empty,
                // otherwise the entry's name.
                getTitle = if (bean.type_arg.control[position].type_arg.btn_value != null && !TextUtils.isEmpty(bean.type_arg.control[position].type_arg.btn_value)) {
                    bean.type_arg.control[position].type_arg.btn_value
                } else {
                    bean.type_arg.control[position].name
                }
                getFuncKey = bean.type_arg.control[position].func_key
                getNeedLogin = bean.type_arg.control[position].need_login
                if (bean.type_arg.control[position].func_arg != null) {
                    getFuncArg(bean.type_arg.control[position].func_arg)
                }
            }
            "banner" -> {
                // This group mixes levels: the login flag comes from the entry at position, while
                // the function key comes from the bean itself.
                getNeedLogin = bean.type_arg.control[position].need_login
                getFuncKey = bean.func_key
                getTitle = ""
                // Bean-level item_id and class_id are written first, and the entry's func_arg can
                // then replace them through getFuncArg. Example: bean item_id "7" with entry
                // item_id null gives "7"; with entry item_id "9" it gives "9".
                if (bean.func_arg != null) {
                    if (bean.func_arg?.item_id != null) {
                        getItemId = bean.func_arg.item_id
                    }
                    if (bean.func_arg?.class_id != null) {
                        getClassId = bean.func_arg.class_id
                    }
                }
                if (bean.type_arg.control[position].func_arg != null) {
                    getFuncArg(bean.type_arg.control[position].func_arg)
                }
            }
            "dial_banner", "near_shop", "oil_banner", "point_shop", "fast_electric_banner", "privilege_btn" -> {
                // 附近商铺商家列表
                // 积分商城商品列表
                // 快充商城banner
                // 特权banner
                // 油卡充值banner
                getFuncKey = bean.func_key
                // These groups ignore position and read key, title and arguments from the bean.
                // The flag -1 means the login check below never applies to them.
                getNeedLogin = -1
                // A null bean title becomes an empty string.
                getTitle = if (bean.title != null) bean.title else ""
                if (bean.func_arg != null) {
                    getFuncArg(bean.func_arg)
                }
            }
            "top_banner", "center_banner", "tiktok_video", "limit_items", "recommend_item", "commodity_grid" -> {
                // Same reading as image_list: key, flag and arguments come from the entry, and the
                // title is empty.
                getTitle = ""
                getFuncKey = bean.type_arg.control[position].func_key
                getNeedLogin = bean.type_arg.control[position].need_login
                if (bean.type_arg.control[position].func_arg != null) {
                    getFuncArg(bean.type_arg.control[position].func_arg)
                }
            }
            else -> {
                // With an empty key no dispatch branch matches, so only the argument copy and the
                // log run. The control list is still indexed, so position must be valid here too.
                getTitle = ""
                getFuncKey = ""
                getNeedLogin = -1
                if (bean.type_arg.control[position].func_arg != null) {
                    getFuncArg(bean.type_arg.control[position].func_arg)
                }
            }
        }

        // Login is needed only when the flag is exactly 1 and the stored account is empty; then
        // only the login screen opens, and this method does not open the tapped target afterwards.
        // Example: flag 1 with account "" leads to login, while flag 0 or -1 goes straight to
        // dispatch.
        if (1 == getNeedLogin && TextUtils.isEmpty(PreferenceHelper.getInstance(context).account)) {
            val intent = Intent(context, LoginActivity::class.java)
            context?.startActivity(intent)
        } else {
            // A key with no branch, or with a branch whose body is empty, does nothing beyond the
            // log line.
            when (getFuncKey) {
                "webview" -> {
                    // The web view gets title, url, referer and user agent, each empty when the
                    // entry did not supply it.
                    val intent = Intent(context, CommonWebViewActivity::class.java)
                    intent.putExtra("title", getTitle)
                    intent.putExtra("url", getUrl)
                    intent.putExtra("referer", getReferer)
                    intent.putExtra("user_agent", getUserAgent)
                    context?.startActivity(intent)
                }
                "sysurl" -> {
                    //用系统浏览器打开
                    IntentHelper.openSystemWebView(context, getUrl)
                }
                "sys_dial_tel" -> {
                    //拨打系统电话
                    IntentHelper.systemCall(context, getMobile)
                }
                "tbk_taobao_view" -> {
                    //淘宝分类
                    val intent = Intent(context, TelroZoSearchResultActivity::class.java)
                    // This key and the next four category keys all open the same search result
                    // page, with only the class id under "cid".
                    intent.putExtra("cid", getClassId)
                    context?.startActivity(intent)
                }
                "tbk_jd_view" -> {
                    //京东分类
                    val intent = Intent(context, TelroZoSearchResultActivity::class.java)
                    intent.putExtra("cid", getClassId)
                    context?.startActivity(intent)
                }
                "tbk_pdd_view" -> {
                    //拼多多分类
                    val intent = Intent(context, TelroZoSearchResultActivity::class.java)
                    intent.putExtra("cid", getClassId)
                    context?.startActivity(intent)
                }
                "tbk_tmall_view" -> {
                    //天猫分类
                    val intent = Intent(context, TelroZoSearchResultActivity::class.java)
                    intent.putExtra("cid", getClassId)
                    context?.startActivity(intent)
                }
                "tbk_suning_view" -> {
                    //苏宁分类
                    val intent = Intent(context, TelroZoSearchResultActivity::class.java)
                    intent.putExtra("cid", getClassId)
                    context?.startActivity(intent)
                }
                "privacy_agreement_view" -> {
                    //隐私协议
                    TelroZoHelper.openWebView(context, getTitle, context?.getString(R.string.home_url) + "appview/privacyagreement")
                }
                "reg_agreement_view" -> {
                    //用户协议
                    TelroZoHelper.openWebView(context, getTitle, context?.getString(R.string.home_url) + "appview/useragreement")
                }
                "help_view" -> {
                    //帮助
                    TelroZoHelper.openWebView(context, getTitle, context?.getString(R.string.home_url) + "appview/help")
                }
                "aboutme_view" -> {
                    //关于我们
                    TelroZoHelper.openWebView(context, getTitle, context?.getString(R.string.home_url) + "appview/aboutme")
                }


                "privilege_view" -> {
                    // Passes showBack as "show", as the near-shop and points branches also do.
                    val intent = Intent(context, PrivilegeActivity::class.java)
                    intent.putExtra("title", getTitle)
                    intent.putExtra("showBack", "show")
                    context?.startActivity(intent)
                }

                "tbk_view" -> {
                    //首页-淘宝
                    val intent = Intent(context, TelroZoActivity::class.java)
                    // Opened with no extras, so nothing from the click reaches this page.
                    context?.startActivity(intent)
                }
                "aroundshop_view" -> {
                    //首页-附近商铺
                    val intent = Intent(context, NearShopActivity::class.java)
                    intent.putExtra("title", getTitle)
                    intent.putExtra("showBack", "show")
                    context?.startActivity(intent)
                }
                "open_member_view" -> {
                    //首页-开通特权
                    val intent = Intent(context, OpenPrivilegeActivity::class.java)
                    context?.startActivity(intent)
                }
                "personal_view" -> {
                    //首页-个人中心
                    val intent = Intent(context, PersonalCenterActivity::class.java)
                    context?.startActivity(intent)
                }

                "gas_card_view" -> {
                    //油卡充值
                    val intent = Intent(context, OilCardRechargeActivity::class.java)
                    context?.startActivity(intent)
                }
                "card_payment_view" -> {
                    //充值中心
                    val intent = Intent(context, RechargeCenterActivity::class.java)
                    context?.startActivity(intent)
                }
                "message_view" -> {
                    //个人中心消息
                    val intent = Intent(context, MessageActivity::class.java)
                    context?.startActivity(intent)
                }

                "oil_view" -> {
                    //油卡充值
                    val intent = Intent(context, OilActivity::class.java)
                    context?.startActivity(intent)
                }
                "charging_pile_view" -> {
                    //充电桩
                    val intent = Intent(context, WellaRexActivity::class.java)
                    context?.startActivity(intent)
                }
                "ralvevio_view" -> {
                    //积分商城
                    val intent = Intent(context, RalveVioActivity::class.java)
                    intent.putExtra("title", getTitle)
                    intent.putExtra("showBack", "show")
                    context?.startActivity(intent)
                }
                "tbk_collection_view" -> {
                    //收藏商品-首页-淘宝
                    val intent = Intent(context, MyCollectionActivity::class.java)
                    context?.startActivity(intent)
                }
                "dial_view" -> {
                    //拨号盘
                    val intent = Intent(context, TelePhoneActivity::class.java)
                    context?.startActivity(intent)
                }
                "tbk_order_view" -> {
                    //淘宝订单
                    val intent = Intent(context, TelroZoOrderActivity::class.java)
                    context?.startActivity(intent)
                }

                //位于个人中心
                "myteam_view" -> {//我的盟友、我的团队
                    val intent = Intent(context, MyTeamActivity::class.java)
                    context?.startActivity(intent)
                }
                "withdrawal_view" -> {//账户余额、账户提现
                    val intent = Intent(context, WithdrawalActivity::class.java)
                    context?.startActivity(intent)
                }
                "usershare_view" -> {//赚钱邀好友
                    val intent = Intent(context, SharePosterActivity::class.java)
                    context?.startActivity(intent)
                }

                "feedback_view" -> {//帮助反馈
                    val intent = Intent(context, FeedBackActivity::class.java)
                    context?.startActivity(intent)
                }


                "signday_v1" -> {//每日签到
                    // Navigates nowhere: the outcome is only the toast shown by requestSignIn.
                    requestSignIn(context)
                }

                "setting_view" -> {//设置
                    val intent = Intent(context, SetActivity::class.java)
                    context?.startActivity(intent)
                }
                "my_collection_view", "shop_collection_view" -> {
                    //商品收藏、商家收藏
                    val intent = Intent(context, MyCollectionActivity::class.java)
                    context?.startActivity(intent)
                }
                "ralvevio_order_view" -> {//积分订单
                    val intent = Intent(context, RalveVioOrderActivity::class.java)
                    context?.startActivity(intent)
                }
                "shipping_address_view" -> {//我的收获地址
                    val intent = Intent(context, AddressListActivity::class.java)
                    context?.startActivity(intent)
                }
                "usershare_poster_view" -> {//我的分享
                    val intent = Intent(context, SharePosterActivity::class.java)
                    context?.startActivity(intent)
                }
                "personal_setting_view" -> {//个人设置
                    val intent = Intent(context, SetActivity::class.java)
                    context?.startActivity(intent)
                }
                "shop_apply_view" -> {//商户入驻申请
                    val intent = Intent(context, MerchantEntryActivity::class.java)
                    context?.startActivity(intent)
                }
                "aroundshop_detail" -> {
                    //附近商铺商家进详情
                    val intent = Intent(context, NearShopMerchantDetailsActivity::class.java)
                    intent.putExtra("title", getTitle)
                    intent.putExtra("shop_id", getShopId)
                    context?.startActivity(intent)
                }

                "talent_view" -> {
                    //赚钱达人
                }
                "shop_order_view" -> {//附近商铺订单
                    val intent = Intent(context, NearShopOrderActivity::class.java)
                    context?.startActivity(intent)
                }
                "tel_charges_view" -> {//充话费
                    val intent = Intent(context, PhoneBillRechargeActivity::class.java)
                    context?.startActivity(intent)
                }
                "tb_shopcart_view" -> {
                    //淘宝购物车
                    TelroZoHelper.openTaoBaoApp(context, getTitle, "tbopen://h5.m.taobao.com/mlapp/cart.html")
                }
                "tiktok_view" -> {
                    val intent = Intent(context, TikTokActivity::class.java)
                    context?.startActivity(intent)
                }
                "business_school_view" -> {//商学院
                }
                "ralvevio_class" -> {//积分商品分类
                    // This points list takes the class id under "class_id", while the shop and
                    // goods lists take it under "cid".
                    val intent = Intent(context, RalveVioCommodityListActivity::class.java)
                    intent.putExtra("title", getTitle)
                    intent.putExtra("class_id", getClassId)
                    context?.startActivity(intent)
                }
                "aroundshop_class" -> {//附近商铺列表
                    val intent = Intent(context, NearShopMerchantListActivity::class.java)
                    intent.putExtra("title", getTitle)
                    intent.putExtra("cid", getClassId)
                    context?.startActivity(intent)
                }
                "tbk_class" -> {//淘宝首页-商品分类
                    val intent = Intent(context, TelroZoCommodityListActivity::class.java)
                    intent.putExtra("title", getTitle)
                    intent.putExtra("cid", getClassId)
                    context?.startActivity(intent)
                }
                "tbk_detail" -> {//特惠商品详情
                    val intent = Intent(context, TelroZoCommodityDetailActivity::class.java)
                    // The detail page receives only item_id and no title.
                    intent.putExtra("item_id", getItemId)
                    context?.startActivity(intent)
                }
                "ralvevio_detail" -> {//积分商品详情
                    val intent = Intent(context, RalveVioCommodityDetailActivity::class.java)
                    intent.putExtra("title", getTitle)
                    intent.putExtra("item_id", getItemId)
                    context?.startActivity(intent)
                }
                "tbk_search" -> {
                    //淘宝商品搜索
                    val intent = Intent(context, TelroZoSearchResultActivity::class.java)
                    // Keyword and item type travel in one intent; either may be empty if the entry
                    // lacked q or item_type.
                    intent.putExtra("keyWord", getKeyWord)
                    intent.putExtra("item_type", getItemType)
                    context?.startActivity(intent)
                }
                "tbk_tag" -> {
                    //淘宝标签搜索
                    val intent = Intent(context, TelroZoSearchResultActivity::class.java)
                    intent.putExtra("tag", getTag)
                    context?.startActivity(intent)
                }
                "tbk_exchangelog_view" -> {
                    //淘宝
                }
                "tbk_brand_view" -> {
                    //品牌精选
                    val intent = Intent(context, BrandSelectionActivity::class.java)
                    context?.startActivity(intent)
                }
                "diy_view" -> {
                    //diy页面
                    val intent = Intent(context, DiyActivity::class.java)
                    intent.putExtra("title", getTitle)
                    intent.putExtra("id", getDiyId)
                    context?.startActivity(intent)
                }
                "tbk_search_view" -> {
                    //淘宝搜索首页
                    val intent = Intent(context, TelroZoSearchActivity::class.java)
                    context?.startActivity(intent)
                }
            }
        }

        // Runs for every click, including login redirects and unmatched keys, and prints the
        // values as they stood at dispatch.
        LogHelper.i("data===", "===click===position=$position," +
                "name=$getTitle," +
                "func_key=$getFuncKey," +
                "need_login=$getNeedLogin," +
                "url=$getUrl," +
                "referer=$getReferer," +
                "userAgent=$getUserAgent," +
                "item_id=$getItemId," +
                "class_id=$getClassId," +
                "q=$getKeyWord," +
                "item_type=$getItemType," +
                "diy_id=$getDiyId," +
                "mobile=$getMobile," +
                "shop_id=$getShopId")
    }

    /**
     * Copies only the non-null fields of bean; a field that is absent keeps the value it has in this click
     * (empty, or the banner's bean-level item_id and class_id). A null bean changes nothing.
     */
    private fun getFuncArg(bean: FuncArgBean?) {
        // Each field is tested on its own, so a bean with only url set changes only getUrl.
        if (bean?.item_id != null) {
            getItemId = bean.item_id
        }
        if (bean?.class_id != null) {
            getClassId = bean.class_id
        }
        if (bean?.referer != null) {
            getReferer = bean.referer
        }
        // The url feeds both the in-app web view and the system browser branch.
        if (bean?.url != null) {
            getUrl = bean.url
        }
        if (bean?.user_agent != null) {
            getUserAgent = bean.user_agent
        }
        if (bean?.q != null) {
            getKeyWord = bean.q
        }
        if (bean?.item_type != null) {
            getItemType = bean.item_type
        }
        if (bean?.diy_id != null) {
            getDiyId = bean.diy_id
        }
        if (bean?.tag != null) {
            getTag = bean.tag
        }
        if (bean?.mobile != null) {
            getMobile = bean.mobile
        }
        if (bean?.shop_id != null) {
            getShopId = bean.shop_id
        }
    }

    /**
     * Posts the daily sign-in with an empty parameter map. The progress dialog is shown before the
     * request and closed when the answer arrives, so it does not stay open whether the request
     * succeeds or fails.
     */
    private fun requestSignIn(context: Context?) {
        // The dialog opens before the request starts so progress shows while it runs. An empty
        // message is passed.
        ProgressDialogHelper.showProgressDialog(context, "")
        // The map stays empty, so the request carries no fields of its own.
        val paramMap = HashMap<String, Any>()
        val signInListener = object : INetListenner<IBaseModel> {
            override fun onResult(model: IBaseModel?) {
                // The SignInBean result is not read; the answer closes the dialog and shows the server's message.
                ProgressDialogHelper.cancelProgressDialog()
                // The safe cast yields null when the model is null or not an HttpResult, and the
                // toast is then called with null.
                ToastHelper.shortToast(context, (model as? HttpResult<*>)?.errmsg)
            }
        }
        // The URL joins the home_url string resource with the sign-in path, and SignInBean is
        // given as the type for the response.
        HttpHelper.post(context, context?.getString(R.string.home_url) + "api/user/signin", paramMap, SignInBean::class.java, signInListener)
    }
}
