/*
 * Shows the detail screen for a points-shop item. The item id and display options come from the
 * launching intent. The id is posted to a detail endpoint, and the reply fills a square image
 * banner, a price and points line, the sales count, the original price, the title, the subtitle
 * and an HTML body. The reply is kept in `data` so the exchange button can pass it to the order
 * confirmation screen. A second endpoint changes the favourite state, which `isCollection` and
 * refreshCollectionState show on screen.
 */
package com.ralvevio.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.support.v4.view.ViewPager
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import com.base.BaseActivity
import com.call.mengdou.R
import com.http.HttpHelper
import com.http.HttpResult
import com.http.IBaseModel
import com.http.INetListenner
import com.jiameng.data.GlobalData
import com.ralvevio.bean.RalveVioCommodityCollectionBean
import com.ralvevio.bean.RalveVioCommodityDetailBean
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.utils.ColorHelper
import com.utils.GlideImageLoader
import com.utils.LogHelper
import com.utils.ProgressDialogHelper
import com.utils.ToastHelper
import com.youth.banner.listener.OnBannerListener
import kotlinx.android.synthetic.main.activity_point_shop_commodity_detail.*

/**
 * Description： 积分商城商品详情
 */
class RalveVioCommodityDetailActivity : BaseActivity() {

    // Holds the last successful detail reply. It stays null until requestDetail succeeds, and
    // until then exchangeBtn opens the confirm screen without a "data" extra.
    private var data: RalveVioCommodityDetailBean? = null

    // Favourite flag, taken from the collection field of either endpoint's reply, where 1 means
    // favourited.
    private var isCollection = false

    // Defaults used when the "showBack" or "title" extra is missing or empty. Any showBack value
    // other than "show" hides backLayout.
    private var getShowBack = "show"
    private var getTitle = "商品详情"

    // Source tag from the "from" extra. Only "commodityList" makes backHomeLayout also finish the
    // list activity.
    private var getFrom: String = ""

    // Item id from the "item_id" extra. If the extra is absent it stays empty, and that empty id
    // is still sent to both endpoints.
    private var getItemId = ""

    // Reused list that is cleared before each fill, so a repeated detail load replaces the images
    // rather than appending to them.
    private val bannerImageList: ArrayList<String> = ArrayList()

    // Whether the HTML body is expanded. It starts true, so the web view is visible on first show.
    private var isOpen = true

    override fun initView() {
        // Copies the banner's current layout params and sets both sides to the screen width, so
        // the banner is square, e.g. 1080 by 1080 on a 1080-pixel-wide screen.
        val layoutParams: LinearLayout.LayoutParams = LinearLayout.LayoutParams(bannerView?.layoutParams)
        layoutParams.height = GlobalData.getInstance().screenData.screenWidth
        layoutParams.width = GlobalData.getInstance().screenData.screenWidth
        bannerView?.layoutParams = layoutParams
    }

    override fun setListener() {
        backLayout?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        lookDetailLayout?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Flips the flag first, then repaints the arrow and the web view visibility from
                // the new value.
                isOpen = !isOpen
                setLookDetailState()
            }
        })
        backHomeLayout?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Coming from the list, the list activity is closed through its static reference
                // too. Any exception from reaching it is printed and ignored, so this screen still
                // closes.
                if ("commodityList" == getFrom) {
                    try {
                        RalveVioCommodityListActivity.mActivity.finish()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                finish()
            }
        })
        collectionLayout?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Every tap goes to the server. The new state is read from the reply rather than
                // flipped locally, so a failed request leaves the icon unchanged.
                requestCollection(getItemId)
            }
        })
        exchangeBtn?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val confirmOrderIntent = Intent(
                    mBaseActivity(),
                    RalveVioConfirmOrderActivity::class.java
                )
                // The detail bean is attached only after a successful load; before that the
                // confirm screen gets no "data" extra.
                if (data != null) {
                    confirmOrderIntent.putExtra("data", data)
                }
                startActivity(confirmOrderIntent)
            }
        })
    }

    // Views are written here, so this must run after the layout is in place. setLookDetailState
    // runs before the request, so the web view's visibility is already set when content arrives.
    override fun initData() {
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))) {
            getShowBack = intent.getStringExtra("showBack")!!
        }
        if ("show" == getShowBack) {
            backLayout?.visibility = View.VISIBLE
        } else {
            backLayout?.visibility = View.GONE
        }

        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            getTitle = intent.getStringExtra("title")!!
        }
        centerText?.text = getTitle
        if (!TextUtils.isEmpty(intent.getStringExtra("item_id"))) {
            getItemId = intent.getStringExtra("item_id")!!
        }

        if (!TextUtils.isEmpty(intent.getStringExtra("from"))) {
            getFrom = intent.getStringExtra("from")!!
        }

        setLookDetailState()

        //请求数据
        requestDetail(getItemId)
    }

    private fun setLookDetailState() {
        // Up arrow with a visible web view means expanded; down arrow with the web view gone means
        // collapsed.
        if (isOpen) {
            lookDetailImage?.setImageResource(R.mipmap.commodity_detail_arrow_up_gray)
            webView?.visibility = View.VISIBLE
        } else {
            lookDetailImage?.setImageResource(R.mipmap.commodity_detail_arrow_down_gray)
            webView?.visibility = View.GONE
        }
    }

    @SuppressLint("SetTextI18n")
    private fun requestDetail(itemId: String) {
        // The dialog is cancelled in onResult before the errcode check, so it closes on success
        // replies and error replies alike.
        ProgressDialogHelper.showProgressDialog(mBaseActivity(), "")
        val paramMap = HashMap<String, String>()
        paramMap["item_id"] = itemId
        HttpHelper.post(
            mBaseActivity(),
            getString(R.string.home_url) + "api/ralvevio/detail",
            paramMap,
            RalveVioCommodityDetailBean::class.java,
            object : INetListenner<IBaseModel> {
                override fun onResult(model: IBaseModel) {
                    val result: HttpResult<RalveVioCommodityDetailBean> =
                        model as HttpResult<RalveVioCommodityDetailBean>
                    ProgressDialogHelper.cancelProgressDialog()
                    // Only errcode 200 counts as success. Any other code shows errmsg as a toast
                    // and leaves the screen as it was.
                    if (result.errcode == 200) {
                        data = result.data
                        // The banner is only rebuilt when the reply has images; an empty image
                        // list keeps the previous banner.
                        if (data!!.images.isNotEmpty()) {
                            bannerImageList.clear()
                            bannerImageList.addAll(data!!.images)
                            if (bannerImageList.isNotEmpty()) {
                                setBannerData(bannerImageList)
                            }
                        }

                        //价格和积分
                        val showPriceScore: String =
                            if (data!!.score.toDouble() > 0 && data!!.price.toDouble() > 0) {
                                "<font color='#333333'>¥" + data?.price + "</font><font color='#FE1B46'>+" + data?.score + "积分</font>"
                            } else if (data!!.score.toDouble() > 0) {
                                "<font color='#FE1B46'>" + data?.score + "积分</font>"
                            } else if (data!!.price.toDouble() > 0) {
                                "<font color='#333333'>¥" + data?.price + "</font>"
                            } else {
                                ""
                            }
                        // Html.fromHtml turns the font tags into coloured spans.
                        commodityPriceText?.text =
                            Html.fromHtml(showPriceScore)
                        //已兑数目
                        saleNumberText?.text =
                            "已兑" + data?.sales + '件'
                        //原价
                        oldPriceText?.text =
                            "原价¥" + data?.old_price
                        //描述title
                        commodityTitleText?.text = data?.title

                        //副标题
                        if (!TextUtils.isEmpty(data?.introduce)) {
                            // The subtitle row is hidden when introduce is null or empty, so no
                            // blank gap remains.
                            commodityIntroduceText?.text =
                                data?.introduce
                            commodityIntroduceText?.visibility = View.VISIBLE
                        } else {
                            commodityIntroduceText?.visibility = View.GONE
                        }

                        //网页
                        if (!TextUtils.isEmpty(data?.content)) {
                            // The HTML body is loaded only when content is non-empty; otherwise
                            // the web view keeps whatever it showed before.
                            initWeb(data!!.content!!)
                        }

                        if (data != null) {
                            // Any collection value other than 1 clears the flag.
                            isCollection =
                                data?.collection == 1
                        }
                        refreshCollectionState()
                    } else {
                        ToastHelper.shortToast(mBaseActivity(), result.errmsg)
                    }
                }
            })
    }

    private fun requestCollection(itemId: String) {
        // Same request pattern as requestDetail, against the collection endpoint.
        ProgressDialogHelper.showProgressDialog(mBaseActivity(), "")
        val paramMap = HashMap<String, String>()
        paramMap["item_id"] = itemId
        HttpHelper.post(
            mBaseActivity(),
            getString(R.string.home_url) + "api/ralvevio/collection",
            paramMap,
            RalveVioCommodityCollectionBean::class.java,
            object : INetListenner<IBaseModel> {
                override fun onResult(model: IBaseModel) {
                    val result: HttpResult<RalveVioCommodityCollectionBean> =
                        model as HttpResult<RalveVioCommodityCollectionBean>
                    ProgressDialogHelper.cancelProgressDialog()
                    // The server message is toasted for both success and failure replies.
                    ToastHelper.shortToast(mBaseActivity(), result.errmsg)
                    if (result.errcode == 200) {
                        isCollection =
                            result.data.collection == 1
                        refreshCollectionState()
                    }
                }
            })
    }

    // Favourited shows the main colour with the checked icon; otherwise black_3 with the normal
    // icon.
    private fun refreshCollectionState() {
        if (isCollection) {
            collectionText?.setTextColor(ColorHelper.getColor(mBaseActivity(), com.jiameng.lib.R.color.main_color))
            collectionImage?.setImageResource(R.mipmap.collection_image_checked)
        } else {
            collectionText?.setTextColor(ColorHelper.getColor(mBaseActivity(), R.color.black_3))
            collectionImage?.setImageResource(R.mipmap.collection_image_normal)
        }
    }

    // Builds and starts the banner over the given URLs, with Glide loading each image. The click
    // listener and the page listeners do nothing.
    private fun setBannerData(imageList: List<String>) {
        bannerView
            .setImageLoader(GlideImageLoader())
            .setBannerStyle(2)
            .setImages(imageList)
            .setIndicatorGravity(7)
            .setOnBannerListener(object : OnBannerListener {
                override fun OnBannerClick(position: Int) {
                }
            })
            .setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                override fun onPageSelected(position: Int) {
                }
            })
            .start()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWeb(data: String) {
        // Logs the whole HTML body.
        LogHelper.i("data===", "===initWeb======$data")
        // The content is an HTML string from the detail response, loaded directly rather than
        // fetched from a URL, and as it is, so a '#' or '%' in it stays text.
        webView?.loadDataWithBaseURL(
            null, data,
            "text/html", "UTF-8", null
        )
        //设置WebView属性，能够执行Javascript脚本
        webView?.settings?.javaScriptEnabled = true
        webView?.settings?.defaultTextEncodingName = "UTF-8"
        // A wide viewport together with overview mode makes the page scale to fit the view's
        // width.
        webView?.settings?.useWideViewPort = true
        webView?.settings?.loadWithOverviewMode = true
        webView?.settings?.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        webView?.settings?.javaScriptCanOpenWindowsAutomatically = true
        // Disables the cache, so pages are fetched fresh every time.
        webView?.settings?.cacheMode = WebSettings.LOAD_NO_CACHE


        //  设置子页面Web跳转监听和网页加载监听
        webView?.webViewClient = object : WebViewClient() {
            // Returning true means the web view never follows a link by itself.
            override fun shouldOverrideUrlLoading(
                view: WebView,
                url: String
            ): Boolean {
                // http and https links are loaded again inside this same web view; links with any
                // other scheme are consumed and nothing opens.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    view.loadUrl(url)
                }
                return true
            }
        }

        //  设置Web视图
        webView?.webChromeClient = object : WebChromeClient() {
            // Only forwards the progress to the default handling.
            override fun onProgressChanged(
                view: WebView,
                newProgress: Int
            ) {
                super.onProgressChanged(view, newProgress)
            }
        }
    }

    // The layout whose views the synthetic properties used throughout this class refer to.
    override fun getLayoutResource(): Int {
        return R.layout.activity_point_shop_commodity_detail
    }

}
