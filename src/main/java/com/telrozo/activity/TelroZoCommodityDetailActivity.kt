/*
 * Shows one commodity's detail screen, with an image banner, a collapsible HTML detail section and
 * a two-column recommendation grid, all inside a single NestedScrollView. initData reads the
 * intent extras, sets the starting tab and detail state, builds the grid on dataList and then
 * posts the detail request, passing this activity to DetailRequestCallback. Three tabs and the
 * scroll position stay in step through setTabLayoutState, which uses the measured heights of the
 * top and detail sections as boundaries. The collection and exchange requests post to the server,
 * close the progress dialog and update the UI from the reply. setBannerData, initWeb,
 * refreshCollectionState and the two dialog builders are internal, so code outside this class can
 * call them.
 */
package com.telrozo.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.GridLayoutManager
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.View.OnClickListener
import android.widget.FrameLayout
import android.widget.TextView

import com.base.BaseActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.http.HttpHelper
import com.http.HttpResult
import com.http.IBaseModel
import com.http.INetListenner
import com.jiameng.data.GlobalData
import com.jiameng.lib.custom.CustomDialog
import com.call.mengdou.R
import com.briletra.activity.OpenPrivilegeActivity
import com.telrozo.adapter.TelroZoCommodityDetailRecommendAdapter
import com.telrozo.bean.TelroZoCommodityCollectionBean
import com.telrozo.bean.TelroZoCommodityDetailImagesBean
import com.telrozo.bean.TelroZoDetailBean
import com.telrozo.bean.TelroZoDetailItemBean
import com.telrozo.bean.TelroZoExchangeBean
import com.tencent.smtt.sdk.WebSettings
import com.utils.ColorHelper
import com.utils.GlideImageLoader
import com.utils.JingDongHelper
import com.utils.LogHelper
import com.utils.ProgressDialogHelper
import com.utils.TelroZoHelper
import com.utils.ToastHelper
import com.youth.banner.Banner
import com.youth.banner.BannerConfig
import kotlinx.android.synthetic.main.activity_tao_shop_commodity_detail.*

import java.util.ArrayList
import java.util.HashMap

class TelroZoCommodityDetailActivity: BaseActivity() {

    override fun getLayoutResource(): Int {
        return R.layout.activity_tao_shop_commodity_detail
    }

    companion object {
        /**
         * Assigned in initView, so it holds the most recently initialized instance; opening a
         * recommended item starts another instance, which overwrites it.
         */
        lateinit var mActivity : TelroZoCommodityDetailActivity
    }

    /**
     * Each call to a dialog builder replaces these fields, so the button listeners always dismiss
     * the dialog that was built last.
     */
    private var exchangePromptDialog: CustomDialog? =null
    private var promptCommonDialog: CustomDialog? =null

    /**
     * Only the exact value "show" keeps the back button visible; any other non-empty extra hides
     * it.
     */
    private var getShowBack = "show"
    private var getTitle = ""
    /**
     * Stays empty when the intent has no item_id, and the detail, collection, share and exchange
     * calls then send that empty id.
     */
    var getItemId = ""

    /**
     * Changed only by the collection reply, then applied to the icon and text by
     * refreshCollectionState.
     */
    var isCollection: Boolean = false

    var mAdapter: TelroZoCommodityDetailRecommendAdapter? =null
    /**
     * The adapter is built on this same list object, so whatever is added here is what the grid
     * reads, and click positions index into it.
     */
    var dataList: ArrayList<TelroZoDetailItemBean> = ArrayList()
    val bannerImageList = ArrayList<String>()

    val bannerDataList = ArrayList<TelroZoCommodityDetailImagesBean>()

    override fun initView() {
        mActivity = this

        //设置banner轮播高度
        val bannerParams = FrameLayout.LayoutParams(bannerView.layoutParams)
        // The banner keeps a fixed aspect ratio: for a 1080-pixel screen width the height is 1080
        // * 77 / 100 = 831 after integer division.
        bannerParams.width = GlobalData.getInstance().screenData.screenWidth
        bannerParams.height = GlobalData.getInstance().screenData.screenWidth *77/100
        bannerView?.layoutParams = bannerParams
    }

    override fun setListener() {
        backLayout?.setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View) {
                finish()
            }
        })

        //基本信息
        tabLayoutOne?.setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View) {

                setTabLayoutState(0)
                // Scrolling to the top also makes the scroll listener select tab 0, so both calls
                // agree.
                scrollView?.fullScroll(View.FOCUS_UP)
            }
        })
        //看详情
        tabLayoutTwo?.setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View) {

                setTabLayoutState(1)
                // Scrolls to the exact start of the detail section, an offset the scroll listener
                // also maps to tab 1.
                scrollView?.scrollTo(0, topRootLayout.measuredHeight)
            }
        })
        //为你推荐
        tabLayoutThree?.setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View) {

                setTabLayoutState(2)
                // With a top height of 1200 and a detail height of 800, this scrolls to 2000,
                // which the scroll listener maps to tab 2 because 2000 is not below 1200 + 800.
                scrollView?.scrollTo(0, topRootLayout.measuredHeight + lookDetailRootLayout.measuredHeight)
            }
        })
        scrollView?.setOnScrollChangeListener(object: NestedScrollView.OnScrollChangeListener{
            override fun onScrollChange(view: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                // Tabs follow the scroll position. Below the top section's height selects tab 0.
                // From the detail section's start (where its tab scrolls to) to its end selects
                // tab 1. Every other offset selects tab 2.
                if(scrollY < topRootLayout.measuredHeight){
                    setTabLayoutState(0)
                }else{
                    if(scrollY >= topRootLayout.measuredHeight && scrollY < topRootLayout.measuredHeight + lookDetailRootLayout.measuredHeight){
                        setTabLayoutState(1)
                    }else{
                        setTabLayoutState(2)
                    }
                }
            }

        })

        openMemberBtn?.setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View) {
                // Opens the privilege screen with no extras.
                val intent = Intent(mBaseActivity(), OpenPrivilegeActivity::class.java)
                startActivity(intent)
            }
        })

        lookDetailLayout?.setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View) {
                // isOpen starts true, so the first tap hides the web view and shows the down
                // arrow.
                isOpen = !isOpen
                setLookDetailState()
            }
        })

        backHomeLayout?.setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View) {
                finish()
            }
        })
        collectionLayout?.setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View) {
                // Each tap sends a request and the collected state comes from the server reply;
                // nothing is toggled locally before the reply.
                requestCollection(getItemId)
            }
        })

        sharePriceLayout?.setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View) {

                val intent = Intent(mBaseActivity(), TelroZoCommodityShareActivity::class.java)
                // The share screen receives only the item id.
                intent.putExtra("item_id", getItemId)
                startActivity(intent)
            }
        })

    }

    override fun initData() {

        // TextUtils.isEmpty covers both a missing extra and an empty string, so the default is
        // kept in either case.
        if(!TextUtils.isEmpty(intent.getStringExtra("showBack"))){
            getShowBack = intent.getStringExtra("showBack")
        }

        if("show" == getShowBack){
            backLayout?.setVisibility(View.VISIBLE)
        }else{
            backLayout?.setVisibility(View.GONE)
        }

        if(!TextUtils.isEmpty(intent.getStringExtra("title"))){
            getTitle = intent.getStringExtra("title")
        }

        if(!TextUtils.isEmpty(intent.getStringExtra("item_id"))){
            getItemId = intent.getStringExtra("item_id")
        }

        // Highlights the first tab before any scroll event arrives.
        setTabLayoutState(0)

        // Applies the starting isOpen value of true: up arrow and visible web view.
        setLookDetailState()

        //将adapter的数据源指向该宿主activity下的list
        initAdapter()

        // Sent last, after the views and the adapter are set up.
        requestDetail(getItemId)
    }

    private fun initAdapter(){

        mAdapter = TelroZoCommodityDetailRecommendAdapter(dataList)
        // Two columns, filled left to right from dataList.
        recommendRecyclerView?.layoutManager = GridLayoutManager(mBaseActivity(), 2)
        recommendRecyclerView?.adapter = mAdapter

        mAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>,view: View, position: Int) {
                // Starts another instance of this same screen for the tapped item. With no
                // showBack extra, its back button stays visible.
                var intent = Intent(mBaseActivity(), TelroZoCommodityDetailActivity::class.java)
                intent.putExtra("item_id", dataList[position].item_id)
                startActivity(intent)
            }
        })
    }

    /**
     * Read by setLookDetailState, which is called once from initData and then after every toggle.
     */
    private var isOpen = true
    private fun setLookDetailState(){
        if(isOpen){
            lookDetailImage?.setImageResource(R.mipmap.commodity_detail_arrow_up_gray)
            webView?.setVisibility(View.VISIBLE)
        }else{
            lookDetailImage?.setImageResource(R.mipmap.commodity_detail_arrow_down_gray)
            webView?.setVisibility(View.GONE)
        }
    }

    /**
     *  设置点击的状态
     *  itemIndex      0=基本信息，1=看详情，2=为你推荐
     */
    private fun setTabLayoutState(itemIndex: Int){

        // Each branch sets all three texts and all three underlines, so exactly one tab is
        // highlighted; any index other than 0 or 1, including a negative one, selects the third
        // tab.
        when(itemIndex){
            0 -> {tabTextViewOne?.setTextColor(ColorHelper.getColor(mBaseActivity(), com.jiameng.lib.R.color.main_color))
                tabTextViewTwo?.setTextColor(ColorHelper.getColor(mBaseActivity(), R.color.black_3))
                tabTextViewThree?.setTextColor(ColorHelper.getColor(mBaseActivity(), R.color.black_3))
                tabLineOne?.setVisibility(View.VISIBLE)
                tabLineTwo?.setVisibility(View.INVISIBLE)
                tabLineThree?.setVisibility(View.INVISIBLE)}

            1 -> {tabTextViewOne?.setTextColor(ColorHelper.getColor(mBaseActivity(), R.color.black_3))
                tabTextViewTwo?.setTextColor(ColorHelper.getColor(mBaseActivity(), com.jiameng.lib.R.color.main_color))
                tabTextViewThree?.setTextColor(ColorHelper.getColor(mBaseActivity(), R.color.black_3))
                tabLineOne?.setVisibility(View.INVISIBLE)
                tabLineTwo?.setVisibility(View.VISIBLE)
                tabLineThree?.setVisibility(View.INVISIBLE)}

            else -> {tabTextViewOne?.setTextColor(ColorHelper.getColor(mBaseActivity(), R.color.black_3))
                tabTextViewTwo?.setTextColor(ColorHelper.getColor(mBaseActivity(), R.color.black_3))
                tabTextViewThree?.setTextColor(ColorHelper.getColor(mBaseActivity(), com.jiameng.lib.R.color.main_color))
                tabLineOne?.setVisibility(View.INVISIBLE)
                tabLineTwo?.setVisibility(View.INVISIBLE)
                tabLineThree?.setVisibility(View.VISIBLE)}
        }
    }

    @SuppressLint("SetTextI18n")
    private fun requestDetail(itemId: String){

        ProgressDialogHelper.showProgressDialog(mBaseActivity(), "")

        val map = HashMap<String, String>()
        map["item_id"] = itemId

        // The path is appended straight to the home_url string with no separator added, and
        // item_id is the only form field.
        HttpHelper.post(
            mBaseActivity(),
            getString(R.string.home_url) +"api/tbk/detail",
            map,
            TelroZoDetailBean::class.java,
            DetailRequestCallback(
                this
            )
        )
    }

    internal fun setBannerData(imageList: List<String>){

        // The loader, style, images, indicator position and listeners are all set before start(),
        // which begins showing the banner with them.
        bannerView.setImageLoader(GlideImageLoader())
        //设置banner样式
        bannerView.setBannerStyle(BannerConfig.CIRCLE_INDICATOR)
        //设置图片集合
        bannerView.setImages(imageList)
        bannerView.setIndicatorGravity(BannerConfig.CENTER)
        // DetailBannerClickListener is passed as an object reference, while the page-change
        // listener is a new instance on each call.
        bannerView.setOnBannerListener(DetailBannerClickListener)
        //设置ViewPager轮播切换时的效果
        bannerView.setOnPageChangeListener(DetailBannerPageChangeListener())
        bannerView.start()
    }

    private fun requestCollection(itemId: String){

        ProgressDialogHelper.showProgressDialog(mBaseActivity(), "")

        val map = HashMap<String, String>()
        map["item_id"] = itemId

        HttpHelper.post(
            mBaseActivity(),
            getString(R.string.home_url) +"api/tbk/collection",
            map,
            TelroZoCommodityCollectionBean::class.java,
            object: INetListenner<IBaseModel>{
                override fun onResult(model: IBaseModel?) {
                    // Unchecked cast: a reply that is not an HttpResult, or a null model, throws
                    // here before the progress dialog is closed.
                    var result = model as HttpResult<*>
                    ProgressDialogHelper.cancelProgressDialog()
                    // The server message is shown as a toast for every reply, successful or not.
                    ToastHelper.shortToast(mBaseActivity(), result.errmsg)
                    if (result.errcode == 200) {
                        // Only the exact string "1" marks the item as collected; any other value,
                        // including null, clears the state.
                        isCollection = (result.data as TelroZoCommodityCollectionBean).collection == "1"
                        refreshCollectionState()
                    }
                }

            }
        )
    }

    internal fun refreshCollectionState(){
        if(isCollection){
            // Collected state: main color text and checked icon. The else branch restores the
            // black_3 text and normal icon.
            collectionText?.setTextColor(ColorHelper.getColor(mBaseActivity(), com.jiameng.lib.R.color.main_color))
            collectionImage?.setImageResource(R.mipmap.collection_image_checked)
        }else{
            collectionText?.setTextColor(ColorHelper.getColor(mBaseActivity(), R.color.black_3))
            collectionImage?.setImageResource(R.mipmap.collection_image_normal)
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    internal fun initWeb(body : String){
        // Logs the full HTML body.
        LogHelper.i("data===", "===initWeb======$body")

        val setting = webView?.getSettings()

        //加载HTML源码
        webView?.loadDataWithBaseURL(null, body, "text/html", "UTF-8", null)
        //自适应屏幕
        setting?.javaScriptEnabled = true
        setting?.defaultTextEncodingName = "UTF-8"
        setting?.setUseWideViewPort(true)
        // Wide viewport combined with overview mode fits wide page content to the view's width.
        setting?.setLoadWithOverviewMode(true)
        setting?.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        setting?.setJavaScriptCanOpenWindowsAutomatically(true)

        // 不使用缓存:
        webView?.getSettings()?.cacheMode = WebSettings.LOAD_NO_CACHE

        //设置Web视图
        webView?.setWebViewClient(TelroZoWebViewClient())
        // Page loading and browser-UI events go to these two client classes.
        webView?.setWebChromeClient(TelroZoWebChromeClient())
    }

    /**
     * Posts item_id and tkl to the exchange endpoint; both dialog confirm buttons pass "1" as tkl
     * together with the current getItemId.
     */
    internal fun requestExchange(itemId: String, tkl: String){

        ProgressDialogHelper.showProgressDialog(mBaseActivity(), "")

        val map = HashMap<String, String>()
        map["item_id"] = itemId
        map["tkl"] = tkl

        HttpHelper.post(
            mBaseActivity(),
            getString(R.string.home_url) +"api/tbk/exchange",
            map,
            TelroZoExchangeBean::class.java,
            object: INetListenner<IBaseModel>{
                override fun onResult(model: IBaseModel?) {
                    var result = model as HttpResult<*>
                    // The progress dialog is closed before the result is checked, so it is
                    // dismissed on both success and failure.
                    ProgressDialogHelper.cancelProgressDialog()
                    if(result.errcode == 200) {
                        val data = result.data as TelroZoExchangeBean

                        // The route depends on item_type: "0" or "1" opens the first TelroZoHelper
                        // app opener, "2" the JingDongHelper opener, and "3" the second
                        // TelroZoHelper app opener. "4", any other value and null all fall through
                        // to openWebView. Every route gets the same title and data.coupon_url.
                        if("0" == data.item_type || "1" == data.item_type){
                            TelroZoHelper.openTaoBaoApp(mBaseActivity(), "兑换商品", data.coupon_url)
                        }else if("2" == data.item_type){
                            // The !! throws if getInstance returns null.
                            JingDongHelper.getInstance()!!.openJingDongApp(mBaseActivity(),"兑换商品", data.coupon_url)
                        }else if("3" == data.item_type){
                            //跳转拼多多商品详情页
                            TelroZoHelper.openPinDuoDuoApp(mBaseActivity(), "兑换商品", data.coupon_url)
                        }else if("4" == data.item_type){
                            TelroZoHelper.openWebView(mBaseActivity(), "兑换商品", data.coupon_url)
                        }else{
                            TelroZoHelper.openWebView(mBaseActivity(), "兑换商品", data.coupon_url)
                        }

                    }else{
                        // A failed exchange only shows the server message; no navigation happens.
                        ToastHelper.shortToast(mBaseActivity(), result.errmsg)
                    }
                }
            }
        )
    }

    /**
     * Builds a new dialog on every call and shows it before filling it in. The confirm label is
     * set in code and msg is written into contentText.
     */
    internal fun promptCommonDialog(context: Context, msg: String){
        promptCommonDialog = CustomDialog(context, R.layout.dialog_prompt_common)
        promptCommonDialog?.setGravity(Gravity.CENTER)
        promptCommonDialog?.show()

        (promptCommonDialog?.getView(R.id.confirmBtn) as TextView).text = "确定"
        promptCommonDialog?.setText(R.id.contentText, msg)
        promptCommonDialog?.setOnItemClickListener(R.id.cancelBtn, object :OnClickListener{
            override fun onClick(v: View?) {
                // Cancel only dismisses; no request is made.
                promptCommonDialog?.dismiss()
            }
        })
        promptCommonDialog?.setOnItemClickListener(R.id.confirmBtn, object :OnClickListener{
            override fun onClick(v: View?) {
                // The dialog is dismissed before the exchange request opens its own progress
                // dialog.
                promptCommonDialog?.dismiss()
                //------------点击确认跳转链接--------------
                requestExchange(getItemId, "1")
            }
        })
    }

    /**
     * Shows the exchange prompt with the given content. Only the confirm button starts the
     * exchange; cancelBtn and cancelImageBtn just dismiss it.
     */
    internal fun exchangePromptDialog(context: Context, content: String){
        exchangePromptDialog = CustomDialog(context, R.layout.dialog_tao_shop_commodity_exchange_prompt)
        exchangePromptDialog?.setGravity(Gravity.CENTER)
        exchangePromptDialog?.show()

        exchangePromptDialog?.setText(R.id.contentText, content)
        exchangePromptDialog?.setOnItemClickListener(R.id.cancelBtn, object :OnClickListener{
            override fun onClick(v: View?) {
                exchangePromptDialog?.dismiss()
            }
        })
        exchangePromptDialog?.setOnItemClickListener(R.id.confirmBtn, object :OnClickListener{
            override fun onClick(v: View?) {
                // After dismissing, the exchange request is sent with the item id held at the time
                // of the tap.
                exchangePromptDialog?.dismiss()
                //------------点击确认跳转链接--------------
                requestExchange(getItemId, "1")
            }
        })
        exchangePromptDialog?.setOnItemClickListener(R.id.cancelImageBtn, object :OnClickListener{
            override fun onClick(v: View?) {
                // The close image acts the same as cancelBtn.
                exchangePromptDialog?.dismiss()
            }
        })
    }
}
