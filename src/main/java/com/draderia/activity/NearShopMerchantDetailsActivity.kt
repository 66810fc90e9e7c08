/*
 * Shows one nearby shop's detail page and keeps a shopping cart for that shop. initData reads
 * shop_id from the intent and calls requestShop. On success, requestShop fills the header, builds
 * the three tabs in initTabLayout and resets the bottom cart bar through setBottomData. The cart
 * lives in dataList, which holds every category with its items, and in cartDataList, which holds
 * only the items whose number is above zero. The cart dialog changes those same item objects in
 * place, refreshes the commodity list fragment and posts the new cart. Both confirm buttons send
 * the chosen items to NearShopConfirmOrderActivity as "id^number" pairs joined by "|".
 */
package com.draderia.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.support.design.widget.CollapsingToolbarLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v7.graphics.Palette
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.base.BaseActivity
import com.base.adapter.CommonTabLayoutAdapter
import com.base.bean.CommonTabLayoutTitleBean
import com.http.HttpHelper
import com.http.HttpResult
import com.http.IBaseModel
import com.http.INetListenner
import com.jiameng.data.GlobalData
import com.jiameng.lib.R
import com.jiameng.lib.custom.CustomDialog
import com.draderia.adapter.NearShopCartAdapter
import com.draderia.bean.NearShopBean
import com.draderia.bean.NearShopCollectBean
import com.draderia.bean.NearShopItemClassBean
import com.draderia.bean.NearShopItemClassItemsBean
import com.draderia.bean.UpShopCartBean
import com.draderia.fragment.NearShopCommodityCommentFragment
import com.draderia.fragment.NearShopCommodityListFragment
import com.draderia.fragment.NearShopMerchantMessageFragment
import com.qmuiteam.qmui.widget.QMUITabSegment
import com.utils.ColorHelper
import com.utils.DataHelper
import com.utils.GaoDeMapUtil
import com.utils.GlideHelper
import com.utils.IntentHelper
import com.utils.LogHelper
import com.utils.ProgressDialogHelper
import com.utils.ToastHelper

class NearShopMerchantDetailsActivity : BaseActivity() {

    /**
     * Mirrors the server's is_collect flag ("1" means true). It is set by both requestShop and
     * requestShopCollect, and refreshCollectionState reads it to pick the icon.
     */
    private var isCollection = false

    //商品页面数量
    private var getCommodityNumber = 0
    /**
     * Stays empty when the intent has no shop_id extra, in which case every request sends an empty
     * shop_id.
     */
    private var getShopId = ""

    /**
     * Holds the tab titles passed to CommonTabLayoutAdapter. initTabLayout appends to this list
     * and never clears it.
     */
    private var titleDataList = ArrayList<CommonTabLayoutTitleBean>()
    /**
     * Holds one fragment per tab, in the same order as titles: commodity list, merchant info,
     * comments.
     */
    private val fragmentsList = ArrayList<Fragment>()
    private var commonTabLayoutAdapter: CommonTabLayoutAdapter? = null
    /**
     * These five views belong to the cart dialog, not the activity. They are bound in
     * carShopDialog and updated by setDialogData, while setBottomData updates the activity's own
     * views that share these ids.
     */
    private var mCarImageView: ImageView? = null
    private var mShopNumberText: TextView? = null
    private var mAllMoneyText: TextView? = null
    private var mDiscountPriceText: TextView? = null
    private var mConfirmBtn: TextView? = null


    override fun getLayoutResource(): Int {
        return com.call.mengdou.R.layout.activity_near_shop_merchant_details
    }

    /**
     * Also publishes this instance through the companion's mActivity, so code that reads it before
     * this point gets an uninitialized lateinit error.
     */
    override fun initView() {
        mActivity = this

        val bitmap = BitmapFactory.decodeResource(this.resources, com.call.mengdou.R.drawable.ic_launcher)
        // The palette is generated asynchronously from the launcher icon. Its vibrant color,
        // falling back to main_color, is used for the collapsing toolbar's scrim and for the
        // status bar.
        Palette.from(bitmap).generate(object : Palette.PaletteAsyncListener {
            override fun onGenerated(palette: Palette?) {
                val vibrantC = palette?.getVibrantColor(this@NearShopMerchantDetailsActivity.resources.getColor(R.color.main_color))
                findViewById<CollapsingToolbarLayout>(com.ntsshop.taobaoke.R.id.collapsingToolbarLayout).setContentScrimColor(vibrantC!!)
                window.statusBarColor = vibrantC
            }
        })


        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val bgImageView = findViewById<ImageView>(com.ntsshop.taobaoke.R.id.bgImageView)
        // Sizes the header image at full screen width and a 5:3 aspect ratio. With integer math, a
        // 1080 px width gives 1080 * 3 / 5 = 648 px of height.
        val linearParams = LinearLayout.LayoutParams(bgImageView?.layoutParams)
        linearParams.width = GlobalData.getInstance().screenData.screenWidth
        linearParams.height = GlobalData.getInstance().screenData.screenWidth * 3 / 5
        findViewById<ImageView>(com.ntsshop.taobaoke.R.id.bgImageView)?.layoutParams = linearParams

    }

    override fun setListener() {
        findViewById<LinearLayout>(com.ntsshop.taobaoke.R.id.backLayout)?.setOnClickListener { this@NearShopMerchantDetailsActivity.finish() }
        // Toggles the collection state on the server. The new state comes back in the response and
        // is not flipped locally.
        findViewById<LinearLayout>(com.ntsshop.taobaoke.R.id.collectionLayout)?.setOnClickListener { requestShopCollect(getShopId) }
        findViewById<LinearLayout>(com.ntsshop.taobaoke.R.id.shareLayout)?.setOnClickListener {

        }
        // Opens the cart dialog only when the last count given to setBottomData is positive and
        // cartDataList has items. Otherwise it shows a toast asking the user to pick goods.
        findViewById<LinearLayout>(com.ntsshop.taobaoke.R.id.showCarLayout)?.setOnClickListener {
            if (getCommodityNumber > 0) {
                if (cartDataList.isNotEmpty()) carShopDialog(mBaseActivity(), cartDataList)
                else ToastHelper.shortToast(mBaseActivity(), "请选择商品")
            } else ToastHelper.shortToast(mBaseActivity(), "请选择商品")
        }
        // Builds the order string from dataList, not cartDataList, so it covers every category.
        // For example, items 12 with number 2 and 15 with number 1 give "|12^2|15^1". replaceFirst
        // then drops the leading bar, which leaves "12^2|15^1".
        findViewById<TextView>(com.ntsshop.taobaoke.R.id.confirmBtn)?.setOnClickListener {
            if (getCommodityNumber > 0) {
                if (dataList.isNotEmpty()) {
                    var intentData = ""
                    if (dataList.isNotEmpty()) {
                        for (i in dataList.indices) {
                            for (j in dataList[i].items.indices) {
                                if (dataList[i].items[j].number > 0) {
                                    intentData += "|" + dataList[i].items[j].item_id + "^" + dataList[i].items[j].number
                                }
                            }
                        }
                    }
                    val intent = Intent(mBaseActivity(), NearShopConfirmOrderActivity::class.java)
                    intent.putExtra("cartData", intentData.replaceFirst("|", ""))
                    startActivity(intent)
                } else ToastHelper.shortToast(mBaseActivity(), "请选择商品")
            } else ToastHelper.shortToast(mBaseActivity(), "请选择商品")
        }
    }

    /**
     * Is overwritten from the intent's showBack extra in initData but is not read anywhere else in
     * this class.
     */
    private var getShowBack = "show"
    private var getTitle = ""

    /**
     * Each extra replaces its default only when it is non-empty, so a missing or empty extra keeps
     * "show", "" or "".
     */
    override fun initData() {
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))) getShowBack = intent.getStringExtra("showBack")
        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) getTitle = intent.getStringExtra("title")
        if (!TextUtils.isEmpty(intent.getStringExtra("shop_id"))) getShopId = intent.getStringExtra("shop_id")

        // The bar starts visible because tab 0, the commodity list, is the first page shown. The
        // tab listener in initTabLayout hides it on the other tabs.
        findViewById<LinearLayout>(com.ntsshop.taobaoke.R.id.bottomLayout)?.visibility = View.VISIBLE
        // Sends the current longitude and latitude with the shop id, and the server returns the
        // distance shown in distanceText.
        requestShop(GaoDeMapUtil.getInstance().getLongitude, GaoDeMapUtil.getInstance().getLatitude, getShopId)
    }


    @SuppressLint("SetTextI18n")
    private fun requestShop(lng: String, lat: String, shopId: String) {
        ProgressDialogHelper.showProgressDialog(mBaseActivity(), "")
        val map = HashMap<String, Any?>()
        map["lng"] = lng
        map["lat"] = lat
        map["shop_id"] = shopId
        // The listener is built for NearShopBean. Only errcode 200 is treated as success, and any
        // other code shows errmsg as a toast.
        HttpHelper.post(mBaseActivity(), getString(com.call.mengdou.R.string.home_url) + "api/aroundshop/shop", map, NearShopBean::class.java, object : INetListenner<IBaseModel> {
            override fun onResult(model: IBaseModel?) {
                val result = model as HttpResult<*>
                // Closes the progress dialog before branching, so it closes on errors as well as
                // on success.
                ProgressDialogHelper.cancelProgressDialog()
                if (result.errcode == 200) {
                    val data = result.data as NearShopBean
                    isCollection = data.is_collect == "1"
                    refreshCollectionState()

                    GlideHelper.loadImage(mBaseActivity(), findViewById(com.ntsshop.taobaoke.R.id.bgImageView), data.background)
                    GlideHelper.loadImage(mBaseActivity(), findViewById(com.ntsshop.taobaoke.R.id.icoImageView), data.ico)
                    findViewById<TextView>(com.ntsshop.taobaoke.R.id.merchantTitleText).text = data.name
                    findViewById<TextView>(com.ntsshop.taobaoke.R.id.hotNumberText).text = "人气 " + data.popularity
                    findViewById<TextView>(com.ntsshop.taobaoke.R.id.distanceText).text = "距离 " + data.distance
                    findViewById<TextView>(com.ntsshop.taobaoke.R.id.addressText)?.text = data.address
                    // The dial target is captured from this response, so each reload of the shop
                    // rebinds the call button to the new tel.
                    findViewById<LinearLayout>(com.ntsshop.taobaoke.R.id.callMerchantLayout)?.setOnClickListener { IntentHelper.systemCall(mBaseActivity(), data.tel) }
                    findViewById<TextView>(com.ntsshop.taobaoke.R.id.timeText).text = "营业时间 " + data.business_time

                    // Titles carry counts from the response. For example, item_num 8 and eval_num
                    // 3 give "商品(8)", "商家信息", "评论(3)". initTabLayout reads these titles, so they
                    // must be set before it runs.
                    titles = arrayOf("商品(" + data.item_num + ")", "商家信息", "评论(" + data.eval_num + ")")
                    initTabLayout(data)

                    // Starts the cart empty. The zero count and empty list reset the bar to ¥0.00
                    // and hide the badge.
                    dataList.clear()
                    setBottomData(0, 0.0, 0.0, dataList)
                } else ToastHelper.shortToast(mBaseActivity(), result.errmsg)
            }
        })
    }

    /**
     * Holds the tab labels and is filled by requestShop before initTabLayout runs.
     */
    private var titles: Array<String> = arrayOf()

    /**
     * Holds every category from the latest setBottomData call. Its items are the same objects that
     * cartDataList holds, so a number changed in the dialog is also seen here by the confirm
     * buttons.
     */
    private var dataList = ArrayList<NearShopItemClassBean>()

    /**
     * Gives each of the three fragments the whole NearShopBean under the key "data", then wires
     * the fragments to the ViewPager and the QMUITabSegment.
     */
    internal fun initTabLayout(data: NearShopBean) {
        for (i in titles.indices) {
            val bean = CommonTabLayoutTitleBean()
            bean.titleName = titles[i]
            titleDataList.add(bean)
        }
        // Rebuilds the fragment list so it holds exactly the three tabs created below.
        fragmentsList.clear()
        //商品
        val commodityListFragment = NearShopCommodityListFragment()
        var map = HashMap<String, Any>()
        map["data"] = data
        commodityListFragment.transmitData(map)
        fragmentsList.add(commodityListFragment)
        //商家信息
        val merchantMessageFragment = NearShopMerchantMessageFragment()
        map = HashMap()
        map["data"] = data
        merchantMessageFragment.transmitData(map)
        fragmentsList.add(merchantMessageFragment)
        //评论
        val commentFragment = NearShopCommodityCommentFragment()
        map = HashMap()
        map["data"] = data
        commentFragment.transmitData(map)
        fragmentsList.add(commentFragment)

        // Scrolls the tab bar only when there are more than five tabs. With the three tabs built
        // here it stays fixed.
        if (titleDataList.size > 5) findViewById<QMUITabSegment>(com.ntsshop.taobaoke.R.id.tabLayout)?.setMode(QMUITabSegment.MODE_SCROLLABLE)
        else findViewById<QMUITabSegment>(com.ntsshop.taobaoke.R.id.tabLayout)?.setMode(QMUITabSegment.MODE_FIXED)

        findViewById<QMUITabSegment>(com.ntsshop.taobaoke.R.id.tabLayout)?.setHasIndicator(true)
        findViewById<QMUITabSegment>(com.ntsshop.taobaoke.R.id.tabLayout)?.setIndicatorWidthAdjustContent(true)
        findViewById<QMUITabSegment>(com.ntsshop.taobaoke.R.id.tabLayout)?.setDefaultNormalColor(ColorHelper.getColor(mBaseActivity(), com.call.mengdou.R.color.gray_6))
        findViewById<QMUITabSegment>(com.ntsshop.taobaoke.R.id.tabLayout)?.setDefaultSelectedColor(ColorHelper.getColor(mBaseActivity(), R.color.main_color))
        findViewById<QMUITabSegment>(com.ntsshop.taobaoke.R.id.tabLayout)?.reset()

        commonTabLayoutAdapter = CommonTabLayoutAdapter(supportFragmentManager, titleDataList, fragmentsList)
        // A limit of 2 on each side keeps all three pages alive, so switching tabs does not
        // recreate the fragments.
        findViewById<ViewPager>(com.ntsshop.taobaoke.R.id.viewPager)?.offscreenPageLimit = 2 //设置左右预览的页面数
        findViewById<ViewPager>(com.ntsshop.taobaoke.R.id.viewPager)?.adapter = commonTabLayoutAdapter
        findViewById<QMUITabSegment>(com.ntsshop.taobaoke.R.id.tabLayout)?.setupWithViewPager(findViewById<ViewPager>(com.ntsshop.taobaoke.R.id.viewPager))
        findViewById<ViewPager>(com.ntsshop.taobaoke.R.id.viewPager)?.currentItem = 0
        findViewById<QMUITabSegment>(com.ntsshop.taobaoke.R.id.tabLayout)?.addOnTabSelectedListener(object : QMUITabSegment.OnTabSelectedListener {
            override fun onTabSelected(index: Int) {
                // The cart bar belongs only to the commodity tab and is hidden on the merchant
                // info and comments tabs.
                if (index == 0) findViewById<LinearLayout>(com.ntsshop.taobaoke.R.id.bottomLayout)?.visibility = View.VISIBLE
                else findViewById<LinearLayout>(com.ntsshop.taobaoke.R.id.bottomLayout)?.visibility = View.GONE
            }

            override fun onTabUnselected(index: Int) {
            }

            override fun onTabReselected(index: Int) {

            }

            override fun onDoubleTap(index: Int) {
            }
        })
        // Refreshes the pager so it picks up the rebuilt fragment list.
        if (commonTabLayoutAdapter != null) commonTabLayoutAdapter!!.notifyDataSetChanged()
    }


    /**
     * Posts shop_id to the collect endpoint. The response's is_collect value becomes the new
     * isCollection, whichever way the server toggled it.
     */
    private fun requestShopCollect(shopId: String) {
        ProgressDialogHelper.showProgressDialog(mBaseActivity(), "")
        val map = HashMap<String, Any?>()
        map["shop_id"] = shopId
        HttpHelper.post(mBaseActivity(), getString(com.call.mengdou.R.string.home_url) + "api/aroundshop/shopcollect", map, NearShopCollectBean::class.java, object : INetListenner<IBaseModel> {
            override fun onResult(model: IBaseModel?) {
                val result = model as HttpResult<*>
                ProgressDialogHelper.cancelProgressDialog()
                if (result.errcode == 200) {
                    val data = result.data as NearShopCollectBean
                    isCollection = data.is_collect == "1"
                    refreshCollectionState()
                } else ToastHelper.shortToast(mBaseActivity(), result.errmsg)
            }
        })
    }

    /**
     * Shows the checked icon when isCollection is true and the plain icon otherwise.
     */
    internal fun refreshCollectionState() {
        if (isCollection) findViewById<ImageView>(com.ntsshop.taobaoke.R.id.collectionImage)?.setImageResource(com.call.mengdou.R.mipmap.near_shop_merchant_details_collection_image_checked)
        else findViewById<ImageView>(com.ntsshop.taobaoke.R.id.collectionImage)?.setImageResource(com.call.mengdou.R.mipmap.near_shop_merchant_details_collection_image)

    }


    /**
     * 更新购物车
     */
    @SuppressLint("SetTextI18n")
    fun setBottomData(number: Int, money: Double, discount: Double, allList: List<NearShopItemClassBean>) {
        // Replaces dataList with allList. cartDataList is rebuilt only when allList is non-empty,
        // from the items whose number is above zero. number, money and discount are shown exactly
        // as the caller passes them and are not recomputed from the list.
        dataList.clear()
        dataList.addAll(allList)

        if (allList.isNotEmpty()) {
            cartDataList.clear()
            for (i in allList.indices) {
                for (j in allList[i].items.indices) {
                    if (allList[i].items[j].number > 0) {
                        cartDataList.add(allList[i].items[j])
                    }
                }
            }
        }

        // The stored count gates the bar's cart and confirm buttons in setListener.
        getCommodityNumber = number
        // A count of zero shows the normal cart icon, hides the badge and shows fixed zero texts.
        // Any other count shows the checked icon and the badge.
        if (number == 0) {
            findViewById<ImageView>(com.ntsshop.taobaoke.R.id.carImageView)?.setBackgroundResource(com.call.mengdou.R.mipmap.near_shop_car_normal)
            findViewById<TextView>(com.ntsshop.taobaoke.R.id.shopNumberText)?.text = ""
            findViewById<TextView>(com.ntsshop.taobaoke.R.id.shopNumberText)?.visibility = View.GONE
            findViewById<TextView>(com.ntsshop.taobaoke.R.id.allMoneyText)?.text = "¥0.00"
            findViewById<TextView>(com.ntsshop.taobaoke.R.id.discountPriceText)?.text = "积分可抵0元"
        } else {
            findViewById<ImageView>(com.ntsshop.taobaoke.R.id.carImageView)?.setBackgroundResource(com.call.mengdou.R.mipmap.near_shop_car_checked)
            findViewById<TextView>(com.ntsshop.taobaoke.R.id.shopNumberText)?.text = number.toString()
            findViewById<TextView>(com.ntsshop.taobaoke.R.id.shopNumberText)?.visibility = View.VISIBLE
            // Money and discount are shown with two decimals, as the empty state shows "¥0.00".
            findViewById<TextView>(com.ntsshop.taobaoke.R.id.allMoneyText)?.text = "¥" + DataHelper.reservedDecimal(money)
            findViewById<TextView>(com.ntsshop.taobaoke.R.id.discountPriceText)?.text = "积分可抵${DataHelper.reservedDecimal(discount)}元"
        }

    }

    /**
     * 更新购物车接口
     */
    private fun requestUpShopCart(shopId: String, cartData: String) {
        // The cart is sent as "id^number" pairs joined by "|". An empty string is sent when the
        // cart is cleared.
        val map = HashMap<String, Any?>()
        map["shop_id"] = shopId
        map["cart_data"] = cartData
        // No progress dialog is shown for this request. A success response is ignored, and only a
        // non-200 errcode shows a toast.
        HttpHelper.post(mBaseActivity(), getString(com.call.mengdou.R.string.home_url) + "api/aroundshop/upshopcart", map, UpShopCartBean::class.java, object : INetListenner<IBaseModel> {
            override fun onResult(model: IBaseModel?) {
                val result = model as HttpResult<*>
                if (result.errcode != 200) ToastHelper.shortToast(mBaseActivity(), result.errmsg)
            }
        })
    }


    /**
     * Holds only items whose number is above zero at the last setBottomData. The dialog changes
     * these objects in place and keeps them in the list even after their number falls to 0.
     */
    private var cartDataList = ArrayList<NearShopItemClassItemsBean>()//弹窗里的列表数据

    private var carShopDialog: CustomDialog? = null
    private var numberText: TextView? = null
    private var clearCarLayout: LinearLayout? = null
    private var mRecyclerView: RecyclerView? = null
    private var cartAdapter: NearShopCartAdapter? = null //购物车的适配器
    /**
     * A new dialog and adapter are created on each open, and the view fields below are rebound to
     * that dialog's views. The list given here is cartDataList itself, so edits in the dialog
     * change the shared items.
     */
    private fun carShopDialog(context: Context, list: ArrayList<NearShopItemClassItemsBean>) {
        carShopDialog = CustomDialog(context, com.call.mengdou.R.layout.dialog_car_shop)
        carShopDialog?.setGravity(Gravity.BOTTOM)
        // Because the dialog can't be cancelled by back or outside touch, it closes only through
        // cancelBtn or confirm.
        carShopDialog?.setCancelable(false)
        carShopDialog?.show()

        numberText = carShopDialog?.getView(com.call.mengdou.R.id.numberText) as TextView
        clearCarLayout = carShopDialog?.getView(com.call.mengdou.R.id.clearCarLayout) as LinearLayout

        mRecyclerView = carShopDialog?.getView(com.call.mengdou.R.id.recyclerView) as RecyclerView
        // Uses a one-column grid, which lays items out as a vertical list.
        mRecyclerView?.layoutManager = GridLayoutManager(mBaseActivity(), 1)
        mRecyclerView?.isFocusable = false
        //购物车列表的适配器
        cartAdapter = NearShopCartAdapter(list)
        mRecyclerView?.adapter = cartAdapter
        cartAdapter?.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == com.call.mengdou.R.id.addImage) {
                // Adds one to the tapped item in place. The adapter, the commodity fragment, the
                // dialog totals and the server cart are then refreshed, in that order.
                var getListNumber = list[position].number
                LogHelper.i("data===", "===getListNumber1===$getListNumber")
                getListNumber++
                LogHelper.i("data===", "===getListNumber2===$getListNumber")
                list[position].number = getListNumber

                cartAdapter?.notifyDataSetChanged()
                // Any exception from the fragment call is printed and dropped, so the totals and
                // the server update below still run.
                try {
                    NearShopCommodityListFragment.mFragment.refreshListData(list)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // Sums the chosen items as price times number. For example, price 3.5 with number
                // 2 adds 7.0, and number 1 adds the price itself.
                var allMoney = 0.0
                var discountPrice = 0.0
                if (list.isNotEmpty()) {
                    for (i in list.indices) {
                        if (list[i].number > 0) {
                            when (list[i].number) {
                                1 -> allMoney += list[i].price.toDouble()
                                else -> allMoney += (list[i].price.toDouble() * list[i].number)
                            }
                            when (list[i].number) {
                                1 -> discountPrice += list[i].ded_price.toDouble()
                                else -> discountPrice += (list[i].ded_price.toDouble() * list[i].number)
                            }
                        }
                    }
                }

                // setDialogData recomputes the counts and totals shown in the dialog. It does not
                // call setBottomData, so the activity's bar keeps its earlier values.
                setDialogData(list)

                // Serializes the dialog list after the change. Items with number 0 are left out,
                // so "|5^1" becomes "5^1" once the leading bar is removed.
                var intentData = ""
                if (list.isNotEmpty()) {
                    for (i in list.indices) {
                        if (list[i].number > 0) {
                            intentData += "|" + list[i].item_id + "^" + list[i].number
                        }
                    }
                }
                requestUpShopCart(getShopId, intentData.replaceFirst("|", ""))
            }

            // Subtracts one from the tapped item. An item already at 0 only shows the "数量不能为0！"
            // toast, and nothing is refreshed or sent.
            if (view.id == com.call.mengdou.R.id.reduceImage) {
                var getListNumber = list[position].number
                LogHelper.i("data===", "===getListNumber1===$getListNumber")
                if (getListNumber == 0) ToastHelper.shortToast(mBaseActivity(), "数量不能为0！")
                else {
                    getListNumber--
                    LogHelper.i("data===", "===getListNumber1===$getListNumber")
                    // An item that reaches 0 stays in the list and the adapter, but it drops out
                    // of the totals and out of the cart string.
                    list[position].number = getListNumber

                    cartAdapter?.notifyDataSetChanged()
                    try {
                        NearShopCommodityListFragment.mFragment.refreshListData(list)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    setDialogData(list)

                    var intentData = ""
                    if (list.isNotEmpty()) {
                        for (i in list.indices) {
                            if (list[i].number > 0) {
                                intentData += "|" + list[i].item_id + "^" + list[i].number
                            }
                        }
                    }
                    requestUpShopCart(getShopId, intentData.replaceFirst("|", ""))
                }
            }
        }


        // Binds the dialog's copy of the cart bar, which setDialogData updates.
        mCarImageView = carShopDialog?.getView(com.call.mengdou.R.id.carImageView) as ImageView
        mShopNumberText = carShopDialog?.getView(com.call.mengdou.R.id.shopNumberText) as TextView
        mAllMoneyText = carShopDialog?.getView(com.call.mengdou.R.id.allMoneyText) as TextView
        mDiscountPriceText = carShopDialog?.getView(com.call.mengdou.R.id.discountPriceText) as TextView
        mConfirmBtn = carShopDialog?.getView(com.call.mengdou.R.id.confirmBtn) as TextView

        // Fills the dialog's totals from the list before the user changes anything.
        setDialogData(list)

        // Empties cartDataList itself, sends an empty cart to the server and tells the commodity
        // fragment to zero its numbers. dataList is not changed here.
        clearCarLayout?.setOnClickListener {
            list.clear()
            cartAdapter?.notifyDataSetChanged()
            setDialogData(list)

            requestUpShopCart(getShopId, "")
            try {
                NearShopCommodityListFragment.mFragment.clearNumber()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Like the activity's confirm button, this builds the order string from every category in
        // dataList. It then opens the confirm activity and closes the dialog.
        mConfirmBtn?.setOnClickListener {
            if (dataList.isNotEmpty()) {
                var intentData = ""
                if (dataList.isNotEmpty()) {
                    for (i in dataList.indices) {
                        for (j in dataList[i].items.indices) {
                            if (dataList[i].items[j].number > 0) {
                                intentData += "|" + dataList[i].items[j].item_id + "^" + dataList[i].items[j].number
                            }
                        }
                    }
                }
                val intent = Intent(mBaseActivity(), NearShopConfirmOrderActivity::class.java)
                intent.putExtra("cartData", intentData.replaceFirst("|", ""))
                startActivity(intent)
                carShopDialog?.dismiss()
            } else ToastHelper.shortToast(mBaseActivity(), "请选择商品")
        }

        // Closing the dialog leaves the activity's bottom bar as setBottomData last set it.
        carShopDialog?.setOnItemClickListener(com.call.mengdou.R.id.cancelBtn, View.OnClickListener {
            carShopDialog?.dismiss()
        })

    }

    //点击加减号刷新弹窗数据
    @SuppressLint("SetTextI18n")
    private fun setDialogData(list: ArrayList<NearShopItemClassItemsBean>) {
        // Counts the chosen items and sums price and ded_price times number, skipping items at 0.
        // For example, numbers 2 and 1 at prices 3.5 and 4.0 give 3 items and ¥11.00.
        var allNumber = 0
        var allMoney = 0.0
        var discountPrice = 0.0
        if (list.isNotEmpty()) {
            for (i in list.indices) {
                if (list[i].number > 0) {
                    allNumber += list[i].number
                    when (list[i].number) {
                        1 -> allMoney += list[i].price.toDouble()
                        else -> allMoney += (list[i].price.toDouble() * list[i].number)
                    }
                    when (list[i].number) {
                        1 -> discountPrice += list[i].ded_price.toDouble()
                        else -> discountPrice += (list[i].ded_price.toDouble() * list[i].number)
                    }
                }
            }
        }
        // The "selected" header shows the total quantity of all items, not the number of distinct
        // items.
        numberText?.text = "已选择：${allNumber}件"

        // An empty or all-zero list shows the normal icon, hides the badge and sets the fixed zero
        // texts, matching setBottomData.
        if (allNumber == 0) {
            mCarImageView?.setBackgroundResource(com.call.mengdou.R.mipmap.near_shop_car_normal)
            mShopNumberText?.text = ""
            mShopNumberText?.visibility = View.GONE
            mAllMoneyText?.text = "¥0.00"
            mDiscountPriceText?.text = "积分可抵0元"
        } else {
            mCarImageView?.setBackgroundResource(com.call.mengdou.R.mipmap.near_shop_car_checked)
            mShopNumberText?.text = allNumber.toString()
            mShopNumberText?.visibility = View.VISIBLE
            // The Double is shown with two decimals, so 22.0 shows as "¥22.00", as in the empty
            // state.
            mAllMoneyText?.text = "¥" + DataHelper.reservedDecimal(allMoney)
            mDiscountPriceText?.text = "积分可抵${DataHelper.reservedDecimal(discountPrice)}元"
        }

    }


    //刷新商品列表fragment的全部数据
    fun refreshAllListData(list: ArrayList<NearShopItemClassBean>) {
        // Passes the full category list to the commodity fragment. Any exception from that call is
        // printed and ignored.
        try {
            NearShopCommodityListFragment.mFragment.refreshAllListData(list)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * mActivity gives other code static access to the running instance. It is assigned in
     * initView, and each new instance overwrites it.
     */
    companion object {
        lateinit var mActivity: NearShopMerchantDetailsActivity
    }

}
