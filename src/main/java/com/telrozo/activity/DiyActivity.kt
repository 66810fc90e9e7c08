/*
 * Shows a screen whose content is a list of rows described by the server. On refresh it posts the
 * id extra to the layoutdiy endpoint, turns each returned layout entry into a tagged row in
 * dataList, and a multi-type adapter inflates and fills one layout per row kind. Taps on banners,
 * buttons, images and list items go through CommonClickHelper with a label, a position and the
 * row's LayoutBean. Binding a top banner, paged grid or vertical marquee row stores its views in
 * activity fields. The lifecycle callbacks use those fields to start and stop playback, and the
 * banner page listener uses them to recolor the header. The intent extras are read before the
 * adapter and the refresh are set up, and dataList is cleared before each reload so rows are not
 * duplicated.
 */
package com.telrozo.activity

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.support.v4.view.ViewPager
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.iwgang.countdownview.CountdownView

import com.base.BaseActivity
import com.base.bean.ControlBean
import com.base.bean.DataSourceBean
import com.base.bean.LayoutBean
import com.base.bean.LayoutIndexBean
import com.call.mengdou.R
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.http.HttpHelper
import com.http.HttpResult
import com.http.IBaseModel
import com.http.INetListenner
import com.jiameng.activity.view.textview.MyTextView
import com.jiameng.data.GlobalData
import com.main.activity.MainsActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.stx.xmarqueeview.XMarqueeView
import com.stx.xmarqueeview.XMarqueeViewAdapter
import com.telrozo.adapter.AllBtnGroupGridViewAdapter
import com.telrozo.adapter.BtnGroupAdapter
import com.telrozo.adapter.LimitItemAdapter
import com.telrozo.adapter.RecommendItemAdapter
import com.telrozo.adapter.TaoCommodityGridAdapter
import com.telrozo.adapter.TaoCommodityHorizontalAdapter
import com.telrozo.adapter.TelroZoCommodityGridAdapter
import com.telrozo.adapter.TikTokVideoAdapter
import com.telrozo.adapter.ViewPagerAdapter
import com.telrozo.bean.AllFragmentMultipleItem
import com.utils.CommonClickHelper
import com.utils.DensityHelper
import com.utils.GlideHelper
import com.utils.GlideImageLoader
import com.utils.StatusBarUtil
import com.utils.ToastHelper
import com.youth.banner.Banner
import com.youth.banner.BannerConfig
import com.youth.banner.listener.OnBannerListener

import java.util.Calendar
import java.util.Objects

class DiyActivity : BaseActivity() {



    /**
     * Holds the instance set in initView, so it points at the most recently created DiyActivity;
     * reading it before any initView has run throws because it is lateinit.
     */
    companion object {
        lateinit var mActivity: DiyActivity
    }

    /**
     * ViewPager of the most recently bound paged button grid row; setGridViewPager fills it and
     * setGridOvalLayout listens to its page changes.
     */
    private var gridViewPager: ViewPager? = null   //grid动态配置
    /**
     * One GridView per page, rebuilt on each call to setGridViewPager and handed to
     * ViewPagerAdapter.
     */
    private var gridPagerList: ArrayList<View>? = null
    /**
     * Dot row under the paged grid; it holds one child per page, and the child at gridCurIndex is
     * drawn selected.
     */
    private var gridDotLayout: LinearLayout? = null
    /**
     * Banner of the most recently bound top banner row; it stays null until that row is bound, so
     * onResume, onPause and the public play methods do nothing before then.
     */
    private var topBannerView: Banner? = null
    /**
     * Vertical marquee of the last bound vertical LED row; onStart and onStop flip it and do
     * nothing while it is null.
     */
    private var xMarqueeView: XMarqueeView? = null
    /**
     * Set in setGridViewPager and reused by setGridOvalLayout to inflate dots, so the dots can
     * only be built after a grid has been built.
     */
    private var gridLayoutInflater: LayoutInflater? = null
    /**
     * Rounded up from the control count, e.g. 13 buttons at 10 per page give 2 pages.
     */
    private var gridPageCount = 0  //总屏数
    /**
     * Turns a position on the visible page into an index in the full list; it is reset to 0 on
     * refresh and whenever the dots are rebuilt.
     */
    private var gridCurIndex = 0  //grid当前页
    /**
     * Background behind the top banner, recolored by setTopColor together with the header.
     */
    private var topBannerBg: LinearLayout? = null //顶部大图背景

    /**
     * Defaults to "show"; any other value from the intent hides the back button and sends header
     * colors to MainsActivity instead of this screen's status bar.
     */
    private var getShowBack = "show"
    private var getTitle = ""
    /**
     * Id posted to the layout endpoint on every refresh; it stays empty when the intent carries
     * none.
     */
    private var getId = ""
    /**
     * Created in initAdapter over dataList, so changes to dataList appear after
     * notifyDataSetChanged.
     */
    private var mAdapter: TelroZoAllAdapter? = null
    /**
     * Raw layout entries of the last response that carried any; cleared and refilled each time.
     */
    private var layoutDataList: ArrayList<LayoutBean> = ArrayList()
    /**
     * Rows shown by mAdapter; the adapter was given this same list object, so it is changed in
     * place and never replaced.
     */
    private var dataList: ArrayList<AllFragmentMultipleItem> = ArrayList()
    /**
     * Starts at 2 and is reset to 2 on refresh; the load-more listener increments it while
     * isLoadMore is true.
     */
    private var pageIndex = 2
    /**
     * Set back to true after every response.
     */
    private var isLoadMore = true
    /**
     * Buttons per page of the paged grid, overwritten with line_btn times line before each
     * setGridViewPager call; e.g. 5 per row and 2 rows give 10.
     */
    private var gridPageSize = 10
    /**
     * Control entries of the last bound top banner; the page listener in setTopBannerData indexes
     * them by banner page to pick the header color, so their order must match the image list.
     */
    private val topBannerDataList = ArrayList<ControlBean>()
    /**
     * Control entries of the last bound center banner, cleared and refilled on each bind.
     */
    private val centerBannerDataList = ArrayList<ControlBean>()

    /**
     * Publishes this instance through mActivity and gives the main list a one-column grid layout,
     * which lays the rows out as a plain vertical list.
     */
    override fun initView() {
        mActivity = this

        val recyclerView = findViewById<RecyclerView>(com.ntsshop.taobaoke.R.id.recyclerView)
        //设置布局
        recyclerView?.layoutManager = GridLayoutManager(mBaseActivity(), 1)
    }

    /**
     * The back button finishes the activity; initData decides whether it is visible.
     */
    override fun setListener() {

        val backLayout = findViewById<LinearLayout>(com.ntsshop.taobaoke.R.id.backLayout)
        backLayout?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    /**
     * Reads the showBack, title and id extras and keeps the defaults when an extra is missing or
     * empty. It then sets up the adapter before the refresh, so the first response has an adapter
     * to notify.
     */
    override fun initData() {


        // TextUtils.isEmpty treats a missing extra (null) and an empty one the same, so the
        // default stays in both cases.
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))) {
            getShowBack = intent.getStringExtra("showBack")
        }
        // Only the exact value "show" keeps the back button visible.
        if ("show" == getShowBack) {
            findViewById<LinearLayout>(com.ntsshop.taobaoke.R.id.backLayout)?.setVisibility(View.VISIBLE)
        } else {
            findViewById<LinearLayout>(com.ntsshop.taobaoke.R.id.backLayout)?.setVisibility(View.GONE)
        }

        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            getTitle = intent.getStringExtra("title")
        }
        // The title stays empty when no title extra is given.
        findViewById<TextView>(com.ntsshop.taobaoke.R.id.centerText)?.setText(getTitle)

        if (!TextUtils.isEmpty(intent.getStringExtra("id"))) {

            getId = intent.getStringExtra("id")
        }


        // initAdapter must come first, because initRefresh asks for an automatic refresh whose
        // response updates dataList through mAdapter.
        initAdapter()
        initRefresh()
    }

    /**
     * The first load relies on autoRefresh invoking the refresh listener registered below, since
     * nothing else in this class calls requestLayoutDiy.
     */
    private fun initRefresh() {
        findViewById<SmartRefreshLayout>(com.ntsshop.taobaoke.R.id.refreshLayout)?.autoRefresh()
        // Load more is turned off, so pull to refresh is what drives loading on this screen.
        findViewById<SmartRefreshLayout>(com.ntsshop.taobaoke.R.id.refreshLayout)?.setEnableLoadMore(false)
        findViewById<SmartRefreshLayout>(com.ntsshop.taobaoke.R.id.refreshLayout)?.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                // Paging is reset and the shown rows are emptied and notified before the request,
                // so the new response is appended to an empty list instead of after the old rows.
                pageIndex = 2
                dataList.clear()
                mAdapter?.notifyDataSetChanged()
                // The paged grid will be rebuilt from page 0, so the page tracker is reset to
                // match.
                gridCurIndex = 0
                requestLayoutDiy(getId)
            }
        })



        findViewById<SmartRefreshLayout>(com.ntsshop.taobaoke.R.id.refreshLayout)?.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                // Only advances the page counter; no request is made from here.
                if (isLoadMore) {
                    pageIndex++
                }
            }
        })
    }

    /**
     * Posts the id to home_url plus api/app/layoutdiy and turns each layout entry of the response
     * into a tagged row in dataList. When errcode is not 200, nothing else changes. When errcode
     * is 200 but the layout list is empty, the server message is shown as a toast. Rows are
     * appended, so callers clear dataList beforehand.
     */
    private fun requestLayoutDiy(id: String) {
        val map = HashMap<String, String>()
        map["id"] = id
        HttpHelper.post(mBaseActivity(), getString(R.string.home_url) + "api/app/layoutdiy", map, LayoutIndexBean::class.java, object : INetListenner<IBaseModel> {
            override fun onResult(model: IBaseModel?) {
                // The response is read as HttpResult; its data is cast to LayoutIndexBean only
                // once errcode is 200.
                var result = model as HttpResult<*>
                // Both indicators are finished before the result is checked, so the spinner stops
                // on success and on server errors alike.
                findViewById<SmartRefreshLayout>(com.ntsshop.taobaoke.R.id.refreshLayout)?.finishRefresh()
                findViewById<SmartRefreshLayout>(com.ntsshop.taobaoke.R.id.refreshLayout)?.finishLoadMore()
                isLoadMore = true

                if (result.errcode == 200) {
                    val bean = result.data as LayoutIndexBean
                    val layoutList = bean.layout

                    // Only a non-empty layout list replaces layoutDataList; an empty one keeps the
                    // previous entries.
                    if (layoutList.isNotEmpty()) {

                        layoutDataList.clear()
                        layoutDataList.addAll(bean.layout)

                        // Entries are walked in server order, so the screen shows rows in that
                        // order; an entry with a null type, or with a type not listed below, adds
                        // no row.
                        for (i in 0 until layoutDataList.size) {
                            val type = layoutDataList?.get(i)?.type
                            if (type == null) {
                                continue
                            }
                            // Each known type becomes a row tagged with a kind number, but only
                            // when its list is non-empty, so empty sections never reach the
                            // adapter; e.g. a ct_btn_group with three controls adds one row tagged
                            // 2. The search and class types add nothing here.
                            when (type) {
                                "ct_top_search" -> {
                                }

                                "ct_top_class" -> {
                                }

                                "ct_top_banner" -> {
                                    // A top banner row needs at least one control, since its
                                    // images and first header color come from the control list.
                                    val list = layoutDataList[i].type_arg.control
                                    if (list!!.isNotEmpty()) {
                                        dataList.add(AllFragmentMultipleItem(1, layoutDataList[i]))
                                    }
                                }
                                "ct_led_vertical" -> {
                                    // The vertical LED checks data_source rather than control,
                                    // because its marquee adapter is fed from data_source.
                                    val list = layoutDataList[i].type_arg.data_source
                                    if (list!!.isNotEmpty()) {
                                        dataList.add(AllFragmentMultipleItem(4, layoutDataList[i]))
                                    }
                                }
                                "ct_led_horizontal" -> {
                                    val list = layoutDataList[i].type_arg.control
                                    if (list.isNotEmpty()) {
                                        dataList.add(AllFragmentMultipleItem(5, layoutDataList[i]))
                                    }
                                }
                                "ct_center_banner" -> {
                                    val list = layoutDataList[i].type_arg.control
                                    if (list.isNotEmpty()) {
                                        dataList.add(AllFragmentMultipleItem(6, layoutDataList[i]))
                                    }
                                }
                                "ct_btn_group" -> {
                                    val list = layoutDataList[i].type_arg.control
                                    if (list!!.isNotEmpty()) {
                                        dataList.add(AllFragmentMultipleItem(2, layoutDataList[i]))
                                    }
                                }
                                "ct_btn_group_slide" -> {
                                    val list = layoutDataList[i].type_arg.control
                                    if (list!!.isNotEmpty()) {
                                        dataList.add(AllFragmentMultipleItem(3, layoutDataList[i]))
                                    }
                                }
                                "ct_free_jigsaw_1" -> {
                                    // Image blocks are only checked for being non-empty, while
                                    // convert reads a fixed number of controls per block, so the
                                    // server must send at least that many.
                                    val list = layoutDataList[i].type_arg.control
                                    if (list!!.isNotEmpty()) {
                                        dataList.add(AllFragmentMultipleItem(7, layoutDataList[i]))
                                    }
                                }
                                "ct_free_jigsaw_2" -> {
                                    val list = layoutDataList[i].type_arg.control
                                    if (list!!.isNotEmpty()) {
                                        dataList.add(AllFragmentMultipleItem(8, layoutDataList[i]))
                                    }
                                }
                                "ct_free_jigsaw_3" -> {
                                    val list = layoutDataList[i].type_arg.control
                                    if (list!!.isNotEmpty()) {
                                        dataList.add(AllFragmentMultipleItem(9, layoutDataList[i]))
                                    }
                                }
                                "ct_free_jigsaw_4" -> {
                                    val list = layoutDataList[i].type_arg.control
                                    if (list!!.isNotEmpty()) {
                                        dataList.add(AllFragmentMultipleItem(10, layoutDataList[i]))
                                    }
                                }
                                "ct_free_jigsaw_5" -> {
                                    val list = layoutDataList[i].type_arg.control
                                    if (list!!.isNotEmpty()) {
                                        dataList.add(AllFragmentMultipleItem(11, layoutDataList[i]))
                                    }
                                }
                                "ct_free_jigsaw_6" -> {
                                    val list = layoutDataList[i].type_arg.control
                                    if (list!!.isNotEmpty()) {
                                        dataList.add(AllFragmentMultipleItem(12, layoutDataList[i]))
                                    }
                                }
                                "ct_free_jigsaw_7" -> {
                                    val list = layoutDataList[i].type_arg.control
                                    if (list!!.isNotEmpty()) {
                                        dataList.add(AllFragmentMultipleItem(13, layoutDataList[i]))
                                    }
                                }
                                "ct_free_jigsaw_8" -> {
                                    val list = layoutDataList[i].type_arg.control
                                    if (list!!.isNotEmpty()) {
                                        // ct_free_jigsaw_8 is tagged 19, out of sequence with the
                                        // other jigsaw entries, because 14 to 18 are used by the
                                        // video and product rows below.
                                        dataList.add(AllFragmentMultipleItem(19, layoutDataList[i]))
                                    }
                                }
                                "ct_tiktok_video" -> {
                                    val list = layoutDataList[i].type_arg.control
                                    if (list!!.isNotEmpty()) {
                                        dataList.add(AllFragmentMultipleItem(14, layoutDataList[i]))
                                    }
                                }
                                "ct_tbkpro_limit" -> {
                                    val list = layoutDataList[i].type_arg.control
                                    if (list!!.isNotEmpty()) {
                                        dataList.add(AllFragmentMultipleItem(15, layoutDataList[i]))
                                    }
                                }
                                "ct_tbkpro_line" -> {
                                    val list = layoutDataList[i].type_arg.control
                                    if (list!!.isNotEmpty()) {
                                        dataList.add(AllFragmentMultipleItem(16, layoutDataList[i]))
                                    }
                                }
                                "ct_tbk_items_1" -> {
                                    val list = layoutDataList[i].type_arg.control
                                    if (list!!.isNotEmpty()) {
                                        dataList.add(AllFragmentMultipleItem(17, layoutDataList[i]))
                                    }
                                }
                                "ct_tbk_items_2" -> {
                                    val list = layoutDataList[i].type_arg.control
                                    if (list!!.isNotEmpty()) {
                                        dataList.add(AllFragmentMultipleItem(18, layoutDataList[i]))
                                    }
                                }
                            }
                        }
                        // One full notify after the loop, since rows were appended without
                        // per-item notifications.
                        mAdapter?.notifyDataSetChanged()

                    } else {
                        // Reached only when errcode is 200 and the layout list is empty.
                        ToastHelper.shortToast(mBaseActivity(), result.errmsg)
                    }

                }
            }
        })
    }

    /**
     * The adapter wraps dataList itself, so later clears and additions to that list are what the
     * adapter shows.
     */
    private fun initAdapter() {
        mAdapter = TelroZoAllAdapter(dataList)
        findViewById<RecyclerView>(com.ntsshop.taobaoke.R.id.recyclerView)?.setAdapter(mAdapter)
    }

    override fun onStart() {
        super.onStart()
        // Flips only the marquee of the last bound vertical LED row; before such a row exists this
        // call does nothing.
        xMarqueeView?.startFlipping()//LED启动滚动
    }

    override fun onStop() {
        super.onStop()
        xMarqueeView?.stopFlipping()//LED停止
    }

    override fun onResume() {
        super.onResume()
        // Resumes the top banner of the last bound top banner row, if one has been bound.
        topBannerView?.startAutoPlay()
    }

    override fun onPause() {
        super.onPause()
        // Pauses the top banner while the screen is not in front; the center banner is not
        // covered.
        topBannerView?.stopAutoPlay()
    }

    /**
     * Inner class, so convert can reach the activity's fields and helpers. convert writes the top
     * banner, grid and marquee views into activity fields, where lifecycle calls and setTopColor
     * reach them. Each row kind is mapped to one layout here.
     */
    inner class TelroZoAllAdapter constructor(data: List<AllFragmentMultipleItem>?) : BaseMultiItemQuickAdapter<AllFragmentMultipleItem, BaseViewHolder>(data) {
        init {
            // These kind constants are compared against the holder's view type in convert, and the
            // rows are tagged with numbers in requestLayoutDiy; the two sides have to agree for a
            // row to reach its branch.
            addItemType(AllFragmentMultipleItem.TYPE_ONE, R.layout.layout_all_top_banner)
            addItemType(AllFragmentMultipleItem.TYPE_TWO, R.layout.layout_all_btn_group)
            addItemType(AllFragmentMultipleItem.TYPE_THREE, R.layout.layout_all_btn_group_slide)
            addItemType(AllFragmentMultipleItem.TYPE_FOUR, R.layout.layout_all_led_vertical)
            addItemType(AllFragmentMultipleItem.TYPE_FIVE, R.layout.layout_all_led_horizontal)
            addItemType(AllFragmentMultipleItem.TYPE_SIX, R.layout.layout_all_center_banner)
            addItemType(AllFragmentMultipleItem.TYPE_SEVEN, R.layout.layout_all_image_list_1)
            addItemType(AllFragmentMultipleItem.TYPE_EIGHT, R.layout.layout_all_image_list_2)
            addItemType(AllFragmentMultipleItem.TYPE_NINE, R.layout.layout_all_image_list_3)
            addItemType(AllFragmentMultipleItem.TYPE_TEN, R.layout.layout_all_image_list_4)
            addItemType(AllFragmentMultipleItem.TYPE_ELEVEN, R.layout.layout_all_image_list_5)
            addItemType(AllFragmentMultipleItem.TYPE_TWELVE, R.layout.layout_all_image_list_6)
            addItemType(AllFragmentMultipleItem.TYPE_THIRTEEN, R.layout.layout_all_image_list_7)
            addItemType(AllFragmentMultipleItem.TYPE_FOURTEEN, R.layout.layout_all_tiktok_video)
            addItemType(AllFragmentMultipleItem.TYPE_FIFTEEN, R.layout.layout_all_limit_item)
            addItemType(AllFragmentMultipleItem.TYPE_SIXTEEN, R.layout.layout_all_recommend_item)
            addItemType(AllFragmentMultipleItem.TYPE_SEVENTEEN, R.layout.layout_all_commodity_horizontal)
            addItemType(AllFragmentMultipleItem.TYPE_EIGHTEEN, R.layout.layout_all_commodity_grid)
            addItemType(AllFragmentMultipleItem.TYPE_NINETEEN, R.layout.layout_all_image_list_8)
            // TYPE_EIGHTEEN and TYPE_TWENTY reuse the same two-column grid layout; they differ in
            // where the products come from.
            addItemType(AllFragmentMultipleItem.TYPE_TWENTY, R.layout.layout_all_commodity_grid)
        }

        /**
         * Dispatches on the holder's view type. Each branch sizes the row, binds images and lists
         * from item.bean.type_arg, and wires taps to CommonClickHelper, using either a fixed label
         * or the control's own type.
         */
        override fun convert(helper: BaseViewHolder, item: AllFragmentMultipleItem) {


            val itemViewType = helper.itemViewType

            if (itemViewType == AllFragmentMultipleItem.TYPE_ONE) {
                try {
                    // Fields are overwritten so that the latest top banner row is the one
                    // controlled by onResume, onPause and setTopColor.
                    topBannerBg = helper.getView<LinearLayout>(R.id.topBannerBg)
                    topBannerView = helper.getView<Banner>(R.id.topBannerView)
                    val bannerParams = LinearLayout.LayoutParams(topBannerView?.getLayoutParams())
                    bannerParams.width = GlobalData.getInstance().screenData.screenWidth
                    // Height is 17/50 of the screen width in integer math, e.g. 1080 * 17 / 50 =
                    // 367 pixels.
                    bannerParams.height = GlobalData.getInstance().screenData.screenWidth * 17 / 50
                    topBannerView?.setLayoutParams(bannerParams)

                    // The field list is refilled rather than replaced, because the page listener
                    // set in setTopBannerData reads entries by page position.
                    topBannerDataList.clear()
                    topBannerDataList.addAll(item.bean.type_arg.control)

                    val list = ArrayList<String>()
                    if (topBannerDataList.isNotEmpty()) {
                        for (bean in topBannerDataList) {
                            list.add(bean.type_arg.ico)
                        }
                    }
                    // With no images, the banner is left unconfigured.
                    if (list.size > 0) {
                        setTopBannerData(list, topBannerDataList, item.bean)
                    }

                } catch (e: Exception) {
                    // Any failure while sizing or filling the banner is only logged, and the row
                    // is left as inflated.
                    e.printStackTrace()
                }


            } else if (itemViewType == AllFragmentMultipleItem.TYPE_TWO) {

                // The button group lays out line_btn buttons per row; a line_btn of zero or less
                // leaves the inner list without a layout manager or adapter.
                val recyclerView = helper.getView<RecyclerView>(R.id.recyclerView)
                // Made non-focusable so the nested list cannot take focus inside the outer list.
                recyclerView?.setFocusable(false)
                if (item.bean.type_arg.line_btn > 0) {
                    recyclerView?.layoutManager = GridLayoutManager(mBaseActivity(), item.bean.type_arg.line_btn)
                    val btnGroupAdapter = BtnGroupAdapter(item.bean.type_arg.control)
                    recyclerView?.setAdapter(btnGroupAdapter)
                    // A new adapter is built on every bind over this row's control list.
                    btnGroupAdapter.notifyDataSetChanged()


                    // Taps report the tapped button's position within this row's control list
                    // under the btn_group label.
                    btnGroupAdapter.setOnItemClickListener { adapter, view, position ->
                        CommonClickHelper.commonClickListener(mBaseActivity(), "btn_group", position, item.bean)
                    }


                }


            } else if (itemViewType == AllFragmentMultipleItem.TYPE_THREE) {

                // The grid views are kept in fields because setGridViewPager and setGridOvalLayout
                // work on them, not on the holder.
                gridViewPager = helper.getView<ViewPager>(R.id.gridViewPager)
                gridDotLayout = helper.getView<LinearLayout>(R.id.gridDotLayout)
                try {
                    if (item.bean.type_arg.line != null) {

                        val pagerParams = LinearLayout.LayoutParams(gridViewPager?.layoutParams)
                        pagerParams.width = GlobalData.getInstance().screenData.screenWidth
                        // Pager height is 75 dp per row of buttons, e.g. a line of 2 gives the
                        // pixel value of 150 dp.
                        pagerParams.height = DensityHelper.dp2px(75) * item.bean.type_arg.line.toInt()
                        gridViewPager?.setLayoutParams(pagerParams)

                        // Dots are shown when the grid has more than one row, regardless of how
                        // many pages the controls fill.
                        if (1 < item.bean.type_arg.line.toInt()) {
                            gridDotLayout?.visibility = View.VISIBLE
                        } else {
                            gridDotLayout?.visibility = View.GONE
                        }
                        // The page size must be set before setGridViewPager, which divides the
                        // control count by it; e.g. 5 buttons a row and 2 rows give pages of 10.
                        gridPageSize = item.bean.type_arg.line_btn * item.bean.type_arg.line.toInt()
                        setGridViewPager(item.bean.type_arg.control, item.bean.type_arg.line_btn, item.bean)
                    }
                } catch (e: Exception) {
                    // A failure while reading line or building the pages is only logged.
                    e.printStackTrace()
                }


            } else if (itemViewType == AllFragmentMultipleItem.TYPE_FOUR) {

                // The vertical LED shows each data_source entry's text through LedAdapter; the
                // marquee is kept in a field so onStart and onStop can flip it.
                val imageView = helper.getView<ImageView>(R.id.imageView)
                GlideHelper.loadImage(mBaseActivity(), imageView, item.bean.type_arg.left_ico)
                xMarqueeView = helper.getView<XMarqueeView>(R.id.xMarqueeView)
                try {
                    val ledAdapter = LedAdapter(item.bean.type_arg.data_source, mBaseActivity())
                    xMarqueeView?.setAdapter(ledAdapter)

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else if (itemViewType == AllFragmentMultipleItem.TYPE_FIVE) {

                // The horizontal LED scrolls the single title; the text view is initialized with
                // the window manager before startScroll, and scrolling restarts on every bind.
                val imageView = helper.getView<ImageView>(R.id.imageView)
                GlideHelper.loadImage(mBaseActivity(), imageView, item.bean.type_arg.left_ico)
                val ledTextView = helper.getView<MyTextView>(R.id.ledTextView)
                ledTextView?.setText(item.bean.type_arg.title)
                // requireNonNull fails fast if no activity is returned, before init is reached.
                ledTextView?.init(Objects.requireNonNull(mBaseActivity())!!.windowManager)
                ledTextView?.startScroll()


            } else if (itemViewType == AllFragmentMultipleItem.TYPE_SIX) {

                // Unlike the top banner, this banner is a local, so the lifecycle callbacks never
                // pause it and its page changes do not recolor the header.
                val centerBannerView = helper.getView<Banner>(R.id.centerBannerView)
                val bannerParams = LinearLayout.LayoutParams(centerBannerView?.getLayoutParams())
                bannerParams.width = GlobalData.getInstance().screenData.screenWidth
                bannerParams.height = GlobalData.getInstance().screenData.screenWidth * 17 / 50
                centerBannerView?.setLayoutParams(bannerParams)

                centerBannerDataList.clear()
                centerBannerDataList.addAll(item.bean.type_arg.control)
                val list = ArrayList<String>()
                if (centerBannerDataList.isNotEmpty()) {
                    for (bean in centerBannerDataList) {
                        list.add(bean.type_arg.ico)
                    }
                }
                if (list.size > 0) {
                    // Loader, style, images and indicator are all configured before start is
                    // called.
                    centerBannerView?.setImageLoader(GlideImageLoader())
                    centerBannerView?.setBannerStyle(BannerConfig.CIRCLE_INDICATOR)//设置Banner样式
                    centerBannerView?.setImages(list)
                    centerBannerView?.setIndicatorGravity(BannerConfig.CENTER)
                    // Taps are reported under the top_banner label with the page position.
                    centerBannerView?.setOnBannerListener { position ->
                        CommonClickHelper.commonClickListener(mBaseActivity(), "top_banner", position, item.bean)
                    }
                    centerBannerView?.start()
                }

            } else if (itemViewType == AllFragmentMultipleItem.TYPE_SEVEN) {
                // Single image block. Row height is 3/10 of the screen width, e.g. 1080 gives 324,
                // and control[0] must exist.
                val rootLayout = helper.getView<LinearLayout>(R.id.rootLayout)
                val rowParams = LinearLayout.LayoutParams(rootLayout?.layoutParams)
                rowParams.width = GlobalData.getInstance().screenData.screenWidth
                rowParams.height = GlobalData.getInstance().screenData.screenWidth * 3 / 10
                rootLayout?.setLayoutParams(rowParams)

                val imageView = helper.getView<ImageView>(R.id.imageView)
                GlideHelper.loadImage(mBaseActivity(), imageView, item.bean.type_arg.control[0].type_arg.ico)
                // Each image tap passes its control's own type as the label and the image's index
                // as the position.
                imageView?.setOnClickListener { v ->
                    CommonClickHelper.commonClickListener(mBaseActivity(), item.bean.type_arg.control[0].type, 0, item.bean)
                }
            } else if (itemViewType == AllFragmentMultipleItem.TYPE_EIGHT) {

                // Two images at the same 3/10 height; this reads control[0] and control[1], so it
                // needs at least two controls.
                val rootLayout = helper.getView<LinearLayout>(R.id.rootLayout)
                val rowParams = LinearLayout.LayoutParams(rootLayout?.layoutParams)
                rowParams.width = GlobalData.getInstance().screenData.screenWidth
                rowParams.height = GlobalData.getInstance().screenData.screenWidth * 3 / 10
                rootLayout?.setLayoutParams(rowParams)

                val imageViewOne = helper.getView<ImageView>(R.id.imageViewOne)
                GlideHelper.loadImage(mBaseActivity(), imageViewOne, item.bean.type_arg.control[0].type_arg.ico)
                imageViewOne?.setOnClickListener { v ->
                    CommonClickHelper.commonClickListener(mBaseActivity(), item.bean.type_arg.control[0].type, 0, item.bean)
                }
                val imageViewTwo = helper.getView<ImageView>(R.id.imageViewTwo)
                GlideHelper.loadImage(mBaseActivity(), imageViewTwo, item.bean.type_arg.control[1].type_arg.ico)
                imageViewTwo?.setOnClickListener { v ->
                    CommonClickHelper.commonClickListener(mBaseActivity(), item.bean.type_arg.control[1].type, 1, item.bean)
                }

            } else if (itemViewType == AllFragmentMultipleItem.TYPE_NINE) {

                // Three images in a taller row, 3/5 of the screen width, e.g. 1080 gives 648;
                // needs at least three controls.
                val rootLayout = helper.getView<LinearLayout>(R.id.rootLayout)
                val rowParams = LinearLayout.LayoutParams(rootLayout?.layoutParams)
                rowParams.width = GlobalData.getInstance().screenData.screenWidth
                rowParams.height = GlobalData.getInstance().screenData.screenWidth * 3 / 5
                rootLayout?.setLayoutParams(rowParams)

                val imageViewOne = helper.getView<ImageView>(R.id.imageViewOne)
                GlideHelper.loadImage(mBaseActivity(), imageViewOne, item.bean.type_arg.control[0].type_arg.ico)
                imageViewOne?.setOnClickListener { v ->
                    CommonClickHelper.commonClickListener(mBaseActivity(), item.bean.type_arg.control[0].type, 0, item.bean)
                }
                val imageViewTwo = helper.getView<ImageView>(R.id.imageViewTwo)
                GlideHelper.loadImage(mBaseActivity(), imageViewTwo, item.bean.type_arg.control[1].type_arg.ico)
                imageViewTwo?.setOnClickListener { v ->
                    CommonClickHelper.commonClickListener(mBaseActivity(), item.bean.type_arg.control[1].type, 1, item.bean)
                }
                val imageViewThree = helper.getView<ImageView>(R.id.imageViewThree)
                GlideHelper.loadImage(mBaseActivity(), imageViewThree, item.bean.type_arg.control[2].type_arg.ico)
                imageViewThree?.setOnClickListener { v ->
                    CommonClickHelper.commonClickListener(mBaseActivity(), item.bean.type_arg.control[2].type, 2, item.bean)
                }

            } else if (itemViewType == AllFragmentMultipleItem.TYPE_TEN) {

                // Four images at 3/5 height; needs at least four controls.
                val rootLayout = helper.getView<LinearLayout>(R.id.rootLayout)
                val rowParams = LinearLayout.LayoutParams(rootLayout?.layoutParams)
                rowParams.width = GlobalData.getInstance().screenData.screenWidth
                rowParams.height = GlobalData.getInstance().screenData.screenWidth * 3 / 5
                rootLayout?.setLayoutParams(rowParams)

                val imageViewOne = helper.getView<ImageView>(R.id.imageViewOne)
                GlideHelper.loadImage(mBaseActivity(), imageViewOne, item.bean.type_arg.control[0].type_arg.ico)
                imageViewOne?.setOnClickListener { v ->
                    CommonClickHelper.commonClickListener(mBaseActivity(), item.bean.type_arg.control[0].type, 0, item.bean)
                }
                val imageViewTwo = helper.getView<ImageView>(R.id.imageViewTwo)
                GlideHelper.loadImage(mBaseActivity(), imageViewTwo, item.bean.type_arg.control[1].type_arg.ico)
                imageViewTwo?.setOnClickListener { v ->
                    CommonClickHelper.commonClickListener(mBaseActivity(), item.bean.type_arg.control[1].type, 1, item.bean)
                }
                val imageViewThree = helper.getView<ImageView>(R.id.imageViewThree)
                GlideHelper.loadImage(mBaseActivity(), imageViewThree, item.bean.type_arg.control[2].type_arg.ico)
                imageViewThree?.setOnClickListener { v ->
                    CommonClickHelper.commonClickListener(mBaseActivity(), item.bean.type_arg.control[2].type, 2, item.bean)
                }
                val imageViewFour = helper.getView<ImageView>(R.id.imageViewFour)
                GlideHelper.loadImage(mBaseActivity(), imageViewFour, item.bean.type_arg.control[3].type_arg.ico)
                imageViewFour?.setOnClickListener { v ->
                    CommonClickHelper.commonClickListener(mBaseActivity(), item.bean.type_arg.control[3].type, 3, item.bean)
                }

            } else if (itemViewType == AllFragmentMultipleItem.TYPE_ELEVEN) {

                // Three images at 3/10 height; needs at least three controls.
                val rootLayout = helper.getView<LinearLayout>(R.id.rootLayout)
                val rowParams = LinearLayout.LayoutParams(rootLayout?.layoutParams)
                rowParams.width = GlobalData.getInstance().screenData.screenWidth
                rowParams.height = GlobalData.getInstance().screenData.screenWidth * 3 / 10
                rootLayout?.setLayoutParams(rowParams)

                val imageViewOne = helper.getView<ImageView>(R.id.imageViewOne)
                GlideHelper.loadImage(mBaseActivity(), imageViewOne, item.bean.type_arg.control[0].type_arg.ico)
                imageViewOne?.setOnClickListener { v ->
                    CommonClickHelper.commonClickListener(mBaseActivity(), item.bean.type_arg.control[0].type, 0, item.bean)
                }
                val imageViewTwo = helper.getView<ImageView>(R.id.imageViewTwo)
                GlideHelper.loadImage(mBaseActivity(), imageViewTwo, item.bean.type_arg.control[1].type_arg.ico)
                imageViewTwo?.setOnClickListener { v ->
                    CommonClickHelper.commonClickListener(mBaseActivity(), item.bean.type_arg.control[1].type, 1, item.bean)
                }
                val imageViewThree = helper.getView<ImageView>(R.id.imageViewThree)
                GlideHelper.loadImage(mBaseActivity(), imageViewThree, item.bean.type_arg.control[2].type_arg.ico)
                imageViewThree?.setOnClickListener { v ->
                    CommonClickHelper.commonClickListener(mBaseActivity(), item.bean.type_arg.control[2].type, 2, item.bean)
                }

            } else if (itemViewType == AllFragmentMultipleItem.TYPE_TWELVE) {

                // Three required images at 3/10 height, plus an optional fourth.
                val rootLayout = helper.getView<LinearLayout>(R.id.rootLayout)
                val rowParams = LinearLayout.LayoutParams(rootLayout?.layoutParams)
                rowParams.width = GlobalData.getInstance().screenData.screenWidth
                rowParams.height = GlobalData.getInstance().screenData.screenWidth * 3 / 10
                rootLayout?.setLayoutParams(rowParams)

                val imageViewOne = helper.getView<ImageView>(R.id.imageViewOne)
                GlideHelper.loadImage(mBaseActivity(), imageViewOne, item.bean.type_arg.control[0].type_arg.ico)
                imageViewOne?.setOnClickListener { v ->
                    CommonClickHelper.commonClickListener(mBaseActivity(), item.bean.type_arg.control[0].type, 0, item.bean)
                }
                val imageViewTwo = helper.getView<ImageView>(R.id.imageViewTwo)
                GlideHelper.loadImage(mBaseActivity(), imageViewTwo, item.bean.type_arg.control[1].type_arg.ico)
                imageViewTwo?.setOnClickListener { v ->
                    CommonClickHelper.commonClickListener(mBaseActivity(), item.bean.type_arg.control[1].type, 1, item.bean)
                }
                val imageViewThree = helper.getView<ImageView>(R.id.imageViewThree)
                GlideHelper.loadImage(mBaseActivity(), imageViewThree, item.bean.type_arg.control[2].type_arg.ico)
                imageViewThree?.setOnClickListener { v ->
                    CommonClickHelper.commonClickListener(mBaseActivity(), item.bean.type_arg.control[2].type, 2, item.bean)
                }
                val imageViewFour = helper.getView<ImageView>(R.id.imageViewFour)
                // The fourth image is bound only when a fourth control exists; otherwise its view
                // keeps its previous content and click listener.
                if (item.bean.type_arg.control.size >= 4) {
                    GlideHelper.loadImage(mBaseActivity(), imageViewFour, item.bean.type_arg.control[3].type_arg.ico)
                    imageViewFour?.setOnClickListener { v ->
                        CommonClickHelper.commonClickListener(mBaseActivity(), item.bean.type_arg.control[3].type, 3, item.bean)
                    }
                }

            } else if (itemViewType == AllFragmentMultipleItem.TYPE_THIRTEEN) {
                // Five images at 3/10 height; needs at least five controls.
                val rootLayout = helper.getView<LinearLayout>(R.id.rootLayout)
                val rowParams = LinearLayout.LayoutParams(rootLayout?.layoutParams)
                rowParams.width = GlobalData.getInstance().screenData.screenWidth
                rowParams.height = GlobalData.getInstance().screenData.screenWidth * 3 / 10
                rootLayout?.setLayoutParams(rowParams)

                val imageViewOne = helper.getView<ImageView>(R.id.imageViewOne)
                GlideHelper.loadImage(mBaseActivity(), imageViewOne, item.bean.type_arg.control[0].type_arg.ico)
                imageViewOne?.setOnClickListener { v ->
                    CommonClickHelper.commonClickListener(mBaseActivity(), item.bean.type_arg.control[0].type, 0, item.bean)
                }
                val imageViewTwo = helper.getView<ImageView>(R.id.imageViewTwo)
                GlideHelper.loadImage(mBaseActivity(), imageViewTwo, item.bean.type_arg.control[1].type_arg.ico)
                imageViewTwo?.setOnClickListener { v ->
                    CommonClickHelper.commonClickListener(mBaseActivity(), item.bean.type_arg.control[1].type, 1, item.bean)
                }
                val imageViewThree = helper.getView<ImageView>(R.id.imageViewThree)
                GlideHelper.loadImage(mBaseActivity(), imageViewThree, item.bean.type_arg.control[2].type_arg.ico)
                imageViewThree?.setOnClickListener { v ->
                    CommonClickHelper.commonClickListener(mBaseActivity(), item.bean.type_arg.control[2].type, 2, item.bean)
                }
                val imageViewFour = helper.getView<ImageView>(R.id.imageViewFour)
                GlideHelper.loadImage(mBaseActivity(), imageViewFour, item.bean.type_arg.control[3].type_arg.ico)
                imageViewFour?.setOnClickListener { v ->
                    CommonClickHelper.commonClickListener(mBaseActivity(), item.bean.type_arg.control[3].type, 3, item.bean)
                }
                val imageViewFive = helper.getView<ImageView>(R.id.imageViewFive)
                GlideHelper.loadImage(mBaseActivity(), imageViewFive, item.bean.type_arg.control[4].type_arg.ico)
                imageViewFive?.setOnClickListener { v ->
                    CommonClickHelper.commonClickListener(mBaseActivity(), item.bean.type_arg.control[4].type, 4, item.bean)
                }

            } else if (itemViewType == AllFragmentMultipleItem.TYPE_NINETEEN) {

                // Four images at 3/5 height; needs at least four controls.
                val rootLayout = helper.getView<LinearLayout>(R.id.rootLayout)
                val rowParams = LinearLayout.LayoutParams(rootLayout?.layoutParams)
                rowParams.width = GlobalData.getInstance().screenData.screenWidth
                rowParams.height = GlobalData.getInstance().screenData.screenWidth * 3 / 5
                rootLayout?.setLayoutParams(rowParams)

                val imageViewOne = helper.getView<ImageView>(R.id.imageViewOne)
                GlideHelper.loadImage(mBaseActivity(), imageViewOne, item.bean.type_arg.control[0].type_arg.ico)
                imageViewOne?.setOnClickListener { v ->
                    CommonClickHelper.commonClickListener(mBaseActivity(), item.bean.type_arg.control[0].type, 0, item.bean)
                }
                val imageViewTwo = helper.getView<ImageView>(R.id.imageViewTwo)
                GlideHelper.loadImage(mBaseActivity(), imageViewTwo, item.bean.type_arg.control[1].type_arg.ico)
                imageViewTwo?.setOnClickListener { v ->
                    CommonClickHelper.commonClickListener(mBaseActivity(), item.bean.type_arg.control[1].type, 1, item.bean)
                }
                val imageViewThree = helper.getView<ImageView>(R.id.imageViewThree)
                GlideHelper.loadImage(mBaseActivity(), imageViewThree, item.bean.type_arg.control[2].type_arg.ico)
                imageViewThree?.setOnClickListener { v ->
                    CommonClickHelper.commonClickListener(mBaseActivity(), item.bean.type_arg.control[2].type, 2, item.bean)
                }
                val imageViewFour = helper.getView<ImageView>(R.id.imageViewFour)
                GlideHelper.loadImage(mBaseActivity(), imageViewFour, item.bean.type_arg.control[3].type_arg.ico)
                imageViewFour?.setOnClickListener { v ->
                    CommonClickHelper.commonClickListener(mBaseActivity(), item.bean.type_arg.control[3].type, 3, item.bean)
                }

            } else if (itemViewType == AllFragmentMultipleItem.TYPE_FOURTEEN) {

                // Video section: a header icon and tip text, a more area shown only when show_more
                // is exactly 1, and a horizontal list of the controls.
                val imageView = helper.getView<ImageView>(R.id.imageView)
                GlideHelper.loadImage(mBaseActivity(), imageView, item.bean.type_arg.left_ico)
                val tipsText = helper.getView<TextView>(R.id.tipsText)
                tipsText?.setText(item.bean.type_arg.center_tips)
                val rightLayout = helper.getView<LinearLayout>(R.id.rightLayout)
                if (1 == item.bean.type_arg.show_more) {
                    rightLayout?.setVisibility(View.VISIBLE)
                    rightLayout.setOnClickListener {
                    }
                } else {
                    rightLayout?.setVisibility(View.GONE)
                }

                val recyclerView = helper.getView<RecyclerView>(R.id.recyclerView)
                recyclerView?.setFocusable(false)
                //设置布局
                recyclerView?.layoutManager = LinearLayoutManager(mBaseActivity(), LinearLayoutManager.HORIZONTAL, false)
                val tikTokVideoAdapter = TikTokVideoAdapter(item.bean.type_arg.control)
                recyclerView?.setAdapter(tikTokVideoAdapter)
                tikTokVideoAdapter.notifyDataSetChanged()

                // Taps report the video's position under the tiktok_video label.
                tikTokVideoAdapter.setOnItemClickListener { adapter, view, position ->
                    CommonClickHelper.commonClickListener(mBaseActivity(), "tiktok_video", position, item.bean)
                }

            } else if (itemViewType == AllFragmentMultipleItem.TYPE_FIFTEEN) {

                // Timed section. The countdown starts from the time left until the next local
                // midnight and restarts on each bind.
                val imageView = helper.getView<ImageView>(R.id.imageView)
                GlideHelper.loadImage(mBaseActivity(), imageView, item.bean.type_arg.left_ico)
                val countdownView = helper.getView<CountdownView>(R.id.countdownView)
                countdownView?.start(getCountDownNum())

                val rightLayout = helper.getView<LinearLayout>(R.id.rightLayout)
                rightLayout.setOnClickListener {
                }

                val recyclerView = helper.getView<RecyclerView>(R.id.recyclerView)
                recyclerView?.setFocusable(false)
                //设置布局
                recyclerView?.layoutManager = LinearLayoutManager(mBaseActivity(), LinearLayoutManager.HORIZONTAL, false)
                val limitItemAdapter = LimitItemAdapter(item.bean.type_arg.control)
                recyclerView?.setAdapter(limitItemAdapter)
                limitItemAdapter.notifyDataSetChanged()

                // Taps report the item's position under the limit_items label.
                limitItemAdapter.setOnItemClickListener { adapter, view, position ->
                    CommonClickHelper.commonClickListener(mBaseActivity(), "limit_items", position, item.bean)
                }

            } else if (itemViewType == AllFragmentMultipleItem.TYPE_SIXTEEN) {

                // ico_location picks which of three image slots shows the icon. "center" and
                // "left" also show the right-hand area, while any other value, null included, uses
                // the right slot and hides that area.
                val rightLayout = helper.getView<LinearLayout>(R.id.rightLayout)

                val leftImageView = helper.getView<ImageView>(R.id.leftImageView)
                val centerImageView = helper.getView<ImageView>(R.id.centerImageView)
                val rightImageView = helper.getView<ImageView>(R.id.rightImageView)
                when (item.bean.type_arg.ico_location) {
                    "center" -> {
                        leftImageView?.setVisibility(View.GONE)
                        centerImageView?.setVisibility(View.VISIBLE)
                        rightImageView?.setVisibility(View.GONE)
                        GlideHelper.loadImage(mBaseActivity(), centerImageView, item.bean.type_arg.ico)
                        rightLayout?.setVisibility(View.VISIBLE)
                    }
                    "left" -> {
                        leftImageView?.setVisibility(View.VISIBLE)
                        centerImageView?.setVisibility(View.GONE)
                        rightImageView?.setVisibility(View.GONE)
                        GlideHelper.loadImage(mBaseActivity(), leftImageView, item.bean.type_arg.ico)
                        rightLayout?.setVisibility(View.VISIBLE)
                    }
                    else -> {
                        leftImageView?.setVisibility(View.GONE)
                        centerImageView?.setVisibility(View.GONE)
                        rightImageView?.setVisibility(View.VISIBLE)
                        GlideHelper.loadImage(mBaseActivity(), rightImageView, item.bean.type_arg.ico)
                        rightLayout?.setVisibility(View.GONE)
                    }
                }
                rightLayout?.setOnClickListener {

                }

                // Recommended items scroll horizontally, and taps report under the recommend_item
                // label.
                val recyclerView = helper.getView<RecyclerView>(R.id.recyclerView)
                recyclerView?.setFocusable(false)
                //设置布局
                recyclerView?.layoutManager = LinearLayoutManager(mBaseActivity(), LinearLayoutManager.HORIZONTAL, false)
                val recommendItemAdapter = RecommendItemAdapter(item.bean.type_arg.control)
                recyclerView?.setAdapter(recommendItemAdapter)
                recommendItemAdapter.notifyDataSetChanged()

                recommendItemAdapter.setOnItemClickListener { adapter, view, position ->
                    CommonClickHelper.commonClickListener(mBaseActivity(), "recommend_item", position, item.bean)
                }

            } else if (itemViewType == AllFragmentMultipleItem.TYPE_SEVENTEEN) {
                // Products in a one-column grid, which gives a vertical list inside the row; taps
                // are labeled commodity_grid.
                val recyclerView = helper.getView<RecyclerView>(R.id.recyclerView)
                recyclerView?.setFocusable(false)
                recyclerView?.layoutManager = GridLayoutManager(mBaseActivity(), 1)
                val adapter = TaoCommodityHorizontalAdapter(item.bean.type_arg.control)
                recyclerView?.setAdapter(adapter)
                adapter.notifyDataSetChanged()

                adapter.setOnItemClickListener { adapter, view, position ->
                    CommonClickHelper.commonClickListener(mBaseActivity(), "commodity_grid", position, item.bean)
                }

            } else if (itemViewType == AllFragmentMultipleItem.TYPE_EIGHTEEN) {
                // Two-column product grid built from the control entries.
                val recyclerView = helper.getView<RecyclerView>(R.id.recyclerView)
                recyclerView?.setFocusable(false)
                recyclerView?.layoutManager = GridLayoutManager(mBaseActivity(), 2)
                val adapter = TaoCommodityGridAdapter(item.bean.type_arg.control)
                recyclerView?.setAdapter(adapter)
                adapter.notifyDataSetChanged()

                adapter.setOnItemClickListener { adapter, view, position ->
                    CommonClickHelper.commonClickListener(mBaseActivity(), "commodity_grid", position, item.bean)
                }

            } else if (itemViewType == AllFragmentMultipleItem.TYPE_TWENTY) {
                // Same two-column grid, but fed from item.list instead of type_arg.control; taps
                // still pass item.bean to the click helper.
                val recyclerView = helper.getView<RecyclerView>(R.id.recyclerView)
                recyclerView?.setFocusable(false)
                recyclerView?.layoutManager = GridLayoutManager(mBaseActivity(), 2)
                val adapter = TelroZoCommodityGridAdapter(item.list)
                recyclerView?.setAdapter(adapter)
                adapter.notifyDataSetChanged()

                adapter.setOnItemClickListener { adapter, view, position ->
                    CommonClickHelper.commonClickListener(mBaseActivity(), "commodity_grid", position, item.bean)
                }

            }

        }
    }


    /**
     * Configures the top banner with images and click and page listeners, starts it, then applies
     * the first slide's color. The dataList parameter shadows the field of the same name and is
     * the banner's control list; its order matches imageList, so page position N picks control N's
     * top_bgcolor. The first color is applied only when it has exactly 7 characters, e.g.
     * "#FF5500", while page changes accept any non-empty string.
     */
    private fun setTopBannerData(imageList: List<String>, dataList: ArrayList<ControlBean>, bean: LayoutBean) {
        topBannerView?.setImageLoader(GlideImageLoader())
        //设置Banner样式
        topBannerView?.setBannerStyle(BannerConfig.CIRCLE_INDICATOR)
        topBannerView?.setImages(imageList)
        topBannerView?.setIndicatorGravity(BannerConfig.CENTER)
        topBannerView?.setOnBannerListener(object : OnBannerListener {
            override fun OnBannerClick(position: Int) {
                CommonClickHelper.commonClickListener(mBaseActivity(), "top_banner", position, bean)
            }
        })

        topBannerView?.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                // An empty color leaves the current header color in place; a malformed one is
                // caught inside setTopColor.
                val color: String = dataList[position].type_arg.top_bgcolor
                if (!TextUtils.isEmpty(color)) {
                    setTopColor(color)
                }
            }

        })
        // start comes after every setting, so the banner begins with its images and listeners in
        // place.
        topBannerView?.start()

        // Colors the header for the first slide right away instead of waiting for a page change.
        var color = dataList[0].type_arg.top_bgcolor
        if (!TextUtils.isEmpty(color) && 7 == color.length) {
            setTopColor(color)
        }
    }

    /**
     * Paints the status bar, or hands the color to MainsActivity, and then paints the header and
     * the banner background. Each step has its own try, so a failure in the first step, such as
     * the MainsActivity call failing, still lets the header and background be painted. A string
     * that fails to parse fails all three steps, and each failure is only logged.
     */
    private fun setTopColor(color: String) {
        try {
            // With the back button shown, this screen tints its own status bar; otherwise the
            // color goes to MainsActivity.mainsActivity.
            if ("show" == getShowBack) {
                // Color.parseColor accepts forms such as "#RRGGBB"; other strings throw and are
                // caught below.
                StatusBarUtil.setColor(this, Color.parseColor(color), 0)
            } else {
                MainsActivity.mainsActivity.setTopColor(color)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }


        try {
            val topLayout = findViewById<View>(com.ntsshop.taobaoke.R.id.topLayout)
            topLayout?.setBackgroundColor(Color.parseColor(color))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            topBannerBg?.setBackgroundColor(Color.parseColor(color))
        } catch (e: Exception) {
            e.printStackTrace()
        }


    }


    /**
     * Static nested adapter for the vertical marquee. It inflates one text item view per entry and
     * writes the entry's string into it; it cannot see the activity's fields, so it is handed a
     * Context instead.
     */
    class LedAdapter(data: List<DataSourceBean>?, private val mBaseActivity: Context) : XMarqueeViewAdapter<DataSourceBean>(data) {


        @SuppressLint("InflateParams")
        override fun onCreateView(parent: XMarqueeView): View {
            // Inflated without a parent, which is why the lint check is suppressed.
            return LayoutInflater.from(parent.context).inflate(R.layout.item_led, null)
        }

        override fun onBindView(parent: View, view: View, position: Int) {
            val ledText = view.findViewById<TextView>(R.id.ledText)
            // An entry that is null at this position throws through the !! operator.
            ledText.setText(mDatas[position]!!.string)
            view.setOnClickListener { }
        }


    }


    /**
     * Public so other code can resume the top banner; it does nothing until a top banner row has
     * been bound.
     */
    fun startAutoPlay() {
        topBannerView?.startAutoPlay()
    }

    /**
     * Public counterpart that pauses the top banner, with the same null guard.
     */
    fun stopAutoPlay() {
        topBannerView?.stopAutoPlay()
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_diy
    }

    /**
     * Milliseconds from now until the next local midnight. The calendar moves one day ahead and is
     * cut to 00:00:00.000, then the current time is subtracted; e.g. at 21:30 it returns 2.5
     * hours, or 9,000,000 ms.
     */
    private fun getCountDownNum(): Long {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DAY_OF_YEAR, 1)
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        return calendar.timeInMillis - System.currentTimeMillis()
    }


    /**
     * Splits the controls into pages of gridPageSize, builds one GridView with lineNumber columns
     * per page, gives the pager those pages, then rebuilds the dots. Each page's adapter receives
     * the whole list together with its page index and page size. An empty list gives zero pages
     * and no dots.
     */
    private fun setGridViewPager(list: MutableList<ControlBean>, lineNumber: Int, bean: LayoutBean) {
        //初始化菜单容器列表
        gridLayoutInflater = LayoutInflater.from(mBaseActivity())
        // Rounds up so that a partial last page still gets a page: 13 controls at 10 per page give
        // ceil(1.3) = 2.
        gridPageCount = Math.ceil(list.size * 1.0 / gridPageSize.toDouble()).toInt()
        gridPagerList = ArrayList<View>()


        for (i in 0 until gridPageCount) {
            // Inflated with the pager as parent for layout params but not attached;
            // ViewPagerAdapter holds the views.
            val gridView = gridLayoutInflater!!.inflate(R.layout.item_all_btn_group_slide_grid_view, gridViewPager, false) as GridView
            gridView.numColumns = lineNumber
            //每页显示的数据
            val adapter = AllBtnGroupGridViewAdapter(mBaseActivity(), list, i, gridPageSize)
            gridView.setAdapter(adapter)

            gridPagerList?.add(gridView)

            gridView.setOnItemClickListener(object : AdapterView.OnItemClickListener {
                override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    // This relies on gridCurIndex tracking the visible page, which the listener in
                    // setGridOvalLayout keeps current; e.g. the third button on the second page,
                    // at 10 per page, becomes 2 + 1 * 10 = 12.
                    var pos = position + gridCurIndex * gridPageSize // 根据当前位置，取得点击项的位置
                    CommonClickHelper.commonClickListener(mBaseActivity(), "btn_group", pos, bean)
                }
            })


        }
        // Dots are rebuilt after the adapter is set, so their count matches gridPageCount and the
        // selection starts at page 0.
        gridViewPager?.setAdapter(ViewPagerAdapter(gridPagerList))
        setGridOvalLayout()
    }

    /**
     * Rebuilds one dot per page, marks the first one selected and resets gridCurIndex to 0, then
     * follows page changes by clearing the dot at the old index and selecting the new one. It uses
     * gridLayoutInflater and gridPageCount, so it must run after setGridViewPager has set them.
     * With zero pages, no dot is added and the first-dot lookup finds no child and does nothing.
     */
    @SuppressLint("InflateParams")
    private fun setGridOvalLayout() {
        // Dots from an earlier bind are removed first; otherwise a rebind would add a second set.
        gridDotLayout?.removeAllViews()
        gridCurIndex = 0
        for (i in 0 until gridPageCount) {
            gridDotLayout!!.addView(gridLayoutInflater?.inflate(R.layout.layout_grid_dot, null))
        }
        val ovalLayout = gridDotLayout?.getChildAt(0)
        val imageView = ovalLayout?.findViewById<View>(R.id.dotView)
        imageView?.setBackgroundResource(R.drawable.dot_selected)

        //ViewPager页面改变监听
        gridViewPager?.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                //取消前一个引导小圆点图标
                val previousOvalLayout = gridDotLayout?.getChildAt(gridCurIndex)
                val previousDotView = previousOvalLayout?.findViewById<View>(R.id.dotView)
                previousDotView?.setBackgroundResource(R.drawable.dot_normal)

                //图标下标设为选中状态
                val selectedOvalLayout = gridDotLayout?.getChildAt(position)
                val selectedDotView = selectedOvalLayout?.findViewById<View>(R.id.dotView)
                selectedDotView?.setBackgroundResource(R.drawable.dot_selected)
                //将当前位置设置为第position项
                gridCurIndex = position
            }

            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        })
    }

}
