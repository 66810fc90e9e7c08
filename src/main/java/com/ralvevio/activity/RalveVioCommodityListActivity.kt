/*
 * Shows a two-column grid of items loaded page by page from the "api/ralvevio/items" endpoint,
 * filtered by a keyword, a class id and a sort code. Intent extras set whether the back button
 * shows, the starting search text and the class id. The search box, the four tabs and a bottom
 * dialog change the shared getKeyWord and getSort fields and then call
 * refreshLayout.autoRefresh(). The refresh listener goes back to page 1 and clears dataList before
 * requesting. Load-more moves to the next page and appends to the list. The adapter wraps the same
 * dataList instance, so each change to the list is followed by notifyDataSetChanged.
 */
package com.ralvevio.activity

import android.content.Context
import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager

import com.base.BaseActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.http.HttpHelper
import com.http.HttpResult
import com.http.IBaseModel
import com.http.INetListenner
import com.jiameng.lib.custom.CustomDialog
import com.ralvevio.adapter.RalveVioCommodityGridAdapter
import com.ralvevio.bean.RalveVioItemBean
import com.ralvevio.bean.RalveVioItemsBean
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.utils.ColorHelper
import com.utils.ToastHelper

import kotlinx.android.synthetic.main.activity_point_shop_commodity_list.*

import java.util.HashMap

class RalveVioCommodityListActivity : BaseActivity() {
    /**
     * Created in initAdapter over dataList; the item click handler indexes dataList directly,
     * relying on it being the adapter's list.
     */
    private var mAdapter: RalveVioCommodityGridAdapter? = null
    /**
     * The value "show" makes the back layout visible. Any other non-empty "showBack" extra hides
     * it.
     */
    private var getShowBack = "show"
    /**
     * Replaced by a new dialog on every tap of layoutFour.
     */
    private var exchangeTypeChoiceDialog: CustomDialog? = null
    /**
     * Only seeds the search box text. A "keyWord" extra overwrites it with the keyword.
     */
    private var getTitle = ""
    private var getClassId = ""
    private var getKeyWord = ""
    /**
     * Mutated in place: onRefresh clears it and onResult appends each page, so the adapter keeps
     * seeing the same list.
     */
    private var dataList: ArrayList<RalveVioItemBean> = arrayListOf()
    /**
     * A 1-based page number, sent as "page". onRefresh resets it to 1, onLoadMore increments it,
     * and a failed request steps it back.
     */
    private var pageIndex = 1
    /**
     * False while a load-more request is outstanding, so extra pull-ups are ignored until onResult
     * sets it back to true; onRefresh does not check it.
     */
    private var isLoadMore = true
    /**
     * Sort code sent to the server. "0" is the default tab, "1"/"2" the second tab down/up,
     * "3"/"4" the third tab down/up, and "5" to "7" the three dialog options.
     */
    private var getSort = "0"
    /**
     * Flipped before setChoiceState(1), so the first tap makes it true and selects the up icon
     * with sort "2"; never reset, so direction continues from the last tap.
     */
    private var getIsUpTwo = false
    /**
     * Same toggle for the third tab: true gives sort "4", false gives "3".
     */
    private var getIsUpThree = false

    override fun initView() {
        // Published through the lateinit companion field; reading it before initView runs throws.
        mActivity = this
        recyclerView?.layoutManager = GridLayoutManager(mBaseActivity(), 2)
    }

    override fun setListener() {
        // 返回
        backLayout?.setOnClickListener {
            finish()
        }

        searchInput?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Shows the clear button only while the box has text; this also fires for
                // setText("") from the clear button.
                if (s.isNotEmpty()) {
                    searchClearLayout?.visibility = View.VISIBLE
                } else {
                    searchClearLayout?.visibility = View.GONE
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
        })

        // 软键盘 点击回车键搜索
        searchInput?.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // 隐藏软键盘
                val imm = searchInput.context
                    ?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(currentFocus!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                // Empty input shows the hint as a toast and starts no search, leaving the previous
                // getKeyWord in place.
                if (TextUtils.isEmpty(searchInput.text)) {
                    ToastHelper.shortToast(mBaseActivity(), searchInput?.hint)
                } else {
                    getKeyWord = searchInput.text.toString()
                    refreshLayout?.autoRefresh()
                }
                // Returning true consumes the search action; other IME actions return false and
                // get default handling.
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }

        // 搜索欄的的X
        searchClearLayout?.setOnClickListener {
            // Clearing the text does not reset getKeyWord, so the next refresh still filters by
            // the old keyword.
            searchInput.setText("")
        }

        // 查看结果
        searchBtn?.setOnClickListener {
            // Unlike the keyboard path, an empty box shows a fixed message, and the keyboard is
            // hidden only when a search actually starts.
            if (TextUtils.isEmpty(searchInput.text)) {
                ToastHelper.shortToast(mBaseActivity(), "请输入关键字")
            } else {
                val imm = searchInput.context
                    ?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(currentFocus!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                getKeyWord = searchInput.text.toString()
                refreshLayout?.autoRefresh()
            }
        }

        // 默认排序
        layoutOne?.setOnClickListener {
            setChoiceState(0)
        }

        // 第二项排序，切换升降序
        layoutTwo?.setOnClickListener {
            // Toggling before setChoiceState means each tap on an already-selected tab reverses
            // its direction and reloads.
            getIsUpTwo = !getIsUpTwo
            setChoiceState(1)
        }

        // 第三项排序，切换升降序
        layoutThree?.setOnClickListener {
            getIsUpThree = !getIsUpThree
            setChoiceState(2)
        }

        // 兑换方式筛选
        layoutFour?.setOnClickListener {
            // Only highlights the tab; getSort changes when a dialog option is picked, because
            // setChoiceState's else branch neither sets a sort nor refreshes.
            setChoiceState(3)
            exchangeTypeChoiceDialog(mBaseActivity())
        }

    }

    override fun initData() {
        // The extra is read twice; assignment happens only when it is non-empty, keeping the
        // "show" default otherwise.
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
        // A keyword extra wins over "title": it becomes both the first query and the search box
        // text.
        if (!TextUtils.isEmpty(intent.getStringExtra("keyWord"))) {
            getKeyWord = intent.getStringExtra("keyWord")
            getTitle = getKeyWord
        }
        if (!TextUtils.isEmpty(getTitle)) {
            searchInput?.setText(getTitle)
            // Puts the cursor after the prefilled text.
            searchInput?.setSelection(searchInput!!.text.length)
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("class_id"))) {
            getClassId = intent.getStringExtra("class_id")
        }
        initAdapter()
        // Sets sort "0" and calls autoRefresh; initRefresh then registers the refresh and
        // load-more listeners and calls autoRefresh again.
        setChoiceState(0)
        initRefresh()
    }

    /**
     * Highlights the tapped tab and resets the other three. Positions 0, 1 and 2 also set getSort
     * and reload; any other position only restyles, leaving the sort to the dialog.
     */
    private fun setChoiceState(position: Int) {
        when (position) {
            0 -> {
                textViewOne?.setTextColor(ColorHelper.getColor(mBaseActivity(), com.jiameng.lib.R.color.main_color))
                textViewTwo?.setTextColor(ColorHelper.getColor(mBaseActivity(), com.call.mengdou.R.color.black_3))
                textViewThree?.setTextColor(ColorHelper.getColor(mBaseActivity(), com.call.mengdou.R.color.black_3))
                textViewFour?.setTextColor(ColorHelper.getColor(mBaseActivity(), com.call.mengdou.R.color.black_3))
                imageViewOne?.setBackgroundResource(com.call.mengdou.R.mipmap.shop_choice_checked)
                imageViewTwo?.setBackgroundResource(com.call.mengdou.R.mipmap.shop_choice_normal)
                imageViewThree?.setBackgroundResource(com.call.mengdou.R.mipmap.shop_choice_normal)
                imageViewFour?.setBackgroundResource(com.call.mengdou.R.mipmap.shop_choice_normal)
                getSort = "0"
                refreshLayout?.autoRefresh()
            }
            1 -> {
                textViewOne?.setTextColor(ColorHelper.getColor(mBaseActivity(), com.call.mengdou.R.color.black_3))
                textViewTwo?.setTextColor(ColorHelper.getColor(mBaseActivity(), com.jiameng.lib.R.color.main_color))
                textViewThree?.setTextColor(ColorHelper.getColor(mBaseActivity(), com.call.mengdou.R.color.black_3))
                textViewFour?.setTextColor(ColorHelper.getColor(mBaseActivity(), com.call.mengdou.R.color.black_3))
                imageViewOne?.setBackgroundResource(com.call.mengdou.R.mipmap.shop_choice_normal)

                if (getIsUpTwo) {
                    imageViewTwo?.setBackgroundResource(com.call.mengdou.R.mipmap.shop_choice_checked_up)
                    getSort = "2"
                } else {
                    imageViewTwo?.setBackgroundResource(com.call.mengdou.R.mipmap.shop_choice_checked_down)
                    getSort = "1"
                }

                imageViewThree?.setBackgroundResource(com.call.mengdou.R.mipmap.shop_choice_normal)
                imageViewFour?.setBackgroundResource(com.call.mengdou.R.mipmap.shop_choice_normal)
                refreshLayout?.autoRefresh()
            }
            2 -> {
                textViewOne?.setTextColor(ColorHelper.getColor(mBaseActivity(), com.call.mengdou.R.color.black_3))
                textViewTwo?.setTextColor(ColorHelper.getColor(mBaseActivity(), com.call.mengdou.R.color.black_3))
                textViewThree?.setTextColor(ColorHelper.getColor(mBaseActivity(), com.jiameng.lib.R.color.main_color))
                textViewFour?.setTextColor(ColorHelper.getColor(mBaseActivity(), com.call.mengdou.R.color.black_3))
                imageViewOne?.setBackgroundResource(com.call.mengdou.R.mipmap.shop_choice_normal)
                imageViewTwo?.setBackgroundResource(com.call.mengdou.R.mipmap.shop_choice_normal)

                if (getIsUpThree) {
                    imageViewThree?.setBackgroundResource(com.call.mengdou.R.mipmap.shop_choice_checked_up)
                    getSort = "4"
                } else {
                    imageViewThree?.setBackgroundResource(com.call.mengdou.R.mipmap.shop_choice_checked_down)
                    getSort = "3"
                }

                imageViewFour?.setBackgroundResource(com.call.mengdou.R.mipmap.shop_choice_normal)
                refreshLayout?.autoRefresh()
            }
            else -> {
                textViewOne?.setTextColor(ColorHelper.getColor(mBaseActivity(), com.call.mengdou.R.color.black_3))
                textViewTwo?.setTextColor(ColorHelper.getColor(mBaseActivity(), com.call.mengdou.R.color.black_3))
                textViewThree?.setTextColor(ColorHelper.getColor(mBaseActivity(), com.call.mengdou.R.color.black_3))
                textViewFour?.setTextColor(ColorHelper.getColor(mBaseActivity(), com.jiameng.lib.R.color.main_color))
                imageViewOne?.setBackgroundResource(com.call.mengdou.R.mipmap.shop_choice_normal)
                imageViewTwo?.setBackgroundResource(com.call.mengdou.R.mipmap.shop_choice_normal)
                imageViewThree?.setBackgroundResource(com.call.mengdou.R.mipmap.shop_choice_normal)
                imageViewFour?.setBackgroundResource(com.call.mengdou.R.mipmap.shop_choice_checked)
            }
        }
    }

    /**
     *  弹窗
     */
    private fun exchangeTypeChoiceDialog(context: Context) {
        // A new dialog is built on each call, and the field keeps only the latest one.
        exchangeTypeChoiceDialog = CustomDialog(context, com.call.mengdou.R.layout.dialog_exchange_type_choice)
        exchangeTypeChoiceDialog?.setGravity(Gravity.BOTTOM)
        exchangeTypeChoiceDialog?.show()
        // These ids refer to views inside the dialog layout, not the activity's tab views of the
        // same names.
        exchangeTypeChoiceDialog?.setOnItemClickListener(com.call.mengdou.R.id.textViewOne, View.OnClickListener {
            exchangeTypeChoiceDialog?.dismiss()
            getSort = "5"
            refreshLayout?.autoRefresh()
        })
        exchangeTypeChoiceDialog?.setOnItemClickListener(com.call.mengdou.R.id.textViewTwo, View.OnClickListener {
            exchangeTypeChoiceDialog?.dismiss()
            getSort = "6"
            refreshLayout?.autoRefresh()
        })
        exchangeTypeChoiceDialog?.setOnItemClickListener(com.call.mengdou.R.id.textViewThree, View.OnClickListener {
            exchangeTypeChoiceDialog?.dismiss()
            getSort = "7"
            refreshLayout?.autoRefresh()
        })
        // Cancel keeps the previous getSort, although tab four remains highlighted.
        exchangeTypeChoiceDialog?.setOnItemClickListener(com.call.mengdou.R.id.cancelBtn, View.OnClickListener {
            exchangeTypeChoiceDialog?.dismiss()
        })
    }

    /**
     * 启动刷新
     */
    private fun initRefresh() {
        refreshLayout?.autoRefresh()

        // Load-more stays enabled even after a page comes back empty.
        refreshLayout?.setEnableLoadMore(true)

        refreshLayout?.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                // Resets before the request so the response replaces the list rather than
                // appending to old pages.
                pageIndex = 1
                dataList.clear()
                mAdapter?.notifyDataSetChanged()
                requestItems(getSort, getClassId, getKeyWord)
            }
        })

        refreshLayout?.setOnLoadMoreListener(object : OnLoadMoreListener { //设置上拉加载监听
            override fun onLoadMore(it: RefreshLayout) {
                // Increments first so the request asks for the next page; onResult undoes this on
                // a non-200 reply.
                if (isLoadMore) {
                    pageIndex++
                    isLoadMore = false
                    requestItems(getSort, getClassId, getKeyWord)
                }
            }
        })
    }

    private fun initAdapter() {
        mAdapter = RalveVioCommodityGridAdapter(dataList)
        recyclerView?.adapter = mAdapter
        mAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                val intent = Intent(mBaseActivity(), RalveVioCommodityDetailActivity::class.java)
                // Opens the detail screen with the item's id and marks the caller as
                // "commodityList".
                intent.putExtra("item_id", dataList[position].id)
                intent.putExtra("from", "commodityList")
                startActivity(intent)
            }
        })
    }

    /**
     * The page size is fixed at 10. Empty keyword and class id are sent as empty strings, and the
     * page comes from pageIndex, not from a parameter.
     */
    private fun requestItems(sort: String, classId: String, q: String) {
        val map = HashMap<String, String>()
        map["q"] = q
        map["page"] = pageIndex.toString()
        map["pagesize"] = "10"
        map["sort"] = sort
        map["class_id"] = classId
        HttpHelper.post(
            mBaseActivity(),
            getString(com.call.mengdou.R.string.home_url) + "api/ralvevio/items",
            map,
            RalveVioItemsBean::class.java,
            object : INetListenner<IBaseModel> {
                override fun onResult(model: IBaseModel?) {
                    val result = model as HttpResult<*>
                    // Both finish calls run regardless of which gesture started the request, and
                    // isLoadMore is re-armed even on failure.
                    refreshLayout?.finishRefresh()
                    refreshLayout?.finishLoadMore()
                    isLoadMore = true
                    // Only errcode 200 counts as success. Any other code toasts errmsg and leaves
                    // the list as it was; a failed load-more steps its page back.
                    if (result.errcode == 200) {
                        val bean = result.data as RalveVioItemsBean
                        // An empty page appends nothing but keeps pageIndex advanced. For example,
                        // if page 3 comes back empty, the next pull-up asks for page 4.
                        if (bean.items.isNotEmpty()) {
                            dataList.addAll(bean.items)
                        }
                        mAdapter?.notifyDataSetChanged()
                    } else {
                        if (pageIndex > 1) pageIndex--
                        ToastHelper.shortToast(mBaseActivity(), result.errmsg)
                    }
                }
            })
    }

    override fun getLayoutResource(): Int {
        return com.call.mengdou.R.layout.activity_point_shop_commodity_list
    }

    companion object {
        /**
         * Assigned in initView, so it holds the most recently created instance.
         */
        lateinit var mActivity: RalveVioCommodityListActivity
    }
}
