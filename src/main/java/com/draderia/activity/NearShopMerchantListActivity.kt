/*
 * Shows a paged, sortable list of nearby shops that the user can search by keyword and tap to open
 * a detail screen. initData reads the keyword, title, category id and back-button visibility from
 * intent extras, then builds the adapter, selects the default sort tab and wires up the
 * pull-to-refresh layout. Every change of search or sort ends in autoRefresh on the
 * SmartRefreshLayout. Its refresh listener resets the page, clears dataList and calls
 * requestShopList, and pulling up asks for the next page through the same method. Replies reach
 * dataList only when they belong to the latest refresh, tracked by refreshCount, and isLoadMore
 * stops a second load-more from starting while one is pending.
 */
package com.draderia.activity

import android.content.Context
import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.base.BaseActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.http.HttpHelper
import com.http.HttpResult
import com.http.IBaseModel
import com.http.INetListenner
import com.draderia.adapter.NearShopAdapter
import com.draderia.bean.NearShopListBean
import com.ntsshop.taobaoke.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.utils.ColorHelper
import com.utils.GaoDeMapUtil
import com.utils.LogHelper
import com.utils.ToastHelper

import java.util.Objects

class NearShopMerchantListActivity : BaseActivity() {

    companion object {
        /**
         * Holds the most recently created instance and is assigned in initView; as with any
         * lateinit property, reading it before an instance has run initView throws
         * UninitializedPropertyAccessException.
         */
        lateinit var mActivity: NearShopMerchantListActivity
    }

    /**
     * Created in initAdapter and null until then, so the safe calls on it in the refresh and
     * result paths do nothing before it exists.
     */
    private var mAdapter: NearShopAdapter? = null
    /**
     * Stays "show" unless the showBack extra is non-empty; any other value hides the back button
     * in initData.
     */
    private var getShowBack = "show"
    /**
     * Text placed in the search box at start: the keyWord extra, replaced by the title extra when
     * that is also given.
     */
    private var getTitle = ""
    /**
     * Rows shown by the list; cleared on every refresh, extended by each successful page, and
     * indexed by item position when a row is tapped.
     */
    private var dataList = ArrayList<NearShopListBean>()
    /**
     * One-based page number sent as page; reset to 1 on refresh, raised by one for each load-more
     * and lowered again when a later page fails.
     */
    private var pageIndex = 1
    /**
     * False while a load-more request is out, so further pull-ups are ignored until onResult for
     * the current refresh sets it back to true.
     */
    private var isLoadMore = true
    private var refreshCount = 0 //每次刷新加一，旧请求的结果不再加入列表

    private var getKeyWord = ""//搜索关键字
    private var getCid = "" //分类id
    private var getParam = ""//传参类型
    /**
     * Only setChoiceState changes it, to compre, distance, pop or recom, and it is sent as the
     * sort field.
     */
    private var getSort = "compre" //排序规则 compre:综合排序 pop:人气排序 recom:店长推荐 distance:距离
    /**
     * Set in setChoiceState from the getIsUp flag of the chosen tab; the first tab always uses
     * desc.
     */
    private var getSortType = "desc" //desc:降序 asc:升序
    private var getIsUpTwo = false//是否向升序 默认降序
    private var getIsUpThree = false//是否向升序 默认降序
    private var getIsUpFour = false//是否向升序 默认降序

    override fun getLayoutResource(): Int {
        return R.layout.activity_near_shop_merchant_list
    }

    override fun initView() {
        mActivity = this
        val recyclerView: RecyclerView? = findViewById(R.id.recyclerView)
        // A grid with a single column lays the shops out as one vertical list.
        recyclerView?.layoutManager = GridLayoutManager(mBaseActivity(), 1)
    }

    override fun setListener() {
        val backLayout: LinearLayout? = findViewById(R.id.backLayout)
        backLayout?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        val searchInput: EditText? = findViewById(R.id.searchInput)
        searchInput?.addTextChangedListener(object : TextWatcher {
            // Shows the clear button only while the box holds text, which also covers text set
            // from code once this watcher is registered.
            override fun afterTextChanged(editable: Editable) {
                //删除按钮
                if (editable.isNotEmpty()) {
                    val searchClearLayout: LinearLayout? = findViewById(R.id.searchClearLayout)
                    searchClearLayout?.visibility = View.VISIBLE
                } else {
                    val searchClearLayout: LinearLayout? = findViewById(R.id.searchClearLayout)
                    searchClearLayout?.visibility = View.GONE
                }
            }

            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
            }
        })
        val inputSearch: EditText? = findViewById(R.id.searchInput)
        // Handles the keyboard's search key; returning true marks the action as consumed, and
        // false leaves other actions to their default handling.
        inputSearch?.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                //执行搜索
                val input: EditText = findViewById(R.id.searchInput)
                val imm: InputMethodManager =
                    input.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // Hides the keyboard through the window token of the focused view;
                // Objects.requireNonNull throws NullPointerException when no view has focus.
                imm.hideSoftInputFromWindow(Objects.requireNonNull(currentFocus).windowToken, InputMethodManager.HIDE_NOT_ALWAYS)

                if(TextUtils.isEmpty(input.text)){
                    // An empty box shows the field's hint as the toast and leaves getKeyWord
                    // unchanged, so no new request is made.
                    ToastHelper.shortToast(mBaseActivity(), (findViewById<EditText>(R.id.searchInput))?.hint)
                } else{
                    // The new keyword takes effect through autoRefresh, whose listener resets the
                    // page and reloads with it.
                    getKeyWord = (findViewById<EditText>(R.id.searchInput)).text.toString()
                    val refreshLayout: SmartRefreshLayout? = findViewById(R.id.refreshLayout)
                    refreshLayout?.autoRefresh()
                }
                true
            } else {
                false
            }
        }

        val searchClearLayout: LinearLayout? = findViewById(R.id.searchClearLayout)
        searchClearLayout?.setOnClickListener(object : View.OnClickListener{
            // Only empties the field; getKeyWord keeps the last searched value until the next
            // search, so the list is not reloaded here.
            override fun onClick(view: View?) {
                (findViewById<EditText>(R.id.searchInput)).setText("")
            }

        })
        val searchBtn: LinearLayout? = findViewById(R.id.searchBtn)
        searchBtn?.setOnClickListener(object : View.OnClickListener{
            // Follows the same flow as the search key, except that an empty box shows a fixed
            // prompt and the keyboard is hidden only when there is text.
            override fun onClick(view: View?) {
                val inputSearch = findViewById<EditText>(R.id.searchInput)
                if(TextUtils.isEmpty(inputSearch.text)){
                    ToastHelper.shortToast(mBaseActivity(), "请输入关键字")
                } else{
                    val input: EditText = findViewById(R.id.searchInput)
                    val imm: InputMethodManager =
                            input.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(Objects.requireNonNull(currentFocus).windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                    getKeyWord = (findViewById<EditText>(R.id.searchInput)).text.toString()
                    val refreshLayout: SmartRefreshLayout? = findViewById(R.id.refreshLayout)
                    refreshLayout?.autoRefresh()
                }
            }
        })

        val layoutOne: LinearLayout? = findViewById(R.id.layoutOne)
        layoutOne?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // The first tab always sorts compre in desc order, so repeated taps reload without
                // changing direction.
                setChoiceState(0)
            }

        })
        val layoutTwo: LinearLayout? = findViewById(R.id.layoutTwo)
        layoutTwo?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // Each tap flips the direction before selecting. From the default false, the first
                // tap gives distance with asc and an up arrow, and the second tap gives desc
                // again.
                getIsUpTwo = !getIsUpTwo
                setChoiceState(1)
            }

        })
        val layoutThree: LinearLayout? = findViewById(R.id.layoutThree)
        layoutThree?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // Same toggle, applied to the pop sort.
                getIsUpThree = !getIsUpThree
                setChoiceState(2)
            }

        })
        val layoutFour: LinearLayout? = findViewById(R.id.layoutFour)
        layoutFour?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // Selects the recom sort without flipping getIsUpFour, so its direction follows
                // that flag's current value.
                setChoiceState(3)
            }

        })


    }

    override fun initData() {
        // Only a non-empty showBack replaces the default, so a missing or empty extra keeps the
        // back button visible.
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))) {
            getShowBack = intent.getStringExtra("showBack")
        }
        if ("show" == getShowBack) {
            val backLayout: LinearLayout? = findViewById(R.id.backLayout)
            backLayout?.visibility = View.VISIBLE
        } else {
            val backLayout: LinearLayout? = findViewById(R.id.backLayout)
            backLayout?.visibility = View.GONE
        }

        if (!TextUtils.isEmpty(intent.getStringExtra("keyWord"))) {
            // A keyword extra both filters the first request and becomes the displayed title.
            getKeyWord = intent.getStringExtra("keyWord")
            getTitle = getKeyWord
        }
        // A title extra overrides only the displayed text. With keyWord "a" and title "b", the box
        // shows b while requests still send q=a, until the user searches again and the box text
        // becomes the keyword.
        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            getTitle = intent.getStringExtra("title")
        }
        if (!TextUtils.isEmpty(getTitle)) {
            val searchInput: EditText? = findViewById(R.id.searchInput)
            searchInput?.setText(getTitle)
            // Puts the cursor after the prefilled text.
            searchInput?.setSelection(searchInput.text.length)
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("cid"))) {
            // Category id sent as cid; it stays empty when the extra is absent.
            getCid = intent.getStringExtra("cid")
        }

        // Order matters here: the adapter comes first, then tab zero sets compre and desc, then
        // initRefresh registers the refresh and load-more listeners that the refresh listener path
        // relies on to notify mAdapter.
        initAdapter()
        setChoiceState(0)
        initRefresh()
    }

    //初始化适配器
    private fun initAdapter() {
        //绑定适配器
        mAdapter = NearShopAdapter(dataList)
        val recyclerView: RecyclerView? = findViewById(R.id.recyclerView)
        recyclerView?.adapter = mAdapter
        //点击
        mAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                val intent = Intent(mBaseActivity(), NearShopMerchantDetailsActivity::class.java)
                // The tapped position indexes dataList to find the shop id, which is passed as
                // shop_id to the detail screen.
                intent.putExtra("shop_id", dataList[position].id)
                startActivity(intent)
            }

        })

    }

    //设置选择状态
    private fun setChoiceState(position: Int){
        // Each branch sets getSort and getSortType, highlights its own text and icon while
        // resetting the other three, then calls autoRefresh so the list reloads in the new order;
        // any position above 2 falls to the recom branch.
        when(position){
            0 -> {
                getSort = "compre"
                getSortType = "desc"

                val textViewOne: TextView? = findViewById(R.id.textViewOne)
                textViewOne?.setTextColor(ColorHelper.getColor(mBaseActivity(), R.color.main_color))
                val textViewTwo: TextView? = findViewById(R.id.textViewTwo)
                textViewTwo?.setTextColor(ColorHelper.getColor(mBaseActivity(), R.color.black_3))
                val textViewThree: TextView? = findViewById(R.id.textViewThree)
                textViewThree?.setTextColor(ColorHelper.getColor(mBaseActivity(), R.color.black_3))
                val textViewFour: TextView? = findViewById(R.id.textViewFour)
                textViewFour?.setTextColor(ColorHelper.getColor(mBaseActivity(), R.color.black_3))

                val imageViewOne: ImageView? = findViewById(R.id.imageViewOne)
                imageViewOne?.setBackgroundResource(R.mipmap.shop_choice_checked)
                val imageViewTwo: ImageView? = findViewById(R.id.imageViewTwo)
                imageViewTwo?.setBackgroundResource(R.mipmap.shop_choice_normal)
                val imageViewThree: ImageView? = findViewById(R.id.imageViewThree)
                imageViewThree?.setBackgroundResource(R.mipmap.shop_choice_normal)
                val imageViewFour: ImageView? = findViewById(R.id.imageViewFour)
                imageViewFour?.setBackgroundResource(R.mipmap.shop_choice_normal)

                val refreshLayout: SmartRefreshLayout? = findViewById(R.id.refreshLayout)
                refreshLayout?.autoRefresh()
            }
            1 -> {
                getSort = "distance"
                // Direction comes from getIsUpTwo, which the layoutTwo click has already flipped.
                getSortType = if(getIsUpTwo){
                    "asc"
                } else{
                    "desc"
                }

                val textViewOne: TextView? = findViewById(R.id.textViewOne)
                textViewOne?.setTextColor(ColorHelper.getColor(mBaseActivity(), R.color.black_3))
                val textViewTwo: TextView? = findViewById(R.id.textViewTwo)
                textViewTwo?.setTextColor(ColorHelper.getColor(mBaseActivity(), R.color.main_color))
                val textViewThree: TextView? = findViewById(R.id.textViewThree)
                textViewThree?.setTextColor(ColorHelper.getColor(mBaseActivity(), R.color.black_3))
                val textViewFour: TextView? = findViewById(R.id.textViewFour)
                textViewFour?.setTextColor(ColorHelper.getColor(mBaseActivity(), R.color.black_3))

                val imageViewOne: ImageView? = findViewById(R.id.imageViewOne)
                imageViewOne?.setBackgroundResource(R.mipmap.shop_choice_normal)
                val imageViewTwo: ImageView? = findViewById(R.id.imageViewTwo)
                // The icon shows an up arrow for asc and a down arrow for desc, matching the
                // getSortType just set.
                if(getIsUpTwo){
                    imageViewTwo?.setBackgroundResource(R.mipmap.shop_choice_checked_up)
                } else{
                    imageViewTwo?.setBackgroundResource(R.mipmap.shop_choice_checked_down)
                }
                val imageViewThree: ImageView? = findViewById(R.id.imageViewThree)
                imageViewThree?.setBackgroundResource(R.mipmap.shop_choice_normal)
                val imageViewFour: ImageView? = findViewById(R.id.imageViewFour)
                imageViewFour?.setBackgroundResource(R.mipmap.shop_choice_normal)

                val refreshLayout: SmartRefreshLayout? = findViewById(R.id.refreshLayout)
                refreshLayout?.autoRefresh()
            }
            2 -> {
                getSort = "pop"
                // Direction comes from getIsUpThree, which the layoutThree click has already
                // flipped.
                getSortType = if(getIsUpThree){
                    "asc"
                } else{
                    "desc"
                }

                val textViewOne: TextView? = findViewById(R.id.textViewOne)
                textViewOne?.setTextColor(ColorHelper.getColor(mBaseActivity(), R.color.black_3))
                val textViewTwo: TextView? = findViewById(R.id.textViewTwo)
                textViewTwo?.setTextColor(ColorHelper.getColor(mBaseActivity(), R.color.black_3))
                val textViewThree: TextView? = findViewById(R.id.textViewThree)
                textViewThree?.setTextColor(ColorHelper.getColor(mBaseActivity(), R.color.main_color))
                val textViewFour: TextView? = findViewById(R.id.textViewFour)
                textViewFour?.setTextColor(ColorHelper.getColor(mBaseActivity(), R.color.black_3))

                val imageViewOne: ImageView? = findViewById(R.id.imageViewOne)
                imageViewOne?.setBackgroundResource(R.mipmap.shop_choice_normal)
                val imageViewTwo: ImageView? = findViewById(R.id.imageViewTwo)
                imageViewTwo?.setBackgroundResource(R.mipmap.shop_choice_normal)
                val imageViewThree: ImageView? = findViewById(R.id.imageViewThree)
                if(getIsUpThree){
                    imageViewThree?.setBackgroundResource(R.mipmap.shop_choice_checked_up)
                } else{
                    imageViewThree?.setBackgroundResource(R.mipmap.shop_choice_checked_down)
                }
                val imageViewFour: ImageView? = findViewById(R.id.imageViewFour)
                imageViewFour?.setBackgroundResource(R.mipmap.shop_choice_normal)

                val refreshLayout: SmartRefreshLayout? = findViewById(R.id.refreshLayout)
                refreshLayout?.autoRefresh()
            }
            else -> {
                getSort = "recom"
                // Direction comes from getIsUpFour; nothing in this class changes that flag.
                getSortType = if(getIsUpFour){
                    "asc"
                } else{
                    "desc"
                }

                val textViewOne: TextView? = findViewById(R.id.textViewOne)
                textViewOne?.setTextColor(ColorHelper.getColor(mBaseActivity(), R.color.black_3))
                val textViewTwo: TextView? = findViewById(R.id.textViewTwo)
                textViewTwo?.setTextColor(ColorHelper.getColor(mBaseActivity(), R.color.black_3))
                val textViewThree: TextView? = findViewById(R.id.textViewThree)
                textViewThree?.setTextColor(ColorHelper.getColor(mBaseActivity(), R.color.black_3))
                val textViewFour: TextView? = findViewById(R.id.textViewFour)
                textViewFour?.setTextColor(ColorHelper.getColor(mBaseActivity(), R.color.main_color))

                val imageViewOne: ImageView? = findViewById(R.id.imageViewOne)
                imageViewOne?.setBackgroundResource(R.mipmap.shop_choice_normal)
                val imageViewTwo: ImageView? = findViewById(R.id.imageViewTwo)
                imageViewTwo?.setBackgroundResource(R.mipmap.shop_choice_normal)
                val imageViewThree: ImageView? = findViewById(R.id.imageViewThree)
                imageViewThree?.setBackgroundResource(R.mipmap.shop_choice_normal)
                val imageViewFour: ImageView? = findViewById(R.id.imageViewFour)
                if(getIsUpFour){
                    imageViewFour?.setBackgroundResource(R.mipmap.shop_choice_checked_up)
                } else{
                    imageViewFour?.setBackgroundResource(R.mipmap.shop_choice_checked_down)
                }

                val refreshLayout: SmartRefreshLayout? = findViewById(R.id.refreshLayout)
                refreshLayout?.autoRefresh()
            }
        }
    }

    //刷新加载更多
    private fun initRefresh() {
        val refreshLayout: SmartRefreshLayout? = findViewById(R.id.refreshLayout)
        // Starts the first load; the listeners below are registered on the same layout straight
        // after.
        refreshLayout?.autoRefresh()
        refreshLayout?.setEnableLoadMore(true)
        refreshLayout?.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                pageIndex = 1
                refreshCount++
                dataList.clear()
                // Clearing and notifying at once empties the screen before the first page of the
                // new query arrives.
                mAdapter?.notifyDataSetChanged()
                // Longitude and latitude are read from the GaoDeMapUtil singleton when each
                // request is made, so a changed location applies to the next refresh or page.
                requestShopList(GaoDeMapUtil.getInstance().getGetLongitude(), GaoDeMapUtil.getInstance().getGetLatitude(), getCid, getKeyWord, getParam, getSort, getSortType)
            }
        })
        refreshLayout?.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                if (isLoadMore) {
                    // The page advances before the request so requestShopList sends the next
                    // number: after page 1, the first pull-up sends page=2.
                    pageIndex++
                    isLoadMore = false
                    requestShopList(GaoDeMapUtil.getInstance().getGetLongitude(), GaoDeMapUtil.getInstance().getGetLatitude(), getCid, getKeyWord, getParam, getSort, getSortType)
                }
            }
        })
    }

    //请求商家列表
    private fun requestShopList(lng: String, lat: String, cid: String, keyWord: String, param: String, sort: String, sortType: String){
        // Builds the form fields for one page of the query; every value is passed in by the caller
        // except the page, which comes from pageIndex.
        val map = HashMap<String, String>()
        map["lng"] = lng
        map["lat"] = lat
        map["cid"] = cid
        map["q"] = keyWord
        map["param"] = param
        map["sort"] = sort
        map["sort_type"] = sortType
        // Read at send time, so it carries the value the caller set just before this call.
        map["page"] = pageIndex.toString()
        // Ten shops are requested per page.
        map["pagesize"] = "10"
        // Captures the refresh generation this request belongs to, for comparison when the reply
        // arrives. A request sent at 3 is ignored if a sort tap has since raised refreshCount to
        // 4.
        val requestRefresh = refreshCount
        // Posts the fields to home_url plus the shoplist path, with NearShopListBean given as the
        // class for the reply data.
        HttpHelper.post(mBaseActivity(), getString(R.string.home_url) + "api/aroundshop/shoplist", map, NearShopListBean::class.java,
            object : INetListenner<IBaseModel> {
                override fun onResult(model: IBaseModel?) {
                    // An answer to a request sent before the latest refresh belongs to the old
                    // sort or keyword and is dropped; the newer request's answer finishes the
                    // indicators and frees load-more.
                    if (requestRefresh != refreshCount) return
                    // The reply is treated as an HttpResult, whose errcode and errmsg decide the
                    // branch below.
                    val result = model as HttpResult<*>
                    val refreshLayout: SmartRefreshLayout? = findViewById(R.id.refreshLayout)
                    // Both indicators are finished whichever one started the request, and
                    // load-more is reopened after success and failure alike.
                    refreshLayout?.finishRefresh()
                    refreshLayout?.finishLoadMore()
                    isLoadMore = true
                    // Errcode 200 is the only success; any other code shows errmsg as a toast.
                    if (result.errcode == 200) {
                        val data = result.data as ArrayList<NearShopListBean>
                        LogHelper.i("data===", "===size1===" + dataList.size)
                        // An empty page leaves dataList as it is; the notify below still runs.
                        if (data.isNotEmpty()) {
                            dataList.addAll(data)
                        }
                        LogHelper.i("data===", "===size2===" + dataList.size)
                        mAdapter?.notifyDataSetChanged()
                    } else{
                        // A failed load-more gives its page back, so the next pull-up asks for
                        // it again.
                        if (pageIndex > 1) pageIndex--
                        ToastHelper.shortToast(mBaseActivity(), result.errmsg)
                    }
                }
            })
    }

}
