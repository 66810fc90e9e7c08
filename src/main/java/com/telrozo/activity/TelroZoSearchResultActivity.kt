/*
 * Shows a searchable commodity list that is filled page by page from a POST to home_url plus
 * "api/tbk/items". The intent extras, the tab bar, the sort bar and the search box each write into
 * shared request fields: keyword, sort field and direction, cid, tag and item_type. Each of them
 * then calls refreshLayout.autoRefresh(), and the refresh listener reads those fields when it
 * builds the request. A refresh resets the page to 1, empties dataList and builds a fresh grid or
 * list adapter over that same list. A load-more raises the page and appends the results.
 */
package com.telrozo.activity

import android.content.Context
import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager

import com.base.BaseActivity
import com.base.bean.TypeArgBean
import com.call.mengdou.R
import com.http.HttpHelper
import com.http.HttpResult
import com.http.IBaseModel
import com.http.INetListenner
import com.qmuiteam.qmui.widget.QMUITabSegment
import com.telrozo.adapter.TelroZoCommodityGridAdapter
import com.telrozo.adapter.TelroZoCommodityHorizontalAdapter
import com.utils.ColorHelper
import com.utils.PreferenceHelper
import com.utils.ToastHelper
import kotlinx.android.synthetic.main.activity_tao_shop_search_result.*

import java.util.Objects

/**
 * Search results for commodities. The tabs pick the platform through item_type, the sort bar picks
 * the field and direction, and the grid or list choice is kept in preferences under
 * "telroZoIsGrid".
 */
class TelroZoSearchResultActivity : BaseActivity() {
    /**
     * Price sort direction. Each tap on layoutThree flips it before setChoiceState(2) reads it, so
     * the first tap (false to true) sorts ascending and the next tap sorts descending.
     */
    private var getIsUpThree: Boolean = false
    /**
     * Sales sort direction. It works like getIsUpThree and is flipped on each tap of layoutTwo,
     * even when the sales column was not the active one.
     */
    private var getIsUpTwo: Boolean = false
    /**
     * Tab index taken from item_type in initData: "0" to "4" map to the same index, and any other
     * value maps to 5.
     */
    private var getSelectTab: Int = 0
    private var gridAdapter: TelroZoCommodityGridAdapter? = null
    private var horizontalAdapter: TelroZoCommodityHorizontalAdapter? = null
    /**
     * Tab titles. Index 0 to 4 sets item_type "0" to "4", and index 5 sets "9".
     */
    private val titleList = arrayOf("淘宝", "天猫", "京东", "拼多多", "苏宁", "淘宝天猫")
    /**
     * Only the exact value "show" makes the back button visible. An empty or missing extra keeps
     * this default.
     */
    private var getShowBack = "show"
    private var getTitle = ""
    private var getKeyWord = ""
    private var getItemType = "0"
    private var getSortField: String = ""
    private var getSortDirection: String = ""
    private var getCid: String = ""
    private var getTag: String = ""
    /**
     * Shared by both adapters and by the click handlers, which read item_id by position. It is
     * cleared on refresh and appended to only when a request succeeds.
     */
    private var dataList = arrayListOf<TypeArgBean>()
    /**
     * One-based page sent as "page". A refresh sets it to 1, a load-more adds 1 before the
     * request, and a failed request with page above 1 takes 1 back.
     */
    private var pageIndex = 1
    /**
     * Lets only one load-more request run at a time. It is set false when a load-more is sent and
     * set back to true when any result arrives.
     */
    private var isLoadMore = true
    private var getIsGrid = true

    override fun getLayoutResource(): Int {
        return R.layout.activity_tao_shop_search_result
    }

    override fun initView() {
        // Publishes this instance through the companion's lateinit field. Reading that field
        // before initView runs throws UninitializedPropertyAccessException.
        mActivity = this
    }

    override fun setListener() {
        // 返回
        backLayout?.setOnClickListener { finish() }
        // 搜索框
        searchInput?.addTextChangedListener(object : TextWatcher {
            // The clear button shows only while the box holds text.
            override fun afterTextChanged(s: Editable) {
                if (s.isNotEmpty())
                    searchClearLayout?.visibility = View.VISIBLE
                else
                    searchClearLayout?.visibility = View.GONE
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
        })

        // Handles the keyboard's search key. Returning true marks the action as handled, and any
        // other action returns false so the default handling runs.
        searchInput?.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val imm: InputMethodManager = searchInput.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // requireNonNull throws NullPointerException if no view has focus when the key is
                // pressed.
                imm.hideSoftInputFromWindow(Objects.requireNonNull(currentFocus).windowToken, InputMethodManager.HIDE_NOT_ALWAYS)

                // With an empty box, the box's hint is shown as the toast and nothing is searched.
                if (TextUtils.isEmpty(searchInput.text)) {
                    ToastHelper.shortToast(mBaseActivity(), searchInput?.hint)
                } else {
                    getKeyWord = searchInput.text.toString()

                    // 查询
                    refreshLayout?.autoRefresh()
                }
                true
            } else {
                false
            }
        }
        // Clearing the text also hides this button through the TextWatcher above.
        searchClearLayout?.setOnClickListener { searchInput.setText("") }
        // Same flow as the keyboard search key, but it shows a fixed message on empty input and
        // hides the keyboard only when text is present.
        searchBtn?.setOnClickListener {
            if (TextUtils.isEmpty(searchInput.text)) {
                ToastHelper.shortToast(mBaseActivity(), "请输入关键字")
            } else {
                val imm: InputMethodManager = searchInput.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(Objects.requireNonNull(currentFocus).windowToken, InputMethodManager.HIDE_NOT_ALWAYS)

                getKeyWord = searchInput.text.toString()

                // 查询
                refreshLayout?.autoRefresh()
            }
        }

        layoutOne?.setOnClickListener {
            setChoiceState(0)
        }
        layoutTwo?.setOnClickListener {
            // Flipped before the call, so setChoiceState(1) sees the new direction.
            getIsUpTwo = !getIsUpTwo
            setChoiceState(1)
        }
        layoutThree?.setOnClickListener {
            getIsUpThree = !getIsUpThree
            setChoiceState(2)
        }
        // Index 3 does not sort. It switches between the grid and list layouts.
        layoutFour?.setOnClickListener {
            setChoiceState(3)
        }
    }

    /**
     * Reads the launch extras. An empty or missing extra leaves each field at its default.
     */
    override fun initData() {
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
        if (!TextUtils.isEmpty(intent.getStringExtra("keyWord"))) {
            getKeyWord = intent.getStringExtra("keyWord")
            // A keyword overrides any title, so the search box shows the keyword being searched.
            getTitle = getKeyWord
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("item_type"))) {
            getItemType = intent.getStringExtra("item_type")
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("cid"))) {
            getCid = intent.getStringExtra("cid")
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("tag"))) {
            getTag = intent.getStringExtra("tag")
        }
        // Example: item_type "9" or "7" both select tab 5. Selecting tab 5 later writes "9" back.
        getSelectTab = when (getItemType) {
            "0" -> 0
            "1" -> 1
            "2" -> 2
            "3" -> 3
            "4" -> 4
            else -> 5
        }

        // These two cid values override item_type and the tab. Example: cid "99" with item_type
        // "0" ends with tab 2 and item_type "2".
        if ("99" == getCid) {
            getSelectTab = 2
            getItemType = "2"
        } else if ("100" == getCid) {
            getSelectTab = 3
            getItemType = "3"
        }

        if (!TextUtils.isEmpty(getTitle)) {
            searchInput?.setText(getTitle)
            // Puts the cursor after the prefilled text.
            searchInput?.setSelection(searchInput?.text!!.length)
        }

        // Starts with the default sort: empty field and direction, first column highlighted.
        setChoiceState(0)

        // Restores the last grid or list choice, defaulting to grid. It must be read before
        // initRefresh so the first adapter matches it.
        getIsGrid = PreferenceHelper.getInstance(mBaseActivity()).getBoolean("telroZoIsGrid", true)
        if (getIsGrid) {
            imageViewFour?.setBackgroundResource(R.mipmap.commodity_show_grid)
        } else {
            imageViewFour?.setBackgroundResource(R.mipmap.commodity_show_horizontal)
        }

        initTabLayout()
        initRefresh()
    }

    private fun initTabLayout() {
        tabLayout?.reset()
        // The six titles fit within 7, so the bar uses fixed mode.
        if (titleList.size > 7) {
            tabLayout?.setMode(QMUITabSegment.MODE_SCROLLABLE)
        } else {
            tabLayout?.setMode(QMUITabSegment.MODE_FIXED)
        }
        tabLayout?.setHasIndicator(true)
        tabLayout?.setIndicatorWidthAdjustContent(true)
        tabLayout?.setDefaultNormalColor(ColorHelper.getColor(mBaseActivity(), R.color.gray_6))
        tabLayout?.setDefaultSelectedColor(ColorHelper.getColor(mBaseActivity(), com.jiameng.lib.R.color.main_color))
        tabLayout?.addOnTabSelectedListener(object : QMUITabSegment.OnTabSelectedListener {
            override fun onDoubleTap(index: Int) {

            }

            // Sets only item_type and refreshes. Keyword, sort, cid and tag carry over to the new
            // platform.
            override fun onTabSelected(index: Int) {
                when (index) {
                    0 -> {
                        // 淘宝
                        getItemType = "0"
                    }
                    1 -> {
                        // 天猫
                        getItemType = "1"
                    }
                    2 -> {
                        // 京东
                        getItemType = "2"
                    }
                    3 -> {
                        // 拼多多
                        getItemType = "3"
                    }
                    4 -> {
                        // 苏宁
                        getItemType = "4"
                    }
                    else -> {
                        // 淘宝天猫
                        getItemType = "9"
                    }
                }
                refreshLayout?.autoRefresh()
            }

            override fun onTabUnselected(index: Int) {

            }

            override fun onTabReselected(index: Int) {

            }
        })

        for (i in titleList.indices) {
            tabLayout.addTab(QMUITabSegment.Tab(titleList[i]))
        }
        // Shows the tab computed in initData, including the cid override.
        tabLayout.selectTab(getSelectTab)
        tabLayout.notifyDataChanged()
    }

    /**
     * Ids 0 to 2 highlight one sort column, set the sort fields and refresh. Any other id toggles
     * grid or list, saves the choice and refreshes. Example: tapping sales twice from the start
     * sends sort_field "sales" with "asc", then "desc".
     */
    private fun setChoiceState(id: Int) {
        when (id) {
            0 -> {
                textViewOne?.setTextColor(ColorHelper.getColor(mBaseActivity(), com.jiameng.lib.R.color.main_color))
                textViewTwo?.setTextColor(ColorHelper.getColor(mBaseActivity(), R.color.black_3))
                textViewThree?.setTextColor(ColorHelper.getColor(mBaseActivity(), R.color.black_3))

                imageViewOne?.setBackgroundResource(R.mipmap.shop_choice_checked)
                imageViewTwo?.setBackgroundResource(R.mipmap.shop_choice_normal)
                imageViewThree?.setBackgroundResource(R.mipmap.shop_choice_normal)

                // The default order sends both sort keys as empty strings rather than leaving them
                // out.
                getSortField = ""
                getSortDirection = ""
                refreshLayout?.autoRefresh()
            }
            1 -> {
                textViewOne?.setTextColor(ColorHelper.getColor(mBaseActivity(), R.color.black_3))
                textViewTwo?.setTextColor(ColorHelper.getColor(mBaseActivity(), com.jiameng.lib.R.color.main_color))
                textViewThree?.setTextColor(ColorHelper.getColor(mBaseActivity(), R.color.black_3))

                imageViewOne?.setBackgroundResource(R.mipmap.shop_choice_normal)
                if (getIsUpTwo) {
                    imageViewTwo?.setBackgroundResource(R.mipmap.shop_choice_checked_up)
                    getSortDirection = "asc"
                } else {
                    imageViewTwo?.setBackgroundResource(R.mipmap.shop_choice_checked_down)
                    getSortDirection = "desc"
                }
                imageViewThree?.setBackgroundResource(R.mipmap.shop_choice_normal)

                getSortField = "sales"
                refreshLayout?.autoRefresh()
            }
            2 -> {
                textViewOne?.setTextColor(ColorHelper.getColor(mBaseActivity(), R.color.black_3))
                textViewTwo?.setTextColor(ColorHelper.getColor(mBaseActivity(), R.color.black_3))
                textViewThree?.setTextColor(ColorHelper.getColor(mBaseActivity(), com.jiameng.lib.R.color.main_color))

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
                // Only the flag and the icon change here. The layout itself changes when the
                // following refresh builds the matching adapter.
                getIsGrid = !getIsGrid
                PreferenceHelper.getInstance(mBaseActivity()).put("telroZoIsGrid", getIsGrid)
                if (getIsGrid) {
                    imageViewFour?.setBackgroundResource(R.mipmap.commodity_show_grid)
                } else {
                    imageViewFour?.setBackgroundResource(R.mipmap.commodity_show_horizontal)
                }

                refreshLayout?.autoRefresh()
            }
        }
    }

    private fun initRefresh() {
        refreshLayout?.autoRefresh()
        refreshLayout?.setEnableLoadMore(true)
        refreshLayout?.setOnRefreshListener {
            // A refresh always restarts from page 1.
            pageIndex = 1

            // The list is emptied before notifying so the old rows vanish while the request runs.
            dataList.clear()
            // The adapter and layout manager are rebuilt on every refresh. This is how a grid or
            // list toggle takes effect.
            if (getIsGrid) {
                initGridAdapter()
                gridAdapter?.notifyDataSetChanged()
            } else {
                initHorizontalAdapter()
                horizontalAdapter?.notifyDataSetChanged()
            }

            requestItems(getKeyWord, getSortField, getSortDirection, getCid, getTag, getItemType)
        }
        refreshLayout?.setOnLoadMoreListener {
            if (isLoadMore) {
                // Page is raised before the request. Example: after page 1 loads, this sends page
                // 2, and if that fails it goes back to 1.
                pageIndex++

                isLoadMore = false
                requestItems(getKeyWord, getSortField, getSortDirection, getCid, getTag, getItemType)
            }
        }
    }

    private fun initGridAdapter() {
        gridAdapter = TelroZoCommodityGridAdapter(dataList)
        // Two columns for the grid layout.
        recyclerView?.layoutManager = GridLayoutManager(mBaseActivity(), 2)
        recyclerView?.adapter = gridAdapter
        // Opens the detail screen with the tapped item's item_id from the shared dataList.
        gridAdapter?.setOnItemClickListener { _, _, position ->
            val intent = Intent(mBaseActivity(), TelroZoCommodityDetailActivity::class.java)
            intent.putExtra("item_id", dataList[position].item_id)
            startActivity(intent)
        }
    }

    private fun initHorizontalAdapter() {
        horizontalAdapter = TelroZoCommodityHorizontalAdapter(dataList)
        // One column gives the list layout and uses the same recyclerView.
        recyclerView?.layoutManager = GridLayoutManager(mBaseActivity(), 1)
        recyclerView?.adapter = horizontalAdapter
        horizontalAdapter?.setOnItemClickListener { _, _, position ->
            val intent = Intent(mBaseActivity(), TelroZoCommodityDetailActivity::class.java)
            intent.putExtra("item_id", dataList[position].item_id)
            startActivity(intent)
        }
    }

    /**
     * The parameters shadow the fields of the same names, but page comes from the field pageIndex.
     * Each request asks for 10 items.
     */
    private fun requestItems(getKeyWord: String, getSortField: String, getSortDirection: String, getCid: String, getTag: String, getItemType: String) {
        val map = hashMapOf<String, String>()
        map["q"] = getKeyWord
        map["sort_field"] = getSortField
        map["sort_direction"] = getSortDirection
        map["cid"] = getCid
        map["tag"] = getTag
        map["page"] = pageIndex.toString()
        map["pagesize"] = "10"
        map["item_type"] = getItemType
        HttpHelper.post(mBaseActivity(), getString(R.string.home_url) + "api/tbk/items", map, TypeArgBean::class.java, object : INetListenner<IBaseModel> {
            override fun onResult(model: IBaseModel?) {
                // Assumes every result is an HttpResult. The data is cast to
                // ArrayList<TypeArgBean> on success.
                val result = model as HttpResult<*>
                // Both indicators are stopped and isLoadMore is set back to true whatever the
                // errcode, so the next load-more is allowed.
                refreshLayout?.finishRefresh()
                refreshLayout?.finishLoadMore()
                isLoadMore = true
                // Only errcode 200 counts as success. Any other code shows errmsg, leaves the list
                // unchanged and steps a load-more's page back.
                if (result.errcode == 200) {
                    // Appends to the shared list. Example: two successful full pages leave 20
                    // items, with the second page starting at position 10.
                    dataList.addAll(result.data as ArrayList<TypeArgBean>)
                    if (getIsGrid) {
                        gridAdapter?.notifyDataSetChanged()
                    } else {
                        horizontalAdapter?.notifyDataSetChanged()
                    }
                } else {
                    if (pageIndex > 1) pageIndex--
                    ToastHelper.shortToast(mBaseActivity(), result.errmsg)
                }
            }
        })
    }

    companion object {
        /**
         * Set in initView and shared through the companion.
         */
        lateinit var mActivity: TelroZoSearchResultActivity
    }
}
