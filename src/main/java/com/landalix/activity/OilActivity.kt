/*
 * Shows a list of discounted gas stations with an ad banner on top, a fuel-grade picker and a sort
 * picker, and fetches everything over HttpHelper POST requests. initData first asks the server for
 * the default fuel grade and the grade groups, and only when that arrives does it start the paged
 * station list through refreshLayout. Both bottom dialogs write their choice into shared fields
 * (getOilNo, getCurrentSort) and then call autoRefresh, so every new list request reads those
 * fields together with pageIndex. dataList is the one list shared by the adapter, the click
 * handlers and each page reply, which appends to it.
 */
package com.landalix.activity

import android.content.Context
import android.content.Intent
import android.support.v4.view.ViewPager
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.base.BaseActivity
import com.base.bean.LayoutBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.http.HttpHelper
import com.http.HttpResult
import com.http.IBaseModel
import com.http.INetListenner
import com.jiameng.data.GlobalData
import com.jiameng.lib.custom.CustomDialog
import com.ntsshop.taobaoke.R
import com.landalix.adapter.OilItemAdapter
import com.landalix.bean.GasListBean
import com.landalix.bean.GasOilBean
import com.landalix.bean.OilListItemBean
import com.landalix.bean.OilOnListBean
import com.utils.ColorHelper
import com.utils.CommonClickHelper
import com.utils.GaoDeMapUtil
import com.utils.GlideImageLoader
import com.utils.MapHelper
import com.utils.ToastHelper
import com.youth.banner.BannerConfig
import kotlinx.android.synthetic.main.activity_oil.*

class OilActivity : BaseActivity() {
    
    companion object {
        /**
         * Set in initView, so reading it before the first initView throws
         * UninitializedPropertyAccessException; it holds the most recently created instance.
         */
        lateinit var mActivity: OilActivity
    }
    
    private var mAdapter: OilItemAdapter?=null
    private var distancePromptDialog: CustomDialog? = null        //距离提示弹窗
    private var sortDialog: CustomDialog? = null
    // Only the exact value "show" keeps the back button visible; initData replaces this default
    // only when the "showBack" extra is non-empty.
    private var getShowBack: String = "show"
    private var getTitle: String = "优惠加油"

    override fun initView() {
        mActivity = this
        rightText?.visibility = View.VISIBLE                //显示加油订单
        //广告图
        val bannerLayoutParams = LinearLayout.LayoutParams(bannerView?.layoutParams)        //加载默认参数
        bannerLayoutParams.width = GlobalData.getInstance().screenData.screenWidth                       //设置图片宽度
        // Height is a fixed 17:50 ratio of the screen width using integer math, e.g. a 1080 px
        // wide screen gives 1080 * 17 / 50 = 367 px.
        bannerLayoutParams.height = GlobalData.getInstance().screenData.screenWidth * 17 / 50             //按照比例来设置高度
        bannerView?.layoutParams = bannerLayoutParams                             //设置布局参数

        // One column makes the grid behave as a vertical list of stations.
        recyclerView?.layoutManager = GridLayoutManager(mBaseActivity(), 1)     //设置RecyclerView布局
    }

    override fun setListener() {
        //返回按钮
        backLayout?.setOnClickListener {
            finish()            //结束当前页面
        }
        //加油订单
        rightLayout?.setOnClickListener {
            startActivity(Intent(mBaseActivity(), OilOrderActivity::class.java))
        }
        //加油类型
        typeLayout?.setOnClickListener {
            // The header is tinted with the accent colour while the dialog is open; the grade
            // click in TypeItemAdapter turns it back to black.
            setTypeLayoutCheckedState()                                  //加油选择按钮，待选择状态
            typeDialog(mBaseActivity())                                 //加油类型
        }
        sortLayout?.setOnClickListener {
            setSortLayoutCheckedState()
            sortDialog(mBaseActivity())                                //加油排序
        }
    }

    override fun initData() {
        //设置首页默认是否显示返回按钮
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))){
            // Any other non-empty value, such as "hide", falls into the else branch below and
            // hides the back button.
            getShowBack = intent.getStringExtra("showBack")
        }
        //根据参数显示或隐藏返回按钮
        if ("show" == getShowBack){
            backLayout?.visibility = View.VISIBLE
        }else{
            backLayout?.visibility = View.GONE
        }
        //设置首页默认显示名字
        if (!TextUtils.isEmpty(intent.getStringExtra("title"))){
            getTitle = intent.getStringExtra("title")
        }
        centerText?.text = getTitle          //设置标题
        rightText?.text = "加油订单"
        initAdapter()
        initRefresh()
        requestBanner()
        // The station list is not requested here directly: requestGasOil sets getOilNo first and
        // then calls autoRefresh, so the first page is asked for with the default grade.
        requestGasOil()
    }

    private fun initAdapter(){
        // The adapter holds the same dataList instance that requestGasList appends to, so
        // notifyDataSetChanged is enough to show new pages.
        mAdapter = OilItemAdapter(dataList)
        mAdapter?.setEmptyView(R.layout.layout_oil_empty, recyclerView)          //空视图
        recyclerView?.adapter = mAdapter
        mAdapter?.setOnItemClickListener { adapter, view, position ->
                val detailIntent = Intent(mBaseActivity(), OilStationDetailActivity::class.java)
                // The position indexes dataList directly, which works because the adapter has no
                // header rows and shares that list.
                detailIntent.putExtra("gasId", dataList[position].gas_id)
                startActivity(detailIntent)
        }
        mAdapter?.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
            //导航按钮一
                R.id.navigationLayout -> {
                    // Coordinates and address are passed as the strings the station bean carries;
                    // they are parsed only when a map button is pressed.
                    distancePromptDialog(mBaseActivity(), dataList[position].gas_address_longitude, dataList[position].gas_address_latitude, dataList[position].gas_address)
                }
            }
        }
    }

    // isLoadMore 刷新判断
    private var isLoadMore = true           //是否可加载，true可以，防止重复加载
    // Starts at 1; refresh resets it to 1, load-more increments it, and a failed request
    // decrements it again.
    private var pageIndex = 1               //页数
    private fun initRefresh(){
        //开启加载更多
        refreshLayout?.setEnableLoadMore(true)
        //设置刷新监听
        refreshLayout?.setOnRefreshListener {
            // A pull to refresh (or autoRefresh) empties the list before the request, so page one
            // replaces everything instead of being appended.
            pageIndex = 1
            dataList.clear()
            mAdapter?.notifyDataSetChanged()
            requestGasList(getOilNo, getCurrentSort)               //请求数据
        }

        //加载更多
        refreshLayout?.setOnLoadMoreListener {
            //isLoadMore，可以加载数据时，才会加载
            if (isLoadMore) {
                pageIndex += 1              //累加页数
                // Locks further load-more calls until requestGasList gets a reply, which sets the
                // flag back to true whether the request succeeded or not.
                isLoadMore = false
                requestGasList(getOilNo, getCurrentSort)               //请求数据
            }
        }
    }

    /**
     * 加油类型显示 dialog
     */
    var typeDialog: CustomDialog? = null
    private var typeRecyclerView: RecyclerView? = null
    // A new dialog and adapter are built on each tap, so the grade highlights always reflect the
    // current getOilNo.
    private fun typeDialog(context: Context) {
        typeDialog = CustomDialog(context, R.layout.dialog_type_add_oil)
        typeDialog!!.setGravity(Gravity.BOTTOM)
        typeDialog!!.show()
        //设置 dialog 各个控件的信息
        typeRecyclerView = typeDialog!!.getView(R.id.typeRecyclerView) as RecyclerView
        typeRecyclerView?.layoutManager = GridLayoutManager(mBaseActivity(), 1)
        mTypeAdapter = TypeAdapter(typeDataList)
        typeRecyclerView?.adapter = mTypeAdapter
    }

    /**
     * 加油类型点击事件
     * 点击事件内部类（依赖于 typeDialog）
     */
    private var mTypeAdapter: TypeAdapter?=null
    private var mTypeItemAdapter: TypeItemAdapter?=null
    // Outer level of the grade picker: one row per fuel group, each with its own nested
    // four-column grid of grades.
    inner class TypeAdapter(data: List<OilOnListBean>?) : BaseQuickAdapter<OilOnListBean, BaseViewHolder>(R.layout.item_rv_oil_type_level_one, data) {

        override fun convert(helper: BaseViewHolder,item: OilOnListBean?) {
            helper.setText(R.id.tv, item?.oil_type_name)                //显示油类型:汽油 或 柴油

            //序号
            val rv = helper.getView<RecyclerView>(R.id.rv)              //获取控件类型数组
            // Four grade buttons per row inside each group.
            val layoutManager = GridLayoutManager(mBaseActivity(), 4)               //每行几列
            rv?.layoutManager = layoutManager
            mTypeItemAdapter = TypeItemAdapter(item?.oil_list)
            rv?.adapter = mTypeItemAdapter
        }
    }

    // Inner level of the grade picker: each cell is a grade whose tap selects it, closes the
    // dialog and reloads the station list.
    inner class TypeItemAdapter(data: List<OilListItemBean>?) : BaseQuickAdapter<OilListItemBean, BaseViewHolder>(R.layout.item_rv_oil_type_level_two, data) {

        override fun convert(helper: BaseViewHolder, item: OilListItemBean?) {
            val tv = helper.getView<TextView>(R.id.tv)              //获取控件类型数组
            tv?.text = item?.oil_name               //油号：92# 95# 98#...
            // The grade equal to the current getOilNo is drawn as white text on a filled
            // background; all others get black text on an outlined background.
            if (this@OilActivity.getOilNo == item?.oil_no){
                tv?.setTextColor(ColorHelper.getColor(mBaseActivity(), R.color.white))      //文字颜色
                tv?.setBackgroundResource(R.drawable.bg_item_oil_station_detail)            //文字背景
            }else{
                tv?.setTextColor(ColorHelper.getColor(mBaseActivity(), R.color.black))      //文字颜色
                tv?.setBackgroundResource(R.drawable.bg_item_oil_station_stroke)            //文字背景
            }
            //加油分类三级子item点击事件
            tv?.setOnClickListener {
                typeDialog?.dismiss()               //取消dialog

                this@OilActivity.getOilNo = item?.oil_no.toString()            //重置oil_no
                this@OilActivity.getOilName = item?.oil_name.toString()        //重置oil_name
                typeText?.setText(getOilName)                                  //设置加油类型
                setTypeLayoutNormalState()
                // Reloads from page one with the new grade, since the refresh listener resets
                // pageIndex and clears dataList.
                refreshLayout?.autoRefresh()
                mTypeItemAdapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * 加油中的类型恢复正常状态
     */
    fun setTypeLayoutNormalState() {
        // Restores the grade header to black after a choice is made.
        typeText?.setTextColor(ColorHelper.getColor(mBaseActivity(), R.color.black))
        typeImage?.setColorFilter(ColorHelper.getColor(mBaseActivity(), R.color.black))
    }

    /**
     * 加油中的类型恢复待选状态
     */
    private fun setTypeLayoutCheckedState() {
        // Accent colour marks the grade header as active while its dialog is shown.
        typeText?.setTextColor(ColorHelper.getColor(mBaseActivity(), R.color.main_color))
        typeImage?.setColorFilter(ColorHelper.getColor(mBaseActivity(), R.color.main_color))
    }

    /**
     * 加油中的排序
     */
    private var sortDistance: TextView? = null
    private var sortPrice: TextView? = null
    // Built fresh on each tap; the two options differ only in the sort key they store before
    // refreshing the list.
    private fun sortDialog(context: Context) {
        sortDialog = CustomDialog(context, R.layout.dialog_sort_add_oil)
        sortDialog!!.setGravity(Gravity.BOTTOM)
        sortDialog!!.show()
        //设置 dialog 各个控件的信息
        sortDistance = sortDialog!!.getView(R.id.sortDistance) as TextView
        sortPrice = sortDialog!!.getView(R.id.sortPrice)  as TextView
        // Called before any click so the dialog opens with the current sort option already
        // highlighted.
        refreshSortStatus()
        sortDialog!!.setOnItemClickListener(R.id.sortDistance, View.OnClickListener {       //距离优先
            sortDialog!!.dismiss() //dialog消失
            // "dis" and "price" are the literal values sent as the sort parameter in
            // requestGasList.
            getCurrentSort = "dis"
            refreshSortStatus()
            setSortLayoutNormalState()
            refreshLayout?.autoRefresh()
        })
        sortDialog!!.setOnItemClickListener(R.id.sortPrice, View.OnClickListener {          //价格优先
            sortDialog!!.dismiss() //dialog消失
            getCurrentSort = "price"
            refreshSortStatus()
            setSortLayoutNormalState()
            refreshLayout?.autoRefresh()
        })
    }

    // Updates both the header label and, when the dialog exists, the highlight of its two options;
    // any value other than "dis" is labelled as price first.
    private fun refreshSortStatus(){
        if ("dis" == getCurrentSort){
            sortText?.text = "距离优先"
        }else{
            sortText?.text = "价格优先"
        }
        sortPrice?.setTextColor(if ("price" == getCurrentSort) ColorHelper.getColor(mBaseActivity(), R.color.main_color) else ColorHelper.getColor(mBaseActivity(), R.color.black))
        sortDistance?.setTextColor(if ("dis" == getCurrentSort) ColorHelper.getColor(mBaseActivity(), R.color.main_color) else ColorHelper.getColor(mBaseActivity(), R.color.black))
    }

    /**
     * 加油中的排序
     */
    private fun setSortLayoutCheckedState() {
        sortText?.setTextColor(ColorHelper.getColor(mBaseActivity(), R.color.main_color))
        sortImage?.setColorFilter(ColorHelper.getColor(mBaseActivity(), R.color.main_color))
    }

    /**
     * 加油中的排序
     */
    private fun setSortLayoutNormalState() {
        sortText?.setTextColor(ColorHelper.getColor(mBaseActivity(), R.color.black))
        sortImage?.setColorFilter(ColorHelper.getColor(mBaseActivity(), R.color.black))
    }

    //距离提示
    private fun distancePromptDialog(context: Context, toLng: String, toLat: String, toName: String) {
        // Bottom sheet offering three map apps for navigating to the chosen station, plus a cancel
        // button.
        distancePromptDialog = CustomDialog(context, R.layout.dialog_distance_prompt)
        distancePromptDialog?.setGravity(Gravity.BOTTOM)
        distancePromptDialog?.show()

        //设置 dialog 各个控件的信息
        distancePromptDialog?.setOnItemClickListener(R.id.gaoDeMapBtn, View.OnClickListener {       //高德地图
            distancePromptDialog?.dismiss()
            MapHelper.openGaoDeMap(mBaseActivity(), getString(R.string.app_name), "我的位置", toLat.toDouble(), toLng.toDouble(), toName)
        })
        distancePromptDialog?.setOnItemClickListener(R.id.baiDuMapBtn, View.OnClickListener {          //百度地图
            distancePromptDialog?.dismiss() //dialog消失
            // The coordinates are converted through MapHelper.gaoDeToBaidu before being handed to
            // the Baidu opener, and the two values of the result are passed index 1 first, then
            // index 0.
            val ds = MapHelper.gaoDeToBaidu(toLat.toDouble(), toLng.toDouble())
            MapHelper.openBaiDuMap(mBaseActivity(), "我的位置", ds[1], ds[0], toName)
        })
        distancePromptDialog?.setOnItemClickListener(R.id.tenCentMapBtn, View.OnClickListener {       //腾讯地图
            distancePromptDialog?.dismiss() //dialog消失
            MapHelper.openTenCentMap(mBaseActivity(), "我的位置", toLat.toDouble(), toLng.toDouble(), toName)
        })
        distancePromptDialog?.setOnItemClickListener(R.id.cancelBtn, View.OnClickListener {
            distancePromptDialog?.dismiss() //dialog消失
        })
    }

    /**
     * 请求首页广告图
     */
    private val bannerDataList = ArrayList<LayoutBean>()
    // Loads the ad images once from initData; the request carries no parameters.
    private fun requestBanner() {

        val params = HashMap<String, Any>()

        HttpHelper.post(mBaseActivity(), getString(R.string.home_url) + "api/gas/banner", params, LayoutBean::class.java, object : INetListenner<IBaseModel> {
            override fun onResult(model: IBaseModel?) {
                val result = model as HttpResult<*>
                if (result.errcode == 200) {
                    @Suppress("UNCHECKED_CAST")
                    val list = result.data as ArrayList<LayoutBean>              //获取广告数据

                    //动态设置广告数据
                    val data = ArrayList<String>()
                    data.clear()
                    // An empty reply leaves the banner unconfigured and keeps any earlier
                    // bannerDataList untouched.
                    if (list.isNotEmpty()) {
                        bannerDataList.clear()            //清空广告数据
                        bannerDataList.addAll(list)
                        for (item in bannerDataList) {
                            data.add(item.smallimage)
                        }
                        setBannerData(data, bannerDataList)
                    }
                } else {
                    ToastHelper.shortToast(mBaseActivity(), result.errmsg)
                }
            }
        })
    }

    /**
     * 设置广告栏数据
     */
    private fun setBannerData(imageList: List<String>, list: ArrayList<LayoutBean>) {
        //图片数据
        bannerView.setImageLoader(GlideImageLoader())          //设置图片加载器
        bannerView.setBannerStyle(BannerConfig.CIRCLE_INDICATOR)          //圆点指示器
        bannerView.setImages(imageList)                          //设置图片数据
        bannerView.setIndicatorGravity(BannerConfig.CENTER) //设置指示器位置（当banner模式中有指示器时）
        // The image list was built from bannerDataList in the same order, so the clicked index it
        // also selects the matching LayoutBean in list.
        bannerView.setOnBannerListener { CommonClickHelper.commonClickListener(mBaseActivity(), "oil_banner", it, list[it]) }
        // All three page callbacks are empty, so swiping the banner triggers nothing extra.
        bannerView.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
            }
        })
        bannerView.start()
    }

    override fun onResume() {
        super.onResume()
        // Autoplay runs only while the page is in the foreground; onPause stops it again.
        bannerView?.startAutoPlay()
    }

    override fun onPause() {
        super.onPause()
        bannerView?.stopAutoPlay()
    }

    //默认数据
    var getOilNo = ""
    // Both stay empty strings until requestGasOil succeeds, so a list request made before then
    // sends an empty oil_no.
    var getOilName = ""
    private var dataList = ArrayList<GasListBean>()
    private var typeDataList = ArrayList<OilOnListBean>()
    // Default sort is by distance, matching the "dis" branch of refreshSortStatus.
    private var getCurrentSort: String = "dis"

    // Fetches the default fuel grade and the grade groups for the picker, then starts the first
    // list load.
    private fun requestGasOil(){
        val params = HashMap<String, Any>()
        HttpHelper.post(mBaseActivity(), getString(R.string.home_url) + "api/gas/gasoil", params, GasOilBean::class.java, object : INetListenner<IBaseModel> {
            override fun onResult(model: IBaseModel?) {
                val result = model as HttpResult<*>
                if (result.errcode == 200) {
                    val bean = result.data as GasOilBean              //获取数据

                    // If reading the bean fails, the exception is only printed and the list is
                    // still refreshed with whatever getOilNo already holds.
                    try {
                        getOilNo = bean.def_oil_no
                        getOilName = bean.def_oil_name
                        typeDataList.clear()                        //清除数据：加油类型
                        if (bean.oil_on_list.isNotEmpty()){
                            typeDataList.addAll(bean.oil_on_list)
                        }
                        typeText?.setText(getOilName)                                   //设置加油类型
                    }catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // This autoRefresh is what first fills the station list; it runs only when
                    // errcode is 200.
                    refreshLayout?.autoRefresh()
                } else {
                    ToastHelper.shortToast(mBaseActivity(), result.errmsg)
                }
            }
        })
    }

    /////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////// 请求数据 ////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////////
    private fun requestGasList(oilNo: String, sort: String){
        // Reads pageIndex at call time, so callers must update it before calling.
        val params = HashMap<String, Any>()
        // Page size is fixed at 10, and page and size go as strings.
        params["page"] = pageIndex.toString()                   //当前页数，默认1
        params["pagesize"] = "10"                   //分页大小
        params["oil_no"] = oilNo                   //加油类型
        params["sort"] = sort                   //排序字段：dis 距离，price 价格
        params["lng"] = GaoDeMapUtil.getInstance().getLongitude              //经度
        params["lat"] = GaoDeMapUtil.getInstance().getLatitude               //纬度

        // The user's current longitude and latitude from GaoDeMapUtil let the server compute
        // distances for the "dis" sort.
        HttpHelper.post(mBaseActivity(), getString(R.string.home_url) + "api/gas/gaslist", params, GasListBean::class.java, object : INetListenner<IBaseModel> {
            override fun onResult(model: IBaseModel?) {
                val result = model as HttpResult<*>
                // Both spinners are stopped and load-more unlocked before the errcode check, so a
                // failed request never leaves the list stuck loading.
                refreshLayout?.finishRefresh()                  //关闭下拉刷新
                refreshLayout?.finishLoadMore()                  //关闭上拉加载
                isLoadMore = true           //是否可加载加载成功，true可以，防止重复加载

                if (result.errcode == 200) {
                    @Suppress("UNCHECKED_CAST")
                    val list = result.data as ArrayList<GasListBean>              //获取加油站列表
                    // An empty page adds nothing; the adapter is still notified so its empty view
                    // can appear when dataList has no items.
                    if (list.isNotEmpty()) {
                        dataList.addAll(list)
                    }
                    mAdapter?.notifyDataSetChanged()
                }else{
                    // Rolls back a failed load-more so the next attempt asks for the same page
                    // again, e.g. a failed page 3 leaves pageIndex at 2.
                    if (pageIndex > 1) pageIndex--              //加载更多失败，页数回退
                    ToastHelper.shortToast(mBaseActivity(), result.errmsg)
                }
            }
        })
    }

    // Supplies the layout that BaseActivity inflates for this screen.
    override fun getLayoutResource(): Int {
        return R.layout.activity_oil
    }
}
