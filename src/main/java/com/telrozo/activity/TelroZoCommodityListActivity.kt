/*
 * Shows a paged, sortable list of commodities fetched from the server, with a horizontal strip of
 * sub-categories above it. Each pull-to-refresh resets to page 1, rebuilds the grid or list
 * adapter over the shared dataList, then requests items and the category list. Load-more asks for
 * the next page and appends to the same list. The sort bar, the grid/list toggle and the stored
 * layout preference all work by changing fields and then triggering a refresh. Tapping a row opens
 * its detail screen, and tapping a category opens a search screen for that cid.
 */
package com.telrozo.activity

import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View

import com.base.BaseActivity
import com.base.bean.TypeArgBean
import com.call.mengdou.R
import com.http.HttpHelper
import com.http.HttpResult
import com.http.IBaseModel
import com.http.INetListenner
import com.telrozo.adapter.TelroZoClassAdapter
import com.telrozo.adapter.TelroZoCommodityGridAdapter
import com.telrozo.adapter.TelroZoCommodityHorizontalAdapter
import com.telrozo.bean.TelroZoClassListBean
import com.utils.ColorHelper
import com.utils.PreferenceHelper
import com.utils.ToastHelper
import kotlinx.android.synthetic.main.activity_tao_shop_commodity_list.*

class TelroZoCommodityListActivity: BaseActivity() {

    private var gridAdapter: TelroZoCommodityGridAdapter? = null
    private var horizontalAdapter: TelroZoCommodityHorizontalAdapter? = null
    // Defaults to "show", so the back button is visible unless the intent passes a different
    // non-empty value.
    private var getShowBack = "show"
    private var getTitle = ""
    private var getSortField = ""
    private var getSortDirection = ""
    private var getCid = ""
    private var getTag = ""
    private var getKeyWord = ""
    private var getItemType = ""
    private var classAdapter: TelroZoClassAdapter? = null
    private var classDataList = ArrayList<TelroZoClassListBean>()
    // This one list backs both the grid and the list adapter, so clearing or appending to it
    // changes whichever adapter is currently attached.
    private var dataList = ArrayList<TypeArgBean>()
    // Starts at 1. A refresh resets it to 1, a load-more raises it by one, and a failed request
    // lowers it again if it is above 1.
    private var pageIndex = 1
    // Blocks a second load-more until the pending request's callback sets it back to true, whether
    // that request succeeded or failed.
    private var isLoadMore = true
    private var getIsGrid = true
    // Sales and price keep separate direction flags, so switching between the two columns brings
    // back each one's last direction.
    private var getIsUpTwo = false
    private var getIsUpThree = false

    companion object {
        /**
         * initView sets this to the most recently created instance.
         */
        lateinit var mActivity: TelroZoCommodityListActivity
    }

    override fun initView() {
        mActivity = this
    }

    override fun setListener() {
        backLayout?.setOnClickListener {
            finish()
        }
        layoutOne?.setOnClickListener {
            setChoiceState(0)
        }
        layoutTwo?.setOnClickListener {
            // The flag flips before setChoiceState reads it. From the initial false, the first tap
            // gives true, which means the up arrow and "asc". The second tap gives "desc".
            getIsUpTwo = !getIsUpTwo
            setChoiceState(1)
        }
        layoutThree?.setOnClickListener {
            getIsUpThree = !getIsUpThree
            setChoiceState(2)
        }
        layoutFour?.setOnClickListener {
            setChoiceState(3)
        }
    }

    override fun initData() {
        // An intent extra replaces a default only when it is non-empty, so a missing or empty
        // extra keeps the initial value.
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
        centerText?.text = getTitle
        if (!TextUtils.isEmpty(intent.getStringExtra("cid"))) {
            getCid = intent.getStringExtra("cid")
        }
        // Selects the unsorted column and clears the sort fields before the first load.
        setChoiceState(0)
        // Reads the stored layout choice, defaulting to grid, so the toggle icon matches what the
        // refresh listener will build.
        getIsGrid = PreferenceHelper.getInstance(mBaseActivity()).getBoolean("telroZoIsGrid",true)
        if (getIsGrid) {
            imageViewFour?.setBackgroundResource(R.mipmap.commodity_show_grid)
        } else {
            imageViewFour?.setBackgroundResource(R.mipmap.commodity_show_horizontal)
        }
        initClassAdapter()
        initRefresh()
    }

    private fun setChoiceState(index: Int) {
        when(index) {
            0 -> {
                textViewOne?.setTextColor(ColorHelper.getColor(mBaseActivity(),com.jiameng.lib.R.color.main_color))
                textViewTwo?.setTextColor(ColorHelper.getColor(mBaseActivity(),R.color.black_3))
                textViewThree?.setTextColor(ColorHelper.getColor(mBaseActivity(),R.color.black_3))
                imageViewOne?.setBackgroundResource(R.mipmap.shop_choice_checked)
                imageViewTwo?.setBackgroundResource(R.mipmap.shop_choice_normal)
                imageViewThree?.setBackgroundResource(R.mipmap.shop_choice_normal)
                // Empty strings are sent as the sort fields when this column is selected.
                getSortField = ""
                getSortDirection = ""
                refreshLayout?.autoRefresh()
            }
            1 -> {
                textViewOne?.setTextColor(ColorHelper.getColor(mBaseActivity(),R.color.black_3))
                textViewTwo?.setTextColor(ColorHelper.getColor(mBaseActivity(),com.jiameng.lib.R.color.main_color))
                textViewThree?.setTextColor(ColorHelper.getColor(mBaseActivity(),R.color.black_3))
                imageViewOne?.setBackgroundResource(R.mipmap.shop_choice_normal)
                if (getIsUpTwo) {
                    imageViewTwo?.setBackgroundResource(R.mipmap.shop_choice_checked_up)
                    getSortDirection = "asc"
                } else {
                    imageViewTwo?.setBackgroundResource(R.mipmap.shop_choice_checked_down)
                    getSortDirection = "desc"
                }
                imageViewThree?.setBackgroundResource(R.mipmap.shop_choice_normal)
                // Changing the sort field or direction only takes effect through the refresh,
                // which goes back to page 1 and clears the existing rows.
                getSortField = "sales"
                refreshLayout?.autoRefresh()
            }
            2 -> {
                textViewOne?.setTextColor(ColorHelper.getColor(mBaseActivity(),R.color.black_3))
                textViewTwo?.setTextColor(ColorHelper.getColor(mBaseActivity(),R.color.black_3))
                textViewThree?.setTextColor(ColorHelper.getColor(mBaseActivity(),com.jiameng.lib.R.color.main_color))
                imageViewOne?.setBackgroundResource(R.mipmap.shop_choice_normal)
                imageViewTwo?.setBackgroundResource(R.mipmap.shop_choice_normal)
                if (getIsUpThree) {
                    imageViewThree?.setBackgroundResource(R.mipmap.shop_choice_checked_up)
                    getSortDirection = "asc"
                } else {
                    imageViewThree?.setBackgroundResource(R.mipmap.shop_choice_checked_down)
                    getSortDirection = "desc"
                }
                getSortField = "price"
                refreshLayout?.autoRefresh()
            }
            else -> {
                // Index 3 does not sort. It flips between grid and list and stores the choice
                // under "telroZoIsGrid", which initData reads back with true as the default.
                getIsGrid = !getIsGrid
                PreferenceHelper.getInstance(mBaseActivity()).put("telroZoIsGrid",getIsGrid)
                if (getIsGrid) {
                    imageViewFour?.setBackgroundResource(R.mipmap.commodity_show_grid)
                } else {
                    imageViewFour?.setBackgroundResource(R.mipmap.commodity_show_horizontal)
                }
                refreshLayout?.autoRefresh()
            }
        }
    }

    // Wires the refresh and load-more callbacks to pageIndex, dataList and the two request
    // methods.
    private fun initRefresh() {
        refreshLayout?.autoRefresh()
            refreshLayout?.setEnableLoadMore(true)
            refreshLayout?.setOnRefreshListener {
                // A refresh always starts again from page 1 with an empty list, so rows from the
                // earlier sort or layout never mix with the new results.
                pageIndex = 1
                dataList.clear()
                // The adapter and layout manager are built again on every refresh. This is how a
                // grid/list toggle, which only flips getIsGrid, gets applied to the view.
                if (getIsGrid) {
                    initGridAdapter()
                    gridAdapter?.notifyDataSetChanged()
                } else {
                    initHorizontalAdapter()
                    horizontalAdapter?.notifyDataSetChanged()
                }
                requestItems(getKeyWord,getSortField,getSortDirection,getCid,getTag,getItemType)
                requestClassList(getCid,getItemType)
            }
            refreshLayout?.setOnLoadMoreListener {
                if (isLoadMore) {
                    // The page number is raised before the request because requestItems reads
                    // pageIndex from the field, not from a parameter.
                    pageIndex++
                    isLoadMore = false
                    requestItems(getKeyWord,getSortField,getSortDirection,getCid,getTag,getItemType)
                }

            }
    }

    private fun initClassAdapter() {
        classAdapter = TelroZoClassAdapter(classDataList)
        classRecyclerView?.layoutManager = LinearLayoutManager(mBaseActivity(),LinearLayoutManager.HORIZONTAL,false)
        classRecyclerView?.adapter = classAdapter
        // Opens the search result screen with the cid of the tapped category.
        classAdapter?.setOnItemClickListener { _, _, position ->
            val intent = Intent(mBaseActivity(), TelroZoSearchResultActivity::class.java)
            intent.putExtra("cid", classDataList[position].cid)
            startActivity(intent)
        }

    }

    private fun initGridAdapter() {
        gridAdapter = TelroZoCommodityGridAdapter(dataList)
        // The grid layout uses two columns, while initHorizontalAdapter uses the same manager type
        // with one column to get a single-column list.
        recyclerView?.layoutManager = GridLayoutManager(mBaseActivity(),2)
        recyclerView?.adapter = gridAdapter
        gridAdapter?.setOnItemClickListener { _, _, position ->
            val intent = Intent(mBaseActivity(), TelroZoCommodityDetailActivity::class.java)
            intent.putExtra("item_id", dataList[position].item_id)
            startActivity(intent)
        }
    }

    private fun initHorizontalAdapter() {
        horizontalAdapter = TelroZoCommodityHorizontalAdapter(dataList)
        recyclerView?.layoutManager = GridLayoutManager(mBaseActivity(),1)
        recyclerView?.adapter = horizontalAdapter
        horizontalAdapter?.setOnItemClickListener { _, _, position ->
            val intent = Intent(mBaseActivity(), TelroZoCommodityDetailActivity::class.java)
            intent.putExtra("item_id", dataList[position].item_id)
            startActivity(intent)
        }
    }

    // Only the page number comes from state rather than from the arguments. The page size is fixed
    // at 10, so load-more walks through results ten at a time.
    private fun requestItems(keyWord: String,sortField:String,sortDirection: String,cid: String,tag: String,itemType: String) {
        val map = HashMap<String,String>()
        map.put("q",keyWord)
        map.put("sort_field",sortField)
        map.put("sort_direction",sortDirection)
        map.put("cid",cid)
        map.put("tag",tag)
        map.put("page",pageIndex.toString())
        map.put("pagesize","10")
        map.put("item_type",itemType)
        HttpHelper.post(mBaseActivity(),getString(R.string.home_url)+"api/tbk/items",map,TypeArgBean::class.java,object:INetListenner<IBaseModel>{
            override fun onResult(model: IBaseModel?) {
                val result = model as HttpResult<*>
                // Both finish calls run because the same callback serves refresh and load-more,
                // and the layout has no record of which one started the request.
                refreshLayout?.finishRefresh()
                refreshLayout?.finishLoadMore()
                isLoadMore = true
                if (result.errcode == 200) {
                    val body = result.data as ArrayList<TypeArgBean>
                    // An empty page adds nothing but still notifies. An error keeps the rows
                    // already shown, toasts errmsg and steps a load-more's page back.
                    if (!body.isEmpty()) {
                        dataList.addAll(body)
                    }
                    if (getIsGrid) {
                        gridAdapter?.notifyDataSetChanged()
                    } else {
                        horizontalAdapter?.notifyDataSetChanged()
                    }
                } else {
                    // For example, if loading page 3 fails, pageIndex drops back to 2, so the next
                    // load-more asks for page 3 again. A failed page 1 stays at 1.
                    if (pageIndex > 1) pageIndex--
                    ToastHelper.shortToast(mBaseActivity(),result.errmsg)
                }
            }
        })
    }

    // Fetches the category strip for the current cid and item type. It is called only from the
    // refresh listener, not on load-more.
    private fun requestClassList(cid: String,itemType: String) {
        val map = HashMap<String, String>()
        map.put("cid",cid)
        map.put("item_type",itemType)
        HttpHelper.post(mBaseActivity(),getString(R.string.home_url)+"api/tbk/classlist",map,TelroZoClassListBean::class.java,object: INetListenner<IBaseModel> {
            override fun onResult(model: IBaseModel?) {
                val result = model as HttpResult<*>
                if (result.errcode == 200) {
                    val body = result.data as ArrayList<TelroZoClassListBean>
                    // The list is replaced only when the response has entries. An empty response
                    // hides the strip but leaves the earlier entries in classDataList.
                    if (!body.isEmpty()) {
                        classDataList.clear()
                        classDataList.addAll(body)
                        classRecyclerView?.visibility = View.VISIBLE
                    } else {
                        classRecyclerView?.visibility = View.GONE
                    }
                    classAdapter?.notifyDataSetChanged()
                }else{
                    // On error the strip keeps its current contents and visibility, and only a
                    // toast is shown.
                    ToastHelper.shortToast(mBaseActivity(), result.errmsg)
                }
            }
        })
    }

    // BaseActivity inflates this layout, and the synthetic view references above resolve against
    // it.
    override fun getLayoutResource(): Int {
        return R.layout.activity_tao_shop_commodity_list
    }
}
