/*
 * Shows a paged commission report list that can be narrowed by a search keyword and a start/end
 * date range, fetching each page from the server's reportlist endpoint. initData sets the back row
 * and title from intent extras, binds the adapter over dataList, builds the date picker dialog and
 * starts the first refresh. Refresh resets to page 1 and empties dataList, while load more
 * advances pageIndex. Both post the current getKeyWord, getBeginDate and getEndDate, and the
 * response appends rows to dataList. Submitting a search or confirming a date changes those fields
 * and then calls autoRefresh; cancelling or clearing the search drops the keyword without
 * reloading.
 */
package com.beltara.activity

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.base.BaseActivity
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.http.HttpHelper
import com.http.HttpResult
import com.http.IBaseModel
import com.http.INetListenner
import com.ntsshop.taobaoke.R
import com.beltara.adapter.CommissionReportAdapter
import com.beltara.bean.ReportListBean
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.utils.LogHelper
import com.utils.ToastHelper

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Objects

class CommissionReportActivity : BaseActivity() {
    /**
     * Default "show" keeps the back row visible; initData replaces it with a non-empty "showBack"
     * extra, and any other value hides the row.
     */
    private var getShowBack = "show"
    /**
     * Replaced by a non-empty "title" extra in initData and shown in centerText.
     */
    private var getTitle = "佣金报表"
    /**
     * Handed to the adapter once in initAdapter; it is only cleared and refilled in place, so the
     * adapter keeps seeing the same instance.
     */
    private var dataList = ArrayList<ReportListBean>()
    private var mAdapter: CommissionReportAdapter? = null
    /**
     * Sent as "page". It is set to 1 on each refresh, raised by load more, and lowered again when
     * a later page fails.
     */
    private var pageIndex = 1
    /**
     * Cleared when a load more request goes out and set again by any response, so pulls that
     * arrive in between send nothing.
     */
    private var isLoadMore = true
    /**
     * Sent as "q". It is set only when a non-empty search is submitted, and emptied by cancel or
     * by an empty box.
     */
    private var getKeyWord = ""

    /**
     * Range sent as begin_date/end_date in yyyy-MM-dd form. Both stay empty until the first
     * confirmed pick, and they also preset the picker's texts.
     */
    var getBeginDate = ""
    var getEndDate = ""

    companion object {
        /**
         * Assigned in initView; because it is lateinit, reading it before any instance has run
         * initView throws.
         */
        lateinit var mActivity: CommissionReportActivity
    }

    override fun getLayoutResource(): Int = com.call.mengdou.R.layout.activity_commission_report

    override fun initView() {
        mActivity = this
        //列表
        findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager =
            GridLayoutManager(mBaseActivity(), 1)
    }

    override fun setListener() {
        //返回点击事件
        findViewById<LinearLayout>(R.id.backLayout)?.setOnClickListener { finish() }
        //时间选择器点击事件
        findViewById<LinearLayout>(R.id.timeChoiceLayout)?.setOnClickListener {
            // timePickerView stays null until initData builds it, so a tap before that does
            // nothing.
            timePickerView?.show()
        }
        findViewById<TextView>(R.id.cancelSearchBtn)?.setOnClickListener {
            // Restores the date row and hides the search and cancel buttons; the box text and
            // clear icon are left as they are.
            findViewById<LinearLayout>(R.id.timeChoiceLayout)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.searchBtn)?.visibility = View.GONE
            findViewById<TextView>(R.id.cancelSearchBtn)?.visibility = View.GONE
            // Cancelling drops the submitted keyword, so later date picks and refreshes are not
            // filtered by it.
            getKeyWord = ""
        }
        findViewById<EditText>(R.id.searchInput)?.addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(editable: Editable) {
                // The watcher only toggles views; a non-empty box does not set getKeyWord until a
                // search is submitted.
                if (editable.isNotEmpty()) {
                    //隐藏搜索下边的时间选择
                    findViewById<LinearLayout>(R.id.timeChoiceLayout)?.visibility = View.GONE
                    //展示删除搜索关键词的view
                    findViewById<LinearLayout>(R.id.searchClearLayout)?.visibility = View.VISIBLE
                    //展示搜索按钮和取消按钮
                    findViewById<TextView>(R.id.searchBtn)?.visibility = View.VISIBLE

                    findViewById<TextView>(R.id.cancelSearchBtn)?.visibility = View.VISIBLE

                } else {
                    // An emptied box drops the submitted keyword as well.
                    getKeyWord = ""
                    //展示搜索下边的时间选择
                    findViewById<LinearLayout>(R.id.timeChoiceLayout)?.visibility = View.VISIBLE
                    //隐藏删除搜索关键词的view
                    findViewById<LinearLayout>(R.id.searchClearLayout)?.visibility = View.GONE
                    //隐藏搜索按钮和取消按钮
                    findViewById<TextView>(R.id.searchBtn)?.visibility = View.GONE
                    findViewById<TextView>(R.id.cancelSearchBtn)?.visibility = View.GONE
                }

            }

        })

        findViewById<EditText>(R.id.searchInput)?.setOnEditorActionListener(object :
            TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the keyboard's search action is consumed; other actions return false so the
                // default handling runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // 隐藏软键盘
                    val imm =
                        findViewById<EditText>(R.id.searchInput).context.getSystemService(
                            Context.INPUT_METHOD_SERVICE
                        ) as InputMethodManager
                    // currentFocus must be non-null here, since requireNonNull throws otherwise.
                    imm.hideSoftInputFromWindow(
                        Objects.requireNonNull(currentFocus)!!.windowToken,
                        InputMethodManager.HIDE_NOT_ALWAYS
                    )

                    // An empty box shows the field's hint as a toast and sends nothing.
                    if (TextUtils.isEmpty(findViewById<EditText>(R.id.searchInput).text)) {
                        ToastHelper.shortToast(
                            mBaseActivity(),
                            findViewById<EditText>(R.id.searchInput)?.hint
                        )
                    } else {
                        // The keyword is stored before autoRefresh so the refresh listener reads
                        // it when it builds the request.
                        getKeyWord = findViewById<EditText>(R.id.searchInput).text.toString()
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.autoRefresh()
                    }
                    return true
                }
                return false
            }
        })
        //清空搜索关键词的事件
        findViewById<LinearLayout>(R.id.searchClearLayout)?.setOnClickListener {
            // An empty text runs the watcher's empty branch, which restores the date row and
            // clears getKeyWord.
            findViewById<EditText>(R.id.searchInput).setText("")
        }
        //搜索按钮的点击事件
        findViewById<TextView>(R.id.searchBtn)?.setOnClickListener {
            // Same submit path as the keyboard action, except that an empty box shows a fixed
            // prompt instead of the hint.
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.searchInput).text)) {
                ToastHelper.shortToast(mBaseActivity(), "请输入关键字")
            } else {
                // 隐藏软键盘
                val imm =
                    findViewById<EditText>(R.id.searchInput).context.getSystemService(
                        Context.INPUT_METHOD_SERVICE
                    ) as InputMethodManager
                imm.hideSoftInputFromWindow(
                    Objects.requireNonNull(currentFocus)!!.windowToken,
                    InputMethodManager.HIDE_NOT_ALWAYS
                )

                getKeyWord = findViewById<EditText>(R.id.searchInput).text.toString()
                findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.autoRefresh()

            }

        }
    }

    override fun initData() {
        if (!TextUtils.isEmpty(
                intent.getStringExtra(
                    "showBack"
                )
            )
        ) getShowBack = intent.getStringExtra("showBack")!!
        if ("show" == getShowBack)
            findViewById<LinearLayout>(R.id.backLayout)?.visibility = View.VISIBLE
        else findViewById<LinearLayout>(R.id.backLayout)?.visibility = View.GONE

        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) getTitle =
            intent.getStringExtra("title")!!
        findViewById<TextView>(R.id.centerText)?.text = getTitle

        // The adapter is bound before the first refresh, so the rows that refresh loads land in a
        // list already attached to the RecyclerView.
        initAdapter()
        initTimePickerView()
        initRefresh()
    }

    private fun initAdapter() {
        mAdapter = CommissionReportAdapter(dataList)
        findViewById<RecyclerView>(R.id.recyclerView)?.adapter = mAdapter
    }

    private fun initRefresh() {
        // autoRefresh goes through the same OnRefreshListener as a pull-down, so the first load is
        // a normal page-1 request.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.autoRefresh()
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setEnableLoadMore(true)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setOnRefreshListener(object :
            OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Paging is reset and the list emptied before the request, so the page-1 response
                // replaces what was shown instead of adding to it.
                pageIndex = 1
                dataList.clear()
                mAdapter?.notifyDataSetChanged()
                requestReportList(getKeyWord, getBeginDate, getEndDate)
            }
        })
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setOnLoadMoreListener(object :
            OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Example: after a refresh pageIndex is 1. A pull-up makes it 2 and clears the
                // flag, so a second pull before the page-2 response sends nothing. The response,
                // success or not, sets the flag again.
                if (isLoadMore) {
                    pageIndex++
                    isLoadMore = false
                    requestReportList(getKeyWord, getBeginDate, getEndDate)
                }
            }
        })
    }

    private fun requestReportList(keyWord: String, beginDate: String, endDate: String) {

        // Every request carries all five keys; filters that are not set are sent as empty values
        // rather than left out.
        val map = HashMap<String, String>()
        map["page"] = pageIndex.toString()
        map["pagesize"] = "10"
        map["q"] = keyWord
        map["begin_date"] = beginDate
        map["end_date"] = endDate
        HttpHelper.post(
            mBaseActivity(),
            getString(com.call.mengdou.R.string.home_url) + "api/distribution/reportlist",
            map,
            ReportListBean::class.java,
            object : INetListenner<IBaseModel> {
                override fun onResult(model: IBaseModel?) {
                    // Unchecked cast: the response is treated as carrying a list of
                    // ReportListBean.
                    val result = model as HttpResult<ArrayList<ReportListBean>>
                    // Both indicators are finished whichever kind of request this answers, and
                    // isLoadMore is reset even on failure.
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                    isLoadMore = true
                    if (result.errcode == 200) {
                        val data = result.data
                        // Rows are appended. On page 1 they fill the list that onRefresh emptied,
                        // and on later pages they extend it; an empty page adds nothing.
                        if (data!!.isNotEmpty()) dataList.addAll(data)

                        mAdapter?.notifyDataSetChanged()
                    } else {
                        // A failed load more asks for the same page again next time.
                        if (pageIndex > 1) pageIndex--
                        ToastHelper.shortToast(
                            mBaseActivity(),
                            result.errmsg
                        )
                    }
                }
            }
        )

    }

    /**
     * Built once in initTimePickerView. The view fields below are filled by the picker's
     * customLayout callback and stay null until it runs, which the ?. calls on them tolerate.
     */
    var timePickerView: TimePickerView? = null
    var rootLayout: LinearLayout? = null
    var cancelChoiceBtn: LinearLayout? = null
    var startTimeLayout: LinearLayout? = null
    var centerTextView: TextView? = null
    var endTimeLayout: LinearLayout? = null
    var startTimeImage: ImageView? = null
    var endTimeImage: ImageView? = null
    var startTimeText: TextView? = null
    var endTimeText: TextView? = null
    var startTimeLine: View? = null
    var endTimeLine: View? = null
    var screenBtn: Button? = null

    @SuppressLint("SetTextI18n")
    private fun initTimePickerView() {
        //系统当前时间
        val selectedDate = Calendar.getInstance()
        //起始时间
        val startDate = Calendar.getInstance()
        // Indexed assignment calls Calendar.set(year, month, day), with month counted from zero;
        // startDate and endDate bound the wheels through setRangDate.
        startDate[2020, 1] = 30
        //结束时间
        val endDate = Calendar.getInstance()
        endDate[2127, 1] = 30

        timePickerView = TimePickerBuilder(
            mBaseActivity(),
            OnTimeSelectListener { date, v ->//选中事件回调
                LogHelper.i("data===","OnTimeSelectListener===getTime(date)===" + getTime(date))
                // Reached through returnData on the screen button. Example: with the end tab
                // active and the start text still at today's date, confirming date D sets
                // endTimeText to D, getBeginDate to today and getEndDate to D. Both are shown on
                // the page and the list reloads.
                if ("1" == screenType) startTimeText?.text = getTime(date)
                else endTimeText?.text = getTime(date)
                // If a text still shows its placeholder label, the picked date stands in for that
                // end of the range.
                getBeginDate = if ("开始时间" == startTimeText?.text.toString()) getTime(date)
                else startTimeText?.text.toString()
                getEndDate = if ("结束时间" == endTimeText?.text.toString()) getTime(date)
                else endTimeText?.text.toString()
                LogHelper.i("data===","===getStartTime===" + getBeginDate)
                LogHelper.i("data===","===getEndTime===" + getEndDate)
                findViewById<TextView>(R.id.beginDataText)?.text = getBeginDate
                findViewById<TextView>(R.id.endDataText)?.text = getEndDate
                findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.autoRefresh()
            }
        )
            .setTimeSelectChangeListener(object : OnTimeSelectChangeListener {//时间改变监听
                override fun onTimeSelectChanged(date: Date) {
                    LogHelper.i("data===","setTimeSelectChangeListener===getTime(date)===" + getTime(date))
                    // Scrolling the wheel updates the active tab's text before confirm, and the
                    // confirm handler then reads the range back from these texts.
                    if ("1" == screenType) startTimeText?.text = getTime(date)
                    else endTimeText?.text = getTime(date)
                }
            })
            .setDate(selectedDate)//设置默认选中时间
            .setRangDate(startDate, endDate)//设置可选时间范围
            .setLayoutRes(
                com.call.mengdou.R.layout.layout_time_picker_view,
                object : CustomListener {
                    //自定义布局的使用
                    override fun customLayout(v: View) {
                        rootLayout =
                            v.findViewById(com.call.mengdou.R.id.rootLayout)
                        cancelChoiceBtn =
                            v.findViewById(com.call.mengdou.R.id.cancelChoiceBtn)
                        startTimeLayout =
                            v.findViewById(com.call.mengdou.R.id.startTimeLayout)
                        centerTextView = v.findViewById(com.call.mengdou.R.id.centerTextView)
                        endTimeLayout =
                            v.findViewById(com.call.mengdou.R.id.endTimeLayout)
                        startTimeImage = v.findViewById(com.call.mengdou.R.id.startTimeImage)
                        endTimeImage = v.findViewById(com.call.mengdou.R.id.endTimeImage)
                        startTimeText = v.findViewById(com.call.mengdou.R.id.startTimeText)
                        endTimeText = v.findViewById(com.call.mengdou.R.id.endTimeText)
                        startTimeLine = v.findViewById(com.call.mengdou.R.id.startTimeLine)
                        endTimeLine = v.findViewById(com.call.mengdou.R.id.endTimeLine)
                        screenBtn = v.findViewById(com.call.mengdou.R.id.screenBtn)

                        // Today's date, in the same form as a date chosen on the wheel.
                        startTimeText?.text = getTime(Date())
                        endTimeText?.text = getTime(Date())

                        // A range already stored when the layout is inflated overrides today's
                        // date.
                        if (!TextUtils.isEmpty(getBeginDate)) startTimeText?.text = getBeginDate
                        if (!TextUtils.isEmpty(getEndDate)) endTimeText?.text = getEndDate

                        //消费点击事件，不做处理
                        rootLayout?.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(view: View?) {
                            }
                        })

                        cancelChoiceBtn?.setOnClickListener {
                            timePickerView?.dismiss()
                        }

                        startTimeLayout?.setOnClickListener {
                            // Switches screenType, which decides which text the wheel edits and
                            // the confirm handler writes.
                            setTimeCheckView("1")
                        }

                        endTimeLayout?.setOnClickListener {
                            setTimeCheckView("2")
                        }

                        screenBtn?.setOnClickListener {
                            // returnData hands the wheel's date to the OnTimeSelectListener above;
                            // dismiss then closes the dialog.
                            timePickerView?.returnData()
                            timePickerView?.dismiss()
                        }
                    }
                }
            )
            .setContentTextSize(18) //设置滚轮文字大小
            .setType(booleanArrayOf(true, true, true, false, false, false)) //只显示年月日
            .setLabel("年", "月", "日", "时", "分", "秒")
            .setTextXOffset(0, 0, 0, 40, 0, -40)
            .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
            .setLineSpacingMultiplier(2f) //设置两横线之间的间隔倍数
            .setDividerColor(Color.GRAY) //设置分割线的颜色
            .isDialog(true)
            .build()

        val dialog = timePickerView!!.dialog
        // The container is made full width and bottom-aligned with no side margins, which matches
        // the bottom gravity set on the window below.
        val params = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT,
            Gravity.BOTTOM
        )
        params.leftMargin = 0
        params.rightMargin = 0
        timePickerView?.getDialogContainerLayout()?.layoutParams = params

        val dialogWindow = dialog.window
        if (dialogWindow != null) {
            dialogWindow.setWindowAnimations(com.call.mengdou.R.style.picker_view_slide_anim) //修改动画样式
            dialogWindow.setGravity(Gravity.BOTTOM) //改成Bottom,底部显示
            dialogWindow.setDimAmount(0.1f) //设置灰度
        }

        // The start tab begins active, so screenType is "1" and wheel changes first edit the start
        // date.
        setTimeCheckView("1")
    }

    /**
     * "1" means the start tab is active and "2" the end tab; both picker listeners read it.
     */
    private var screenType = "1"
    /**
     * Any value other than "1" selects the end tab. The active tab gets the checked icon and main
     * color, the other the normal icon and gray.
     */
    fun setTimeCheckView(type: String) {
        if ("1" == type) {
            startTimeImage?.setBackgroundResource(com.call.mengdou.R.mipmap.time_picker_checked)
            endTimeImage?.setBackgroundResource(com.call.mengdou.R.mipmap.time_picker_normal)
            startTimeText?.setTextColor(ContextCompat.getColor(mBaseActivity(), com.jiameng.lib.R.color.main_color))
            endTimeText?.setTextColor(ContextCompat.getColor(mBaseActivity(), com.call.mengdou.R.color.gray_79))
            startTimeLine?.setBackgroundColor(
                ContextCompat.getColor(
                    mBaseActivity(),
                    com.jiameng.lib.R.color.main_color
                )
            )
            endTimeLine?.setBackgroundColor(ContextCompat.getColor(mBaseActivity(), com.call.mengdou.R.color.gray_79))
            screenType = "1"
        } else {
            startTimeImage?.setBackgroundResource(com.call.mengdou.R.mipmap.time_picker_normal)
            endTimeImage?.setBackgroundResource(com.call.mengdou.R.mipmap.time_picker_checked)
            startTimeText?.setTextColor(ContextCompat.getColor(mBaseActivity(), com.call.mengdou.R.color.gray_79))
            endTimeText?.setTextColor(ContextCompat.getColor(mBaseActivity(), com.jiameng.lib.R.color.main_color))
            startTimeLine?.setBackgroundColor(ContextCompat.getColor(mBaseActivity(), com.call.mengdou.R.color.gray_79))
            endTimeLine?.setBackgroundColor(
                ContextCompat.getColor(
                    mBaseActivity(), com.jiameng.lib.R.color.main_color
                )
            )
            screenType = "2"
        }
    }

    @SuppressLint("SimpleDateFormat")
    private fun getTime(date: Date): String { //可根据需要自行截取数据显示
        // Yields the yyyy-MM-dd text used by the picker texts and range fields, in the default
        // locale and time zone.
        val format = SimpleDateFormat("yyyy-MM-dd")
        return format.format(date)
    }
}
