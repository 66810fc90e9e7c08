/*
 * Shows a screen of nearby charging stations: a banner on top and a paged list below, loaded by
 * pull-to-refresh and load-more. initData applies the intent extras, then builds the adapter and
 * the refresh handlers. A refresh resets pageIndex to 1, clears dataList and reloads both the
 * banner and the first page. A load-more advances pageIndex, and the isLoadMore flag blocks
 * further pulls until requestIndex's reply arrives. Tapping a row fetches that station's details,
 * asks for permissions and opens WellaRexWebViewActivity; tapping its navigation area opens a
 * bottom dialog offering three map apps.
 */
package com.wellarex.activity

import android.content.Context
import android.content.Intent
import android.support.v4.view.ViewPager
import android.support.v7.widget.GridLayoutManager
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout

import com.base.BaseActivity
import com.base.bean.LayoutBean
import com.wellarex.adapter.WellaRexAdapter
import com.wellarex.bean.KuaiDianInfoBean
import com.wellarex.bean.KuaiDianListBean
import com.hjq.permissions.OnPermission
import com.hjq.permissions.XXPermissions
import com.http.HttpHelper
import com.http.HttpResult
import com.http.IBaseModel
import com.http.INetListenner
import com.jiameng.data.GlobalData
import com.jiameng.lib.custom.CustomDialog
import com.ntsshop.taobaoke.R
import com.utils.CommonClickHelper
import com.utils.GaoDeMapUtil
import com.utils.GlideImageLoader
import com.utils.MapHelper
import com.utils.ProgressDialogHelper
import com.utils.ToastHelper
import com.youth.banner.BannerConfig
import kotlinx.android.synthetic.main.activity_fast_electric.*

class WellaRexActivity: BaseActivity() {

    // Replaced only by a non-empty "showBack" extra; any value other than "show" hides the back
    // button.
    private var getShowBack = "show"//展示返回按钮
    private var getTitle = "优惠充电"//页面标题
    private val bannerDataList = ArrayList<LayoutBean>()//banner数据
    // The adapter holds this same list, so click positions index straight into it; change it in
    // place and then notify the adapter.
    private var dataList = ArrayList<KuaiDianListBean>()
    private var mAdapter: WellaRexAdapter? = null
    // Pages count from 1; each request asks for 10 rows.
    private var pageIndex = 1
    // Gate for load-more: set false when a load-more request starts and set back to true in every
    // requestIndex reply, success or error. This stops two quick pulls from skipping a page.
    private var isLoadMore = true//判断是否加载过
    private var distancePromptDialog: CustomDialog? = null//距离对话框

    companion object{
        /**
         * Static reference set in initView; each new instance overwrites it.
         */
        lateinit var mActivity:WellaRexActivity
    }

    override fun initView() {
        mActivity = this

        //调整banner大小
        val linearParams = LinearLayout.LayoutParams(bannerView?.layoutParams)
        linearParams.width = GlobalData.getInstance().screenData.screenWidth
        // Keeps a 50:17 aspect ratio with integer division, e.g. width 1080 gives 1080*17/50 = 367
        // pixels.
        linearParams.height = GlobalData.getInstance().screenData.screenWidth * 17 /50
        bannerView?.layoutParams = linearParams

        // A one-column grid lays rows out like a plain vertical list.
        recyclerView?.layoutManager = GridLayoutManager(mBaseActivity(), 1)
        recyclerView?.isFocusable = false
    }

    override fun setListener() {
        backLayout?.setOnClickListener {
            finish()
        }
    }

    override fun initData() {
        //是否显示返回按钮
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))){
            getShowBack = intent.getStringExtra("showBack")
        }
        if ("show" == getShowBack){
            backLayout?.visibility = View.VISIBLE
        }else{
            backLayout?.visibility = View.GONE
        }
        //页面标题
        if (!TextUtils.isEmpty(intent.getStringExtra("title"))){
            getTitle = intent.getStringExtra("title")
        }
        centerText?.text = getTitle

        initAdapter()
        initRefresh()
    }

    //列表适配器初始化
    private fun initAdapter(){
        mAdapter = WellaRexAdapter(dataList)
        mAdapter?.setEmptyView(R.layout.layout_oil_empty, recyclerView)
        recyclerView?.adapter = mAdapter
        mAdapter?.setOnItemClickListener { _, _, position ->
            //跳转到信息页面
            requestInfo(dataList[position].stationId)
        }
        mAdapter?.setOnItemChildClickListener { _, view, position ->
            when(view.id){
                //导航
                R.id.navigationLayout -> {
                    distancePromptDialog(mBaseActivity(), dataList[position].stationLng.toString(), dataList[position].stationLat.toString(), dataList[position].address)
                }
            }
        }
    }

    //刷新初始化
    private fun initRefresh(){
        refreshLayout?.autoRefresh()
        refreshLayout?.setEnableLoadMore(true)//是否启用上拉加载功能
        refreshLayout?.setOnRefreshListener {
            // Clearing the list and notifying at once keeps the adapter from showing old rows
            // while page 1 loads. Only a refresh reloads the banner; load-more does not.
            pageIndex = 1
            dataList.clear()
            mAdapter?.notifyDataSetChanged()
            requestBanner()
            requestIndex()
        }
        refreshLayout?.setOnLoadMoreListener {
            // While a request is in flight the pull-up does nothing here, and that request's reply
            // ends the load-more animation.
            if (isLoadMore){
                pageIndex += 1
                isLoadMore = false
                requestIndex()
            }
        }
    }

    //轮播图数据请求
    private fun requestBanner(){
        val map = HashMap<String, Any>()
        // Sends an empty body; the reply is parsed into a list of LayoutBean.
        HttpHelper.post(mBaseActivity(), getString(R.string.home_url) + "api/kuaidian/banner", map, LayoutBean::class.java, object :INetListenner<IBaseModel>{
            override fun onResult(model: IBaseModel?) {
                val result = model as HttpResult<*>
                if (result.errcode == 200){
                    val bannerList = result.data as ArrayList<LayoutBean>//数据源
                    val imageList = ArrayList<String>()//图片链接集合
                    imageList.clear()
                    // An empty banner reply leaves the previous banner data and images as they
                    // were.
                    if (bannerList.isNotEmpty()){
                        bannerDataList.clear()
                        bannerDataList.addAll(bannerList)
                        for (item in bannerDataList){
                            imageList.add(item.smallimage)
                        }
                        setBannerData(imageList, bannerDataList)
                    }
                }else{
                    ToastHelper.shortToast(mBaseActivity(), result.errmsg)
                }
            }
        })
    }

    //首页数据请求
    private fun requestIndex(){
        val map = HashMap<String, String>()
        map["page"] = pageIndex.toString()
        map["pagesize"] = "10"
        // Location comes from GaoDeMapUtil at request time, so the server can order or filter by
        // the current position.
        map["lng"] = GaoDeMapUtil.getInstance().getLongitude
        map["lat"] = GaoDeMapUtil.getInstance().getLatitude
        HttpHelper.post(mBaseActivity(), getString(R.string.home_url) + "api/kuaidian/index", map, KuaiDianListBean::class.java, object :INetListenner<IBaseModel>{
            override fun onResult(model: IBaseModel?) {
                val result = model as HttpResult<*>
                // Both indicators are finished on every reply, whichever gesture started the
                // request.
                refreshLayout?.finishRefresh()
                refreshLayout?.finishLoadMore()
                isLoadMore = true
                if (result.errcode == 200){
                    val pageList = result.data as ArrayList<KuaiDianListBean>//数据源
                    if (pageList.isNotEmpty()){
                        // Rows are appended, so page 2 follows page 1; an empty page adds nothing
                        // but still notifies.
                        dataList.addAll(pageList)
                    }
                    mAdapter?.notifyDataSetChanged()
                }else{
                    // A failed load-more is asked for again next time.
                    if (pageIndex > 1) pageIndex -= 1
                    ToastHelper.shortToast(mBaseActivity(), result.errmsg)
                }
            }
        })
    }



    //图片轮播
    private fun setBannerData(imageList: List<String>, list: ArrayList<LayoutBean>) {
        //设置图片加载器
        bannerView.setImageLoader(GlideImageLoader())
        //设置banner样式
        bannerView.setBannerStyle(BannerConfig.CIRCLE_INDICATOR)
        //设置图片集合
        bannerView.setImages(imageList)
        //设置指示器位置
        bannerView.setIndicatorGravity(BannerConfig.CENTER)
        //设置点击事件
        bannerView.setOnBannerListener { position -> CommonClickHelper.commonClickListener(mBaseActivity(), "fast_electric_banner", position, list[position]) }
        //设置页面切换的监听事件
        bannerView.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
            }
        })
        //banner开始
        bannerView.start()
    }

    // Autoplay starts on resume and stops in onPause, so the carousel only turns while the screen
    // is in front.
    override fun onResume() {
        super.onResume()
        bannerView?.startAutoPlay()
    }

    override fun onPause() {
        super.onPause()
        bannerView?.stopAutoPlay()
    }

    //充电站详情请求,获取权限后打开充电页面
    private fun requestInfo(stationId: String){
        // Cancelled first thing in the reply callback, on both success and error.
        ProgressDialogHelper.showProgressDialog(mBaseActivity(), "")
        val map = HashMap<String, String>()
        map["stationId"] = stationId
        map["lng"] = GaoDeMapUtil.getInstance().getLongitude
        map["lat"] = GaoDeMapUtil.getInstance().getLatitude
        HttpHelper.post(mBaseActivity(), getString(R.string.home_url) + "api/kuaidian/info", map, KuaiDianInfoBean::class.java, object :INetListenner<IBaseModel>{
            override fun onResult(model: IBaseModel?) {
                ProgressDialogHelper.cancelProgressDialog()
                val result = model as HttpResult<*>
                if (result.errcode == 200){
                    val data = result.data as KuaiDianInfoBean
                    // The web page opens only when isAll is true; a partial grant with nothing
                    // denied does nothing.
                    XXPermissions.with(mBaseActivity()).request(object : OnPermission{
                        override fun hasPermission(granted: MutableList<String>, isAll: Boolean) {
                            if (isAll){
                                val intent = Intent(mBaseActivity(), WellaRexWebViewActivity::class.java)
                                // The station's url and seq are the only data handed to the web
                                // page screen.
                                intent.putExtra("url", data.url)
                                intent.putExtra("seq", data.seq)
                                startActivity(intent)
                            }
                        }

                        // On denial the user is told to enable permissions and is sent to the app
                        // settings page.
                        override fun noPermission(denied: MutableList<String>, quick: Boolean) {
                            ToastHelper.shortToast(mBaseActivity(), "请打开权限后再使用")
                            XXPermissions.gotoPermissionSettings(mBaseActivity())
                        }
                    })
                }else{
                    ToastHelper.shortToast(mBaseActivity(), result.errmsg)
                }
            }
        })
    }

    //距离对话框弹出提示
    private fun distancePromptDialog(context: Context, toLng: String, toLat: String, toName: String){
        // A new dialog is built on each tap and stored in the field, replacing the previous one;
        // every button dismisses it before acting.
        distancePromptDialog = CustomDialog(context, R.layout.dialog_distance_prompt)
        distancePromptDialog?.setGravity(Gravity.BOTTOM)
        distancePromptDialog?.show()
        //高德地图
        distancePromptDialog?.setOnItemClickListener(R.id.gaoDeMapBtn, View.OnClickListener {
            distancePromptDialog?.dismiss()
            // openGaoDeMap takes latitude before longitude, the reverse of this method's parameter
            // order.
            MapHelper.openGaoDeMap(context, getString(R.string.app_name), "我的位置", toLat.toDouble(), toLng.toDouble(), toName)
        })
        //百度地图
        distancePromptDialog?.setOnItemClickListener(R.id.baiDuMapBtn, View.OnClickListener {
            distancePromptDialog?.dismiss()
            // Coordinates are converted with gaoDeToBaidu first; the result is passed as element 1
            // and then element 0.
            val baiduLngLat = MapHelper.gaoDeToBaidu(toLat.toDouble(), toLng.toDouble())
            MapHelper.openBaiDuMap(context, "我的位置", baiduLngLat[1], baiduLngLat[0], toName)
        })
        //腾讯地图
        distancePromptDialog?.setOnItemClickListener(R.id.tenCentMapBtn, View.OnClickListener {
            distancePromptDialog?.dismiss()
            // The Tencent map gets the unconverted coordinates, latitude first, like the GaoDe map
            // call.
            MapHelper.openTenCentMap(context, "我的位置", toLat.toDouble(), toLng.toDouble(), toName)
        })
        //取消
        distancePromptDialog?.setOnItemClickListener(R.id.cancelBtn, View.OnClickListener {
            distancePromptDialog?.dismiss()
        })
    }

    // Supplies the layout whose views back synthetic properties such as bannerView, recyclerView
    // and refreshLayout.
    override fun getLayoutResource(): Int = R.layout.activity_fast_electric
}
