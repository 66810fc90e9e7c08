/*
 * Shows a vertically paged, full-screen feed of commodity videos, one TikTokInfoBean per page,
 * played through JZVideoPlayer. initData reads the intent extras and starts an auto-refresh, and
 * the refresh listener calls requestInfo with the item_id extra. Each response either replaces the
 * list or appends one item, following the nextid links between items. The scroll listener requests
 * further items and restarts playback on whichever page settles. The inner VideoAdapter reads and
 * writes the activity's dataList directly, and requestCollection updates the liked state of the
 * page at getCurrentPosition.
 */
package com.tiktok.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Paint
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.PagerSnapHelper
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.jzvd.JZVideoPlayer
import cn.jzvd.JZVideoPlayerStandard

import com.base.BaseActivity
import com.call.mengdou.R
import com.http.HttpHelper
import com.http.HttpResult
import com.http.IBaseModel
import com.http.INetListenner
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.telrozo.activity.TelroZoCommodityDetailActivity
import com.telrozo.activity.TelroZoCommodityShareActivity
import com.telrozo.bean.TelroZoCommodityCollectionBean
import com.tiktok.bean.TikTokInfoBean
import com.utils.ColorHelper
import com.utils.CommodityImageHelper
import com.utils.GlideHelper
import com.utils.ProgressDialogHelper
import com.utils.ToastHelper

import kotlinx.android.synthetic.main.activity_tik_tok.*

/**
 * 视频页面
 */
@Suppress("OverridingDeprecatedMember")
class TikTokActivity : BaseActivity() {

    companion object {
        /**
         * Reassigned in initView, so it refers to the most recently initialized instance.
         */
        lateinit var mActivity: TikTokActivity
    }


    private lateinit var mLinearLayoutManager: LinearLayoutManager
    private lateinit var mPagerSnapHelper: PagerSnapHelper
    private var mAdapter: VideoAdapter? = null

    // Index of the first visible item, recorded each time scrolling becomes idle;
    // requestCollection uses it to pick the item to update.
    private var getCurrentPosition = 0
    // Defaults to "show"; any other non-empty showBack extra hides the back button.
    private var getShowBack = "show"
    private var getTitle = ""
    private var getItemId = ""
    // While this is 1, the next response replaces the list; after that it only counts appended
    // items.
    private var pageIndex = 1
    // Set when requestInfo starts and cleared when its response arrives, so a settled scroll does
    // not send a second request for the same nextid.
    private var isLoading = false
    // Backing list for VideoAdapter, which has no copy of its own; both the adapter and the
    // activity mutate it.
    private var dataList = arrayListOf<TikTokInfoBean>()

    override fun getLayoutResource(): Int {
        return R.layout.activity_tik_tok
    }

    override fun initView() {

        mActivity = this

        // With one full-height page per item (see onBindViewHolder), the snap helper stops each
        // fling on exactly one video.
        mPagerSnapHelper = PagerSnapHelper()

        mPagerSnapHelper.attachToRecyclerView(recyclerView)

        mLinearLayoutManager = LinearLayoutManager(mBaseActivity(), LinearLayoutManager.VERTICAL, false)
        recyclerView?.layoutManager = mLinearLayoutManager
        mAdapter = VideoAdapter()
        recyclerView?.adapter = mAdapter

        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {

            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // With full-height pages, the first visible item is the one the snap helper
                    // settled on.
                    getCurrentPosition = mLinearLayoutManager.findFirstVisibleItemPosition()
                    // Paging is chained item by item. Once scrolling settles on the last loaded
                    // item and that item carries a nextid, only the item with that id is requested
                    // and appended, unless a request is still pending. A null nextid ends the chain.
                    if (getCurrentPosition == dataList.lastIndex && dataList.last().nextid != null && !isLoading) {
                        getItemId = dataList.last().nextid!!
                        requestInfo(getItemId)
                    }
                    val view = mPagerSnapHelper.findSnapView(mLinearLayoutManager)
                    // Stops every player before starting the snapped page, so only one video plays
                    // after a scroll.
                    JZVideoPlayer.releaseAllVideos()
                    val viewHolder = recyclerView.getChildViewHolder(view!!)
                    if (viewHolder != null && viewHolder is VideoAdapter.VideoViewHolder) {
                        viewHolder.videoView.startVideo()
                    }
                }
            }
        })

    }

    override fun setListener() {
        backLayout?.setOnClickListener {
            finish()
        }
    }

    override fun initData() {

        // Blank or missing extras keep the defaults; only a non-empty value overrides them.
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))) {
            getShowBack = intent.getStringExtra("showBack")
        }
        if ("show" == getShowBack) {
            backLayout?.visibility = View.VISIBLE
        } else {
            backLayout?.visibility = View.GONE
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            getTitle = intent.getStringExtra("title")
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("item_id"))) {
            getItemId = intent.getStringExtra("item_id")
        }

        initRefresh()

    }

    private fun initRefresh() {
        refreshLayout?.autoRefresh()
        // Load-more is switched off because further items are requested from the scroll listener,
        // not from the refresh layout.
        refreshLayout?.setEnableLoadMore(false)
        refreshLayout?.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                // A refresh restarts the chain from the item_id extra: pageIndex returns to 1 and
                // the list is emptied, so the next response replaces the data instead of appending.
                pageIndex = 1
                dataList.clear()
                mAdapter?.notifyDataSetChanged()
                getItemId = intent.getStringExtra("item_id") ?: ""
                requestInfo(getItemId)
            }
        })
    }

    @SuppressLint("SetTextI18n")
    private fun requestInfo(itemId: String) {
        // Stops playback before the list changes, since both setNewData and addData rebind every
        // visible page.
        JZVideoPlayer.releaseAllVideos()
        isLoading = true
        val params = HashMap<String, String>()
        params["item_id"] = itemId
        HttpHelper.post(mBaseActivity(), getString(R.string.home_url) + "api/doujuan/info", params, TikTokInfoBean::class.java, object : INetListenner<IBaseModel> {
            override fun onResult(model: IBaseModel?) {
                // The unchecked cast relies on HttpHelper having parsed the body into
                // TikTokInfoBean, the class passed to post.
                val result = model as HttpResult<TikTokInfoBean>
                isLoading = false
                // Both indicators are finished on every response, success or not, so the refresh
                // spinner never stays on after an error.
                refreshLayout?.finishRefresh()
                refreshLayout?.finishLoadMore()
                if (result.errcode == 200) {
                    val data = result.data as TikTokInfoBean
                    // Example: a refresh with item A whose nextid is B sets the list to [A] and
                    // pageIndex to 2, then requests B at once. B is appended and pageIndex becomes
                    // 3, so a next page exists before the user scrolls. Later items come only from
                    // the scroll listener.
                    if (pageIndex == 1) {
                        mAdapter?.setNewData(listOf(data))
                        pageIndex = 2
                        if (data.nextid != null) {
                            getItemId = data.nextid!!
                            requestInfo(getItemId)
                        }
                    } else {
                        mAdapter?.addData(listOf(data))
                        pageIndex += 1
                    }
                } else {
                    // isLoading was already cleared above, so the next idle scroll on the last
                    // item retries the same nextid.
                    ToastHelper.shortToast(mBaseActivity(), result.errmsg)
                }
            }
        })
    }

    fun requestCollection(itemId: String) {
        // Shows a modal progress dialog with an empty message; the response callback cancels it.
        ProgressDialogHelper.showProgressDialog(
            mBaseActivity(),
            ""
        )
        val params: MutableMap<String, String> =
            HashMap()
        params["item_id"] = itemId
        HttpHelper.post(
            mBaseActivity(),
            getString(R.string.home_url) + "api/tbk/collection",
            params,
            TelroZoCommodityCollectionBean::class.java,
            object :
                INetListenner<IBaseModel?> {
                override fun onResult(model: IBaseModel?) {
                    val result =
                        model as HttpResult<TelroZoCommodityCollectionBean?>
                    ProgressDialogHelper.cancelProgressDialog()
                    // The server message is shown whatever the errcode.
                    ToastHelper.shortToast(
                        mBaseActivity(),
                        result.errmsg
                    )
                    if (result.errcode == 200) {
                        // A collection value of "1" is stored as is_like "1"; any other value is
                        // stored as "0".
                        val collected =
                            (result.data as TelroZoCommodityCollectionBean).collection == "1"
                        dataList[getCurrentPosition].info!!.is_like = if (collected) "1" else "0"
                        // The payload is ignored by the payload overload of onBindViewHolder,
                        // which performs a full rebind of that page.
                        mAdapter?.notifyItemChanged(getCurrentPosition, 1)
                    }
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Player release errors are only logged, so they cannot break the lifecycle callback.
        try {
            JZVideoPlayer.releaseAllVideos()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onPause() {
        super.onPause()
        try {
            JZVideoPlayer.releaseAllVideos()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onBackPressed() {
        // When the player consumes the back press, for example to leave full screen, the activity
        // stays open.
        if (JZVideoPlayer.backPress()) {
            return
        }
        super.onBackPressed()
    }

    inner class VideoAdapter : RecyclerView.Adapter<VideoAdapter.VideoViewHolder>() {

        @SuppressLint("InflateParams")
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder {
            // Inflating without a parent leaves the item view's layoutParams null, which
            // onBindViewHolder handles.
            val view =
                LayoutInflater.from(
                    mBaseActivity()
                ).inflate(
                    R.layout.item_tik_tok_video,
                    null
                )
            return VideoViewHolder(view)
        }

        override fun getItemCount(): Int = dataList.size

        override fun onBindViewHolder(
            holder: VideoViewHolder,
            position: Int,
            payloads: List<Any>
        ) {
            // Partial updates get no special handling; every payload leads to the full bind below.
            onBindViewHolder(holder, position)
        }

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: VideoViewHolder, position: Int) {
            holder.itemView.also {
                // Falls back to new MATCH_PARENT params when the view has none, then forces full
                // height so each item fills one page.
                val layoutParams = it.layoutParams ?: ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                holder.itemView.layoutParams = layoutParams
            }
            val bean = dataList[position]
            holder.getView<JZVideoPlayerStandard>(R.id.videoView).also {
                it.setUp(bean.info!!.douhuo!!.dy_video_url, JZVideoPlayerStandard.SCREEN_WINDOW_NORMAL)
                // Only the first item starts on bind, so the feed plays as soon as it loads; other
                // pages start from the scroll listener.
                if (holder.adapterPosition == 0) {
                    it.startVideo()
                }
                GlideHelper.loadImage(
                    mBaseActivity(),
                    it.thumbImageView,
                    bean.info!!.douhuo!!.first_frame
                )
            }
            GlideHelper.loadImage(
                mBaseActivity(),
                holder.shopLogoImage,
                bean.info!!.shop_log
            )

            // Only the exact string "1" counts as collected.
            val collectStatus = bean.info!!.is_like == "1"
            refreshCollect(
                holder.collectTextView,
                holder.collectImageView,
                collectStatus
            )
            holder.collectLayout.setOnClickListener {
                // 收藏
                requestCollection(bean.info!!.item_id)
            }
            holder.shareLayout.setOnClickListener {
                val intent = Intent(
                    mBaseActivity(),
                    TelroZoCommodityShareActivity::class.java
                )
                intent.putExtra("item_id", bean.info!!.item_id)
                startActivity(intent)
            }
            holder.commodityTitleText.text =
                CommodityImageHelper.setCommodityLeftImage(
                    mBaseActivity(),
                    bean.info!!.item_type,
                    bean.info!!.title
                )
            holder.commodityRecommendMsgText.text =
                bean.info!!.douhuo!!.guide_article
            holder.shopNameText.text =
                bean.info!!.douhuo!!.sellernick
            holder.commodityPriceText.text =
                bean.info!!.end_price
            // Replaces the paint flags with strike-through plus anti-aliasing to mark the
            // pre-discount price.
            holder.commodityOldPrice.paint?.flags =
                Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
            holder.commodityOldPrice.text = "¥${bean.info!!.old_price}"
            holder.saleNumberText.text = "${bean.info!!.sales}人已买"
            holder.couponPriceText.text = "领${bean.info!!.douhuo!!.couponmoney}元优惠券"
            holder.exchangeLayout.setOnClickListener {
                val intent = Intent(
                    mBaseActivity(),
                    TelroZoCommodityDetailActivity::class.java
                )
                intent.putExtra("item_id", bean.info!!.item_id)
                startActivity(intent)
            }
        }

        /**
         * Clears and refills the shared dataList, then rebinds everything; requestInfo calls this
         * for the first response after a refresh.
         */
        fun setNewData(items: List<TikTokInfoBean>) {
            dataList.clear()
            dataList.addAll(items)
            notifyDataSetChanged()
        }

        /**
         * Appends to dataList and rebinds every item, not only the inserted range.
         */
        fun addData(items: List<TikTokInfoBean>) {
            dataList.addAll(items)
            notifyDataSetChanged()
        }

        inner class VideoViewHolder(private val rootView: View) : RecyclerView.ViewHolder(rootView) {
            val videoView: JZVideoPlayerStandard = getView(R.id.videoView)
            val shopLogoImage: ImageView = getView(R.id.shopLogoImage)
            val collectLayout: LinearLayout = getView(R.id.collectLayout)
            val collectImageView: ImageView = getView(R.id.collectImageView)
            val collectTextView: TextView = getView(R.id.collectTextView)
            val shareLayout: LinearLayout = getView(R.id.shareLayout)
            val commodityTitleText: TextView = getView(R.id.commodityTitleText)
            val commodityRecommendMsgText: TextView = getView(R.id.commodityRecommendMsgText)
            val shopNameText: TextView = getView(R.id.shopNameText)
            val commodityPriceText: TextView = getView(R.id.commodityPriceText)
            val commodityOldPrice: TextView = getView(R.id.commodityOldPrice)
            val saleNumberText: TextView = getView(R.id.saleNumberText)
            val exchangeLayout: LinearLayout = getView(R.id.exchangeLayout)
            val couponPriceText: TextView = getView(R.id.couponPriceText)

            /**
             * Unchecked cast: T is inferred from the declared property type, so a mismatch with
             * the layout fails with a ClassCastException when the holder is created.
             */
            fun <T : View?> getView(id: Int): T {
                return rootView.findViewById<View>(id) as T
            }
        }

        /**
         * Checked state uses the library's main_color and the checked icon; otherwise white text
         * and the normal icon.
         */
        private fun refreshCollect(collectTextView : TextView, collectImageView : ImageView, collectStatus : Boolean){
            if (collectStatus) {
                collectTextView.setTextColor(ColorHelper.getColor(mBaseActivity(), com.jiameng.lib.R.color.main_color))
                collectImageView.setImageResource(R.mipmap.tik_tok_collect_checked)
            } else {
                collectTextView.setTextColor(ColorHelper.getColor(mBaseActivity(), R.color.white))
                collectImageView.setImageResource(R.mipmap.tik_tok_collect_normal)
            }
        }

    }

}
