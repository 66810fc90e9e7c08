/*
 * Shows one item of a nearby shop, with its picture, title, price, stock and HTML description
 * fetched by item_id, plus a counter and a cart bar that total every chosen item. The shop's whole
 * item list arrives in the intent as allDataList. The counter writes into the entry picked by
 * titlePosition and listPosition, and setCurrentNumber then calls setBottomData, which recomputes
 * the totals and rebuilds cartDataList from the items whose number is above 0. The cart dialog
 * edits those same item objects and uploads the cart after each change. Both confirm buttons send
 * the chosen items to NearShopConfirmOrderActivity as one cartData string, and on destroy the
 * edited list goes back to NearShopMerchantDetailsActivity.
 */
package com.draderia.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.base.BaseActivity
import com.http.HttpHelper
import com.http.HttpResult
import com.http.IBaseModel
import com.http.INetListenner
import com.jiameng.data.GlobalData
import com.jiameng.lib.custom.CustomDialog
import com.draderia.adapter.NearShopCartAdapter
import com.draderia.bean.NearShopCollectBean
import com.draderia.bean.NearShopItemClassBean
import com.draderia.bean.NearShopItemClassItemsBean
import com.draderia.bean.NearShopItemDesBean
import com.draderia.bean.UpShopCartBean
import com.ntsshop.taobaoke.R
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.utils.DataHelper
import com.utils.GlideHelper
import com.utils.LogHelper
import com.utils.ProgressDialogHelper
import com.utils.ToastHelper
import com.braratra.view.X5WebView

class NearShopCommodityDetailActivity : BaseActivity() {
    /**
     * Defaults to "show". Only that exact value keeps the back button; any other non-empty
     * showBack extra hides it.
     */
    private var getShowBack: String = "show"
    private var getTitle: String = ""
    private var getItemId: String = ""
    /**
     * Category index and item index inside dataList. Together they pick the one entry that this
     * page's counter reads from and writes to.
     */
    private var getTitleCurrentPosition: Int = 0
    private var getListCurrentPosition: Int = 0
    /**
     * Count of the shown item. setCurrentNumber keeps it equal to the number stored in dataList at
     * the two positions above.
     */
    private var getCurrentNumber: Int = 0
    /**
     * Empty until the detail request succeeds. Collect and cart-upload requests send it as
     * shop_id.
     */
    private var getShopId: String = ""
    private var isCollection = false

    private var numberText: TextView? = null
    private var clearCarLayout: LinearLayout? = null
    private var mRecyclerView: RecyclerView? = null
    private var mCarImageView: ImageView? = null
    private var mShopNumberText: TextView? = null
    private var mAllMoneyText: TextView? = null
    private var mDiscountPriceText: TextView? = null
    private var mConfirmBtn: TextView? = null

    /**
     * Replaced by the intent's allDataList in initData, so it holds the caller's items.
     */
    private var dataList = ArrayList<NearShopItemClassBean>()
    private var cartAdapter: NearShopCartAdapter? = null
    private var carShopDialog: CustomDialog? = null
    /**
     * Items with a number above 0, rebuilt by setBottomData. It holds the same objects as
     * dataList, so a count changed through this list is also changed in dataList.
     */
    private var cartDataList = ArrayList<NearShopItemClassItemsBean>()

    override fun getLayoutResource(): Int {
        return com.call.mengdou.R.layout.activity_near_shop_commodity_detail
    }

    companion object {
        /**
         * Static handle to the most recently created instance, assigned in initView.
         */
        lateinit var mActivity: NearShopCommodityDetailActivity
    }

    override fun initView() {
        mActivity = this
        /**轮播初始化宽高*/
        val imageLp = findViewById<ImageView>(R.id.commodityImageView).layoutParams
        // Copies the existing params, then sets width and height to the screen width so the
        // picture is square; a 1080 px wide screen gives 1080×1080.
        val bannerLp = FrameLayout.LayoutParams(imageLp)
        bannerLp.width = GlobalData.getInstance().screenData.screenWidth
        bannerLp.height = GlobalData.getInstance().screenData.screenWidth
        findViewById<ImageView>(R.id.commodityImageView)?.layoutParams = bannerLp
    }

    override fun setListener() {
        /**返回*/
        findViewById<LinearLayout>(R.id.backLayout)?.setOnClickListener {
            finish()
        }

        /**收藏*/
        findViewById<LinearLayout>(R.id.collectionLayout)?.setOnClickListener {
            // getShopId stays empty until requestItemDes has succeeded; until then there is no
            // shop to collect.
            if (getShopId.isNotEmpty()) requestShopCollect(getShopId)
        }

        /**减少数量*/
        findViewById<ImageView>(R.id.reduceImage)?.setOnClickListener {
            // The count never goes below 0; at 0 this only shows a toast.
            if (getCurrentNumber == 0) {
                ToastHelper.shortToast(mBaseActivity(), "数量不能为0！")
            } else {
                getCurrentNumber--
                setCurrentNumber(getCurrentNumber)
            }
        }

        /**加数量*/
        findViewById<ImageView>(R.id.addImage)?.setOnClickListener {
            // No upper limit here. setCurrentNumber stores the new count in dataList and refreshes
            // the bottom bar.
            getCurrentNumber++
            setCurrentNumber(getCurrentNumber)
        }

        /**购物车*/
        findViewById<LinearLayout>(R.id.showCarLayout)?.setOnClickListener {
            // cartDataList reflects the last setBottomData run, so it is empty until some item has
            // a count above 0.
            if (cartDataList.isNotEmpty()) {
                /*数据*/
                carShopDialog(mBaseActivity(), cartDataList)
            } else {
                ToastHelper.shortToast(mBaseActivity(), "请选择商品")
            }
        }

        /**确定下单*/
        findViewById<TextView>(R.id.confirmBtn)?.setOnClickListener {
            // Only the above-0 check uses cartDataList. The string itself is built from dataList,
            // covering chosen items in every category.
            if (cartDataList.any { it.number > 0 }) {
                var cartData = ""
                if (dataList.isNotEmpty()) {
                    val dataAllSize: Int = dataList.size
                    for (i in 0 until dataAllSize) {
                        val titleSize = dataList[i].items.size
                        for (j in 0 until titleSize) {
                            if (dataList[i].items[j].number > 0) {
                                // Cart format is "item_id^number" entries joined by "|". For
                                // example, items 12 (×2) and 15 (×1) give "|12^2|15^1", and the
                                // next line turns that into "12^2|15^1".
                                cartData += "|" + dataList[i].items[j].item_id + "^" + dataList[i].items[j].number
                            }
                        }
                    }
                }
                val intent = Intent(mBaseActivity(), NearShopConfirmOrderActivity::class.java)
                intent.putExtra("cartData", cartData.replaceFirst("|", ""))
                startActivity(intent)
            } else {
                ToastHelper.shortToast(mBaseActivity(), "请选择商品")
            }
        }
    }

    /**
     * The positions must be read before setCurrentNumber runs, because it indexes dataList with
     * them.
     */
    override fun initData() {
        /**显示后退按钮*/
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))) {
            getShowBack = intent.getStringExtra("showBack")
        }
        if ("show" == getShowBack) {
            findViewById<LinearLayout>(R.id.backLayout)?.visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.backLayout)?.visibility = View.GONE
        }
        /**标题*/
        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            getTitle = intent.getStringExtra("title")
        }

        /**标题位置*/
        if (!TextUtils.isEmpty(intent.getStringExtra("titlePosition"))) {
            // Positions arrive as strings; toInt throws NumberFormatException on a non-numeric
            // value.
            getTitleCurrentPosition = intent.getStringExtra("titlePosition").toInt()
        }

        /**列表位置*/
        if (!TextUtils.isEmpty(intent.getStringExtra("listPosition"))) {
            getListCurrentPosition = intent.getStringExtra("listPosition").toInt()
        }

        /**item_id*/
        if (!TextUtils.isEmpty(intent.getStringExtra("item_id"))) {
            getItemId = intent.getStringExtra("item_id")
        }

        dataList.clear()
        /*数据1*/
        dataList = intent.getSerializableExtra("allDataList") as ArrayList<NearShopItemClassBean>
        if (dataList.isNotEmpty()) {
            // Starts the counter from the stored count, e.g. 3 if three were already picked on the
            // list page. setCurrentNumber also fills the bottom bar from the whole list.
            getCurrentNumber = dataList[getTitleCurrentPosition].items[getListCurrentPosition].number
            setCurrentNumber(getCurrentNumber)
        }
        LogHelper.i("data===", "===titlePosition===$getTitleCurrentPosition")
        LogHelper.i("data===", "===listPosition===$getListCurrentPosition")
        LogHelper.i("data===", "===getCurrentNumber===$getCurrentNumber")
        // The detail request runs last. Until it returns, getShopId stays empty.
        requestItemDes(getItemId)
    }

    /**
     * 请求详情数据
     */
    @SuppressLint("SetTextI18n")
    private fun requestItemDes(itemId: String) {
        // This progress dialog is closed in onResult before the errcode check, so it closes on
        // success and on error alike.
        ProgressDialogHelper.showProgressDialog(mBaseActivity(), "")
        val params = HashMap<String, String>()
        params["item_id"] = itemId
        HttpHelper.post(
            mBaseActivity(),
            getString(com.call.mengdou.R.string.home_url) + "api/aroundshop/itemdes",
            params, NearShopItemDesBean::class.java,
            object : INetListenner<IBaseModel> {
                override fun onResult(model: IBaseModel?) {
                    val entity = model as HttpResult<*>
                    ProgressDialogHelper.cancelProgressDialog()
                    // errcode 200 means success. Any other code only shows errmsg, so the page
                    // keeps an empty shop id and blank detail views.
                    if (entity.errcode == 200) {
                        val data = entity.data as NearShopItemDesBean
                        getShopId = data.shop_id
                        GlideHelper.loadImage(
                            mBaseActivity(),
                            findViewById<ImageView>(R.id.commodityImageView),
                            data.img
                        )
                        findViewById<TextView>(R.id.commodityTitleText)?.text = data.title
                        findViewById<TextView>(R.id.typeText)?.text = data.spec + "  库存" + data.stock + "  销量" + data.sales
                        findViewById<TextView>(R.id.commodityPriceText)?.text = "¥" + data.price
                        findViewById<TextView>(R.id.commodityDiscountText)?.text = "积分可抵" + data.ded_price + "元"

//                        收藏状态的同步
                        isCollection = data.is_collect == "1"
                        refreshCollectionState()

                        /*webView*/
                        if (!TextUtils.isEmpty(data.detail)) {
                            // The description is loaded only when it is non-empty, so the web view
                            // stays blank otherwise.
                            initWeb(data.detail!!)
                        }
                    } else {
                        ToastHelper.shortToast(mBaseActivity(), entity.errmsg)
                    }
                }
            }
        )
    }

    /**
     * 设置webView
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun initWeb(body: String) {
        LogHelper.i("data===", "===initWeb======$body")
        // The item's HTML is shown directly from data.detail rather than from a URL, and as it is,
        // so a '#' or '%' in it stays text.
        findViewById<X5WebView>(R.id.webView)?.loadDataWithBaseURL(null, body, "text/html", "UTF-8", null)
        val mWebSettings = findViewById<X5WebView>(R.id.webView)?.settings
        mWebSettings?.javaScriptEnabled = true
        mWebSettings?.defaultTextEncodingName = "UTF-8"
        mWebSettings?.useWideViewPort = true
        mWebSettings?.loadWithOverviewMode = true
        mWebSettings?.layoutAlgorithm =
            WebSettings.LayoutAlgorithm.NORMAL

        mWebSettings?.javaScriptCanOpenWindowsAutomatically = true

        // Caching is off, so resources referenced by the description are fetched again instead of
        // read from cache.
        mWebSettings?.cacheMode = WebSettings.LOAD_NO_CACHE
        /**只在WebView内打开http/https链接*/
        findViewById<X5WebView>(R.id.webView)?.webViewClient = object : WebViewClient() {
            // Returns true for every URL, so no link is handed to another app. http and https
            // pages load in this same view, and any other scheme is dropped.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    view.loadUrl(url)
                }
                return true
            }

        }
        findViewById<X5WebView>(R.id.webView)?.webChromeClient = object : WebChromeClient() {
            // Only calls the default handler; progress is not shown anywhere.
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
            }
        }
    }

    /**
     * 请求收藏
     */
    private fun requestShopCollect(shopId: String) {
        // The dialog closes in onResult whatever the errcode.
        ProgressDialogHelper.showProgressDialog(mBaseActivity(), "")
        val params = HashMap<String, String>()
        params["shop_id"] = shopId
        HttpHelper.post(
            mBaseActivity(),
            getString(com.call.mengdou.R.string.home_url) + "api/aroundshop/shopcollect",
            params, NearShopCollectBean::class.java,
            object : INetListenner<IBaseModel> {
                override fun onResult(model: IBaseModel?) {
                    val entity = model as HttpResult<*>
                    ProgressDialogHelper.cancelProgressDialog()
                    if (entity.errcode == 200) {
                        val data = entity.data as NearShopCollectBean
//                        如果收藏了,设置为已收藏
                        isCollection = data.is_collect == "1"
                        refreshCollectionState()
                    } else {
                        ToastHelper.shortToast(mBaseActivity(), entity.errmsg)
                    }
                }
            }
        )
    }

    /**
     * 刷新收藏状态
     */
    private fun refreshCollectionState() {
        if (isCollection) {
            findViewById<ImageView>(R.id.collectionImage)?.setImageResource(com.call.mengdou.R.mipmap.near_shop_merchant_details_collection_image_checked)
        } else {
            findViewById<ImageView>(R.id.collectionImage)?.setImageResource(com.call.mengdou.R.mipmap.near_shop_merchant_details_collection_image)
        }
    }

    /**
     * 上传购物车
     */
    private fun requestUpShopCart(shopId: String, cartData: String) {
        // No progress dialog and no action on success. The upload runs in the background, and only
        // an errcode other than 200 is reported, as a toast.
        val params = HashMap<String, String>()
        params["shop_id"] = shopId
        params["cart_data"] = cartData
        HttpHelper.post(
            mBaseActivity(),
            getString(com.call.mengdou.R.string.home_url) + "api/aroundshop/upshopcart",
            params, UpShopCartBean::class.java,
            object : INetListenner<IBaseModel> {
                override fun onResult(model: IBaseModel?) {
                    val entity = model as HttpResult<*>
                    if (entity.errcode != 200) {
                        ToastHelper.shortToast(mBaseActivity(), entity.errmsg)
                    }
                }
            }
        )
    }

    override fun onDestroy() {
        try {
            // Hands the edited list back so the other screen can show the same counts. Any
            // exception from this call is printed, and destruction still continues.
            NearShopMerchantDetailsActivity.mActivity.refreshAllListData(dataList)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDestroy()
    }

    /**
     * 设置底部数据
     */
    @SuppressLint("SetTextI18n")
    fun setBottomData(list: ArrayList<NearShopItemClassBean>) {
        var carCount = 0
        var carAllMoney = 0.0
        var carAllPrice = 0.0
        if (list.isNotEmpty()) {
            // The list is cleared only when the input is non-empty; with an empty input the old
            // cart entries stay.
            cartDataList.clear()

            val dataAllSize: Int = list.size
            for (i in 0 until dataAllSize) {
                // Counts every unit, not every item. Counts of 2 and 1 give 3 on the badge.
                carCount += list[i].items.sumOf { it.number }
                val titleSize = list[i].items.size
                for (j in 0 until titleSize) {
                    carAllMoney += (list[i].items[j].price.toDouble()) * list[i].items[j].number
                    carAllPrice += (list[i].items[j].ded_price.toDouble()) * list[i].items[j].number

                    if (list[i].items[j].number > 0) {
                        // Adds the same object, not a copy, which is why dialog edits reach
                        // dataList.
                        cartDataList.add(list[i].items[j])
                    }
                }
            }
        }
        // A zero count resets the bar to the empty icon and zero amounts and hides the badge.
        if (carCount == 0) {
            findViewById<ImageView>(R.id.carImageView)?.setBackgroundResource(com.call.mengdou.R.mipmap.near_shop_car_normal)
            findViewById<TextView>(R.id.shopNumberText)?.text = ""
            findViewById<TextView>(R.id.shopNumberText)?.visibility = View.GONE
            findViewById<TextView>(R.id.allMoneyText)?.text = "¥0.00"
            findViewById<TextView>(R.id.discountPriceText)?.text = "积分可抵0元"
        } else {
            findViewById<ImageView>(R.id.carImageView)?.setBackgroundResource(com.call.mengdou.R.mipmap.near_shop_car_checked)
            findViewById<TextView>(R.id.shopNumberText)?.text = carCount.toString()
            findViewById<TextView>(R.id.shopNumberText)?.visibility = View.VISIBLE
            // The Double sums are shown with two decimals, for example "¥19.80", as the empty
            // branch above shows "¥0.00".
            findViewById<TextView>(R.id.allMoneyText)?.text = "¥" + DataHelper.reservedDecimal(carAllMoney)
            findViewById<TextView>(R.id.discountPriceText)?.text = "积分可抵" + DataHelper.reservedDecimal(carAllPrice) + "元"
        }
    }

    /**
     * 购物车弹窗
     */
    private fun carShopDialog(context: Context, data: ArrayList<NearShopItemClassItemsBean>) {
        // A new dialog and adapter are built each time it opens. It is not cancelable, so only
        // cancelBtn or the confirm button close it.
        carShopDialog = CustomDialog(context, com.call.mengdou.R.layout.dialog_car_shop)
        carShopDialog?.setGravity(Gravity.BOTTOM)
        carShopDialog?.setCancelable(false)
        carShopDialog?.show()
        // These casts fail if the dialog layout lacks a view with that id or if the view has
        // another type.
        numberText = carShopDialog?.getView(com.call.mengdou.R.id.numberText) as TextView
        clearCarLayout = carShopDialog?.getView(com.call.mengdou.R.id.clearCarLayout) as LinearLayout
        mRecyclerView = carShopDialog?.getView(com.call.mengdou.R.id.recyclerView) as RecyclerView
        mRecyclerView?.layoutManager = GridLayoutManager(mBaseActivity(), 1)
        mRecyclerView?.isFocusable = false
        cartAdapter = NearShopCartAdapter(data)
        mRecyclerView?.adapter = cartAdapter

        /**数量的加减*/
        cartAdapter?.setOnItemChildClickListener { adapter, view, position ->
            //                每点击一次加减法,数量就更新一次
            //       加数量
            if (view.id == com.call.mengdou.R.id.addImage) {
                var getListNumber = data[position].number
                LogHelper.i("data===", "===getListNumber1===$getListNumber")
                getListNumber += 1
                LogHelper.i("data===", "===getListNumber2===$getListNumber")
                data[position].number = getListNumber
                cartAdapter?.notifyDataSetChanged()
                // Only this page's item is synced to the counter. setCurrentNumber then runs
                // setBottomData, which rebuilds cartDataList, the very list this dialog shows.
                if (data[position].item_id == getItemId) {
                    setCurrentNumber(data[position].number)
                }
                //   加一次更新一次数据
                var cartUpData = ""
                var shopNumber = 0
                var shopAllMoney = 0.0
                var shopAllPrice = 0.0
                if (data.isNotEmpty()) {
                    val dataAllSize = data.size
                    for (i in 0 until dataAllSize) {
                        if (data[i].number > 0) {
                            shopNumber += data[i].number
                            shopAllMoney += (data[i].price.toDouble()) * data[i].number
                            shopAllPrice += (data[i].ded_price.toDouble()) * data[i].number
                        }
                    }
                }
                // Refreshes the dialog's summary: count line, icon, badge and amounts.
                setDialogData(data)

                if (data.isNotEmpty()) {
                    val dataAllSize: Int = data.size
                    for (i in 0 until dataAllSize) {
                        if (data[i].number > 0) {
                            cartUpData += "|" + data[i].item_id + "^" + data[i].number
                        }
                    }
                }
                // After each change the whole cart for this shop is uploaded, not only the changed
                // item; e.g. "12^3|15^1".
                requestUpShopCart(getShopId, cartUpData.replaceFirst("|", ""))
            }
            //       减数量
            if (view.id == com.call.mengdou.R.id.reduceImage) {
                var getListNumber = data[position].number
                LogHelper.i("data===", "===getListNumber1===$getListNumber")
                // Same floor as the page counter: a count of 0 is not reduced.
                if (getListNumber == 0) {
                    ToastHelper.shortToast(mBaseActivity(), "数量不能为0！")
                } else {
                    getListNumber -= 1
                    LogHelper.i("data===", "===getListNumber1===$getListNumber")
                    data[position].number = getListNumber
                    cartAdapter?.notifyDataSetChanged()
                    // If this page's item drops to 0, the rebuild via setBottomData removes it
                    // from data. Other items at 0 stay listed until the next rebuild.
                    if (data[position].item_id == getItemId) {
                        setCurrentNumber(data[position].number)
                    }
                    //   减一次更新一次数据
                    var cartUpData = ""
                    // The summary counts only items above 0, so an item at 0 still listed adds
                    // nothing.
                    setDialogData(data)
                    if (data.isNotEmpty()) {
                        val dataAllSize: Int = data.size
                        for (i in 0 until dataAllSize) {
                            if (data[i].number > 0) {
                                cartUpData += "|" + data[i].item_id + "^" + data[i].number
                            }
                        }
                    }
                    requestUpShopCart(getShopId, cartUpData.replaceFirst("|", ""))
                }
            }

        }

        mCarImageView = carShopDialog?.getView(com.call.mengdou.R.id.carImageView) as ImageView
        mShopNumberText = carShopDialog?.getView(com.call.mengdou.R.id.shopNumberText) as TextView
        mAllMoneyText = carShopDialog?.getView(com.call.mengdou.R.id.allMoneyText) as TextView
        mDiscountPriceText = carShopDialog?.getView(com.call.mengdou.R.id.discountPriceText) as TextView
        mConfirmBtn = carShopDialog?.getView(com.call.mengdou.R.id.confirmBtn) as TextView

        /*数据*/
        setDialogData(data)
        // Sets every chosen count to 0, empties the list shown in the dialog and uploads an empty
        // cart_data for this shop.
        clearCarLayout?.setOnClickListener {
            // Zeroing before clearing matters: the items are shared with dataList, so clearing the
            // list alone would leave their counts in dataList.
            data.forEach { it.number = 0 }
            // Also runs setBottomData, which finds no item above 0 and leaves the bottom bar at
            // zero.
            setCurrentNumber(0)
            data.clear()
            cartAdapter?.notifyDataSetChanged()
            setDialogData(data)
            // An empty cart_data tells the server this shop's cart has no items.
            requestUpShopCart(getShopId, "")
        }
        // Builds the same cartData string as the page's confirm button, then closes the dialog
        // after starting the order screen.
        mConfirmBtn?.setOnClickListener {
            if (cartDataList.any { it.number > 0 }) {
                var cartData = ""
                if (dataList.isNotEmpty()) {
                    val dataAllSize: Int = dataList.size
                    for (i in 0 until dataAllSize) {
                        val titleSize = dataList[i].items.size
                        for (j in 0 until titleSize) {
                            if (dataList[i].items[j].number > 0) {
                                cartData += "|" + dataList[i].items[j].item_id + "^" + dataList[i].items[j].number
                            }
                        }
                    }
                }
                val intent = Intent(mBaseActivity(), NearShopConfirmOrderActivity::class.java)
                intent.putExtra("cartData", cartData.replaceFirst("|", ""))
                startActivity(intent)
                carShopDialog?.dismiss()

            } else {
                ToastHelper.shortToast(mBaseActivity(), "请选择商品")
            }

        }
        carShopDialog?.setOnItemClickListener(com.call.mengdou.R.id.cancelBtn, View.OnClickListener {
            carShopDialog?.dismiss()
        })

    }

    /**
     * 设置显示数据
     */
    @SuppressLint("SetTextI18n")
    private fun setDialogData(data: ArrayList<NearShopItemClassItemsBean>) {
        // Unlike setBottomData, this works on the flat item list and skips items at 0 before
        // summing. Two items at 9.90 each with counts 2 and 1 give 3 pieces and ¥29.70.
        var shopNumber = 0
        var shopAllMoney = 0.0
        var shopAllPrice = 0.0
        if (data.isNotEmpty()) {
            val dataAllSize = data.size
            for (i in 0 until dataAllSize) {
                if (data[i].number > 0) {
                    shopNumber += data[i].number
                    shopAllMoney += (data[i].price.toDouble()) * data[i].number
                    shopAllPrice += (data[i].ded_price.toDouble()) * data[i].number
                }
            }
        }
        // Shown as "已选择：3件" for the example above. It is updated even when the count is 0.
        numberText?.text = "已选择：${shopNumber}件"
        if (shopNumber == 0) {
            mCarImageView?.setBackgroundResource(com.call.mengdou.R.mipmap.near_shop_car_normal)
            mShopNumberText?.text = ""
            mShopNumberText?.visibility = View.GONE
            mAllMoneyText?.text = "¥0.00"
            mDiscountPriceText?.text = "积分可抵0元"
        } else {
            mCarImageView?.setBackgroundResource(com.call.mengdou.R.mipmap.near_shop_car_checked)
            mShopNumberText?.text = shopNumber.toString()
            mShopNumberText?.visibility = View.VISIBLE
            mAllMoneyText?.text = "¥" + DataHelper.reservedDecimal(shopAllMoney)
            mDiscountPriceText?.text = "积分可抵" + DataHelper.reservedDecimal(shopAllPrice) + "元"
        }
    }

    /**
     * 设置当前数量
     */
    private fun setCurrentNumber(currentNumber: Int) {
        getCurrentNumber = currentNumber
        // The minus button and count text are shown only above 0, so the page offers no way below
        // 0.
        if (currentNumber > 0) {
            findViewById<TextView>(R.id.commodityNumberText)?.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.reduceImage)?.visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.commodityNumberText)?.visibility = View.GONE
            findViewById<ImageView>(R.id.reduceImage)?.visibility = View.GONE
        }
        findViewById<TextView>(R.id.commodityNumberText)?.text = currentNumber.toString()
        // Writes into the shared item object that cartDataList and the dialog may also hold, so
        // every view of this item sees the new count.
        dataList[getTitleCurrentPosition].items[getListCurrentPosition].number = currentNumber
        // After storing the count, recomputes the bottom bar and cartDataList from the full list.
        if (dataList.isNotEmpty()) {
            /**设置底部数据*/
            setBottomData(dataList)
        }
    }
}
