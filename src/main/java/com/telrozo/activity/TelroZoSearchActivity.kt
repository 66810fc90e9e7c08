/*
 * Runs a product search screen: a tab row picks a platform type code, and each platform's hot
 * keywords are fetched from the server into a three-column grid. Search history is kept as a JSON
 * list in preferences and shown newest first. Typing and pressing the keyboard search action,
 * pressing the search button, or tapping a hot or history keyword all go through toSearchResult.
 * That method saves the keyword and opens the result screen with the type code of the current tab.
 * getItemType is the shared state: tab selection writes it, and every search path reads it.
 */
package com.telrozo.activity

import android.content.Context
import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import com.base.BaseActivity
import com.call.mengdou.R
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.http.HttpHelper
import com.http.HttpResult
import com.http.IBaseModel
import com.http.INetListenner
import com.qmuiteam.qmui.widget.QMUITabSegment
import com.telrozo.adapter.TelroZoSearchAdapter
import com.telrozo.bean.TelroZoSearchBean
import com.utils.ColorHelper
import com.utils.PreferenceHelper
import com.utils.ProgressDialogHelper
import com.utils.ToastHelper
import kotlinx.android.synthetic.main.activity_tao_shop_search.*

import java.util.Objects

class TelroZoSearchActivity : BaseActivity() {

    /**
     * Both adapters wrap the list fields below directly, so those lists are changed in place with
     * clear and addAll and never reassigned.
     */
    private var hotAdapter: TelroZoSearchAdapter? = null
    private var historyAdapter: TelroZoSearchAdapter? = null

    /**
     * Defaults to showing the back button; initData overrides it only with a non-empty "showBack"
     * extra.
     */
    private var getShowBack = "show"
    /**
     * Six titles, so initTabLayout uses fixed mode, and the last index (5) maps to type code "9".
     */
    private val titleList: Array<String> = arrayOf("淘宝", "天猫", "京东", "拼多多", "苏宁", "淘宝天猫")

    /**
     * Starts at "0" to match tab 0, which initTabLayout selects.
     */
    private var getItemType = "0"
    private var getKeyWord = ""

    private var hotDataList: ArrayList<TelroZoSearchBean> = java.util.ArrayList()
    private var historyDataList: ArrayList<TelroZoSearchBean> = java.util.ArrayList()

    override fun getLayoutResource(): Int {
        return R.layout.activity_tao_shop_search
    }

    override fun initView() {
        // Publishes the newest instance through the companion field; reading it before any
        // initView runs throws UninitializedPropertyAccessException.
        mActivity = this

        hotRecyclerView?.layoutManager = GridLayoutManager(mBaseActivity(), 3)
        hotRecyclerView?.isFocusable = false

        historyRecyclerView?.layoutManager = GridLayoutManager(mBaseActivity(), 1)
        historyRecyclerView?.isFocusable = false
    }

    override fun setListener() {
        backLayout?.setOnClickListener { finish() }

        searchInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(editable: Editable) {
                // The clear button appears only while the input holds text, so setting empty text
                // hides it again.
                if (editable.isNotEmpty()) {
                    searchClearLayout?.visibility = View.VISIBLE
                } else {
                    searchClearLayout?.visibility = View.GONE
                }
            }
        })
        searchInput?.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(textView: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the keyboard search action is handled and consumed with true; other actions
                // return false so default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val imm = searchInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(Objects.requireNonNull(currentFocus).windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                    if (TextUtils.isEmpty(searchInput.text)) {
                        // For empty input this toasts the field's hint, unlike the search button,
                        // which uses a fixed message.
                        ToastHelper.shortToast(mBaseActivity(), searchInput?.hint)
                    } else {
                        getKeyWord = searchInput.text.toString()
                        toSearchResult(getKeyWord, getItemType)
                    }
                    return true
                }
                return false
            }
        })
        // Clearing the text also fires afterTextChanged above, which hides this clear button.
        searchClearLayout?.setOnClickListener { searchInput.setText("") }

        searchBtn?.setOnClickListener {
            if (TextUtils.isEmpty(searchInput.text)) {
                ToastHelper.shortToast(mBaseActivity(), "请输入关键字")
            } else {
                val imm = searchInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(Objects.requireNonNull(currentFocus).windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                getKeyWord = searchInput.text.toString()
                toSearchResult(getKeyWord, getItemType)
            }
        }

        clearHistoryLayout?.setOnClickListener { cleanHistoryData() }
    }

    override fun initData() {
        // Any non-empty value other than "show" hides the back button.
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))) {
            getShowBack = intent.getStringExtra("showBack")
        }
        if ("show" == getShowBack) {
            backLayout?.visibility = View.VISIBLE
        } else {
            backLayout?.visibility = View.GONE
        }

        // Tabs and adapters are built before the first fetch and history load, so their results
        // have views and adapters to fill.
        initTabLayout()
        initHotAdapter()
        initHistoryAdapter()

        requestHotQ(getItemType)
        getHistoryData()
    }

    /**
     * Coming back from the result screen reloads history, so keywords saved by toSearchResult show
     * up, and refreshes hot words for the current tab.
     */
    override fun onRestart() {
        super.onRestart()
        requestHotQ(getItemType)
        getHistoryData()
    }

    private fun initHotAdapter() {
        hotAdapter = TelroZoSearchAdapter(hotDataList)
        hotRecyclerView?.adapter = hotAdapter
        hotAdapter?.setOnItemClickListener { adapter, view, position ->
            val q = hotDataList[position].q
            toSearchResult(q, getItemType)
        }
    }

    private fun initHistoryAdapter() {
        historyAdapter = TelroZoSearchAdapter(historyDataList)
        historyRecyclerView?.adapter = historyAdapter
        historyAdapter?.setOnItemClickListener { adapter, view, position ->
            val q = historyDataList[position].q
            toSearchResult(q, getItemType)
        }
    }


    private fun initTabLayout() {
        tabLayout?.reset()
        // With six titles this check is false, so the tabs are fixed width.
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
            override fun onTabSelected(index: Int) {
                // Indexes 0 to 4 map to the same digit as a string, and anything else becomes "9".
                when (index) {
                    0 -> getItemType = "0"
                    1 -> getItemType = "1"
                    2 -> getItemType = "2"
                    3 -> getItemType = "3"
                    4 -> getItemType = "4"
                    else -> getItemType = "9"
                }
                // Each tab change refetches hot words for the new type code.
                requestHotQ(getItemType)
            }

            override fun onTabUnselected(index: Int) {}
            override fun onTabReselected(index: Int) {}
            override fun onDoubleTap(index: Int) {}
        })
        for (tabItem in titleList) {
            tabLayout.addTab(QMUITabSegment.Tab(tabItem))
        }
        // Selecting tab 0 matches the initial getItemType of "0".
        tabLayout.selectTab(0)
        tabLayout.notifyDataChanged()
    }

    /**
     * History is written before the result screen starts, but the visible history list stays as it
     * was until getHistoryData runs again.
     */
    private fun toSearchResult(keyWord: String, itemType: String) {
        //保存历史
        saveHistoryData(keyWord)

        val intent = Intent(mBaseActivity(), TelroZoSearchResultActivity::class.java)
        intent.putExtra("keyWord", keyWord)
        intent.putExtra("item_type", itemType)
        startActivity(intent)
    }

    private fun requestHotQ(itemType: String) {
        // The dialog is cancelled in onResult before errcode is checked, so it closes on both
        // success and error.
        ProgressDialogHelper.showProgressDialog(mBaseActivity(), "")
        val params: MutableMap<String, String> = HashMap()
        params["item_type"] = itemType
        HttpHelper.post(
            mBaseActivity(),
            getString(R.string.home_url) + "api/tbk/hotq",
            params,
            TelroZoSearchBean::class.java,
            object : INetListenner<IBaseModel?> {
                override fun onResult(model: IBaseModel?) {

                    val httpResult = model as HttpResult<*>
                    ProgressDialogHelper.cancelProgressDialog()
                    // Errcode 200 counts as success; any other code shows errmsg as a toast.
                    if (httpResult.errcode == 200) {
                        var hotWords = httpResult.data as ArrayList<TelroZoSearchBean>
                        // An empty reply keeps the previous hot words rather than clearing the
                        // grid.
                        if (hotWords.isNotEmpty()) {
                            hotDataList.clear()
                            hotDataList.addAll(hotWords)
                        }
                        hotAdapter?.notifyDataSetChanged()
                    } else {
                        ToastHelper.shortToast(mBaseActivity(), httpResult.errmsg)
                    }
                }
            })

    }

    /**
     * 加载搜索历史
     */
    private fun getHistoryData() {
        // Clearing first keeps repeated loads, as in onRestart, from duplicating entries.
        historyDataList.clear()
        var list = ArrayList<TelroZoSearchBean>()
        val json = PreferenceHelper.getInstance(mBaseActivity()).getString("historySearchData", "")
        if (!TextUtils.isEmpty(json)) {
            list.clear()
            val gson = Gson()
            // The stored list is oldest first because saveHistoryData appends. sortHistoryList
            // reverses it, so stored [a, b, c] is shown as [c, b, a].
            list = gson.fromJson(json, object : TypeToken<List<TelroZoSearchBean>>() {}.type)
        }
        if (list.isNotEmpty()) {
            historyDataList.addAll(sortHistoryList(list))
        }
        historyAdapter?.notifyDataSetChanged()
    }

    /**
     * 保存缓存
     */
    private fun saveHistoryData(keyWord: String) {
        val bean = TelroZoSearchBean()
        bean.q = keyWord
        var list = ArrayList<TelroZoSearchBean>()
        list.clear()
        val json = PreferenceHelper.getInstance(mBaseActivity()).getString("historySearchData", "")
        if (!TextUtils.isEmpty(json)) {
            val gson = Gson()
            list = gson.fromJson(json, object : TypeToken<List<TelroZoSearchBean>>() {}.type)
        }

        // A keyword that is already stored is not appended again and keeps its old position. With
        // stored [a, b], searching a leaves [a, b], and searching c gives [a, b, c].
        var isSaved = false
        for (item in list) {
            if (TextUtils.equals(item?.q, bean.q)) {
                isSaved = true
                break
            }
        }
        // Empty keywords are never stored.
        if (!isSaved && !TextUtils.isEmpty(bean.q)) {
            list.add(bean)
        }

        val gson = Gson()
        val updatedJson: String = gson.toJson(list)
        // The list is written back even when unchanged.
        PreferenceHelper.getInstance(mBaseActivity()).put("historySearchData", updatedJson)
    }

    /**
     * 排序
     */
    private fun sortHistoryList(list: ArrayList<TelroZoSearchBean>): java.util.ArrayList<TelroZoSearchBean> {
        //倒叙
        val dataList: java.util.ArrayList<TelroZoSearchBean> = java.util.ArrayList<TelroZoSearchBean>()
        dataList.clear()
        Log.i("data===", "===list.size()===" + list.size)
        list.run {
            try {
                // Walks from the last index down to 0 and copies only q into new beans. If an
                // exception occurs, the entries copied so far are still returned.
                for (i in (size - 1) downTo 0) {
                    val bean = TelroZoSearchBean()
                    bean.q = list[i].q
                    dataList.add(bean)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        Log.i("data===", "===dataList.size()===" + dataList.size)
        return dataList
    }

    /**
     * 清除历史缓存
     */
    private fun cleanHistoryData() {
        // Clears the in-memory list and stores the empty list as JSON, "[]". Later loads parse it
        // to an empty list, so history stays empty.
        historyDataList.clear()

        val gson = Gson()
        val json = gson.toJson(historyDataList)
        PreferenceHelper.getInstance(mBaseActivity()).put("historySearchData", json)

        historyAdapter?.notifyDataSetChanged()
        ToastHelper.shortToast(mBaseActivity(), "清除成功！")
    }

    companion object {
        lateinit var mActivity: TelroZoSearchActivity
    }
}
