/*
 * Shows the user's saved addresses in a paged, pull-to-refresh list backed by server calls. From
 * this list the user can add, edit, delete or set a default address, and in "choice" mode can
 * return one address to the caller. The flow starts in initData, which reads the intent extras and
 * then builds the adapter over dataList. It then starts a refresh, and the refresh listener resets
 * pageIndex and clears dataList before requestAddressList appends the server's rows. A successful
 * set-default or delete call restarts that refresh, and so does onRestart when the user comes back
 * from the detail screen.
 */
package com.elrara.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.elrara.adapter.AddressListAdapter
import com.elrara.bean.AddressListBean
import com.elrara.bean.DefAddressBean
import com.elrara.bean.DelAddressBean
import com.base.BaseActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.http.HttpHelper
import com.http.HttpResult
import com.http.IBaseModel
import com.http.INetListenner
import com.jiameng.lib.custom.CustomDialog
import com.ntsshop.taobaoke.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.utils.LogHelper
import com.utils.ProgressDialogHelper
import com.utils.ToastHelper

class AddressListActivity : BaseActivity() {
    /**
     * Wraps dataList itself, so any change to dataList must be followed by a notify call before
     * the RecyclerView shows it.
     */
    private var mAdapter: AddressListAdapter? = null
    private var promptCommonDialog: CustomDialog? = null
    /**
     * Defaults used when the matching intent extra is missing or empty: "show" keeps the back
     * button, the title text fills the header, and "look" opens the detail screen on tap.
     */
    private var getShowBack: String = "show"
    private var getTitle: String = "收货地址"
    private var getFrom: String = "look"
    /**
     * Holds every page loaded since the last refresh; click positions index straight into it.
     */
    private var dataList: ArrayList<AddressListBean> = ArrayList()
    /**
     * The next page to request, starting at 1; refresh resets it and load-more increments it
     * before the request.
     */
    private var pageIndex = 1
    /**
     * Stays false from the moment a load-more request is sent until any response arrives, so
     * repeated load-more events cannot send overlapping page requests.
     */
    private var isLoadMore = true
    override fun getLayoutResource(): Int {
        return com.call.mengdou.R.layout.activity_address_list
    }

    /**
     * A one-column GridLayoutManager lays the rows out as a plain vertical list.
     */
    override fun initView() {
        findViewById<RecyclerView>(R.id.recyclerView)?.run {
            layoutManager =
                GridLayoutManager(mBaseActivity(), 1)
        }
    }

    override fun setListener() {
        findViewById<LinearLayout>(R.id.backLayout)?.setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        // The header button and addAddressBtn both open AddressDetailActivity with from="add" and
        // no id, which is how that screen is asked for an empty form.
        findViewById<LinearLayout>(R.id.rightLayout)?.setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(
                    this@AddressListActivity,
                    AddressDetailActivity::class.java
                )
                intent.putExtra("from", "add")
                startActivity(intent)
            }
        })
        findViewById<TextView>(R.id.addAddressBtn)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val intent = Intent(
                    this@AddressListActivity,
                    AddressDetailActivity::class.java
                )
                intent.putExtra("from", "add")
                startActivity(intent)
            }
        })
    }

    override fun initData() {
        // An extra is taken only when non-empty, so an empty string keeps the default rather than
        // clearing it.
        if (!TextUtils.isEmpty(intent?.getStringExtra("showBack"))) {
            getShowBack = intent?.getStringExtra("showBack")!!
        }
        if ("show".equals(getShowBack)) {
            findViewById<LinearLayout>(R.id.backLayout)?.visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.backLayout)?.visibility = View.GONE
        }

        if (!TextUtils.isEmpty(intent?.getStringExtra("title"))) {
            getTitle = intent?.getStringExtra("title")!!
        }
        findViewById<TextView>(R.id.centerText)?.text = getTitle
        findViewById<TextView>(R.id.rightText)?.text = "添加地址"

        // getFrom must be set before initAdapter, because the item click listener reads it to
        // decide between returning a result and editing.
        if (!TextUtils.isEmpty(intent?.getStringExtra("from"))) {
            getFrom = intent?.getStringExtra("from")!!
        }

        initAdapter()
        initRefresh()
    }

    private fun initAdapter() {
        mAdapter = AddressListAdapter(dataList)
        findViewById<RecyclerView>(R.id.recyclerView)?.run {
            adapter = mAdapter
        }
        mAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>?,
                view: View,
                position: Int
            ) {
                // In "choice" mode a tap asks for confirmation and may return the address. In any
                // other mode the tap opens the same edit screen as the edit child view below.
                if ("choice".equals(getFrom)) {
                    promptCommonDialog(mBaseActivity(), dataList[position])
                } else {
                    val intent = Intent(
                        this@AddressListActivity,
                        AddressDetailActivity::class.java
                    )
                    intent.putExtra("id", dataList[position].id)
                    intent.putExtra("from", "edit")
                    intent.putExtra("data", dataList[position])
                    startActivity(intent)
                }

            }
        })
        // The three child views are matched by id. Only the delete and set-default views call the
        // server, and their callbacks refresh the list when the server reports success.
        mAdapter?.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>?,
                view: View,
                position: Int
            ) {
                if (view.id == com.call.mengdou.R.id.defaultLayout) {
                    requestDefAddress(dataList[position].id)
                }

                if (view.id == com.call.mengdou.R.id.editLayout) {
                    val intent = Intent(
                        this@AddressListActivity,
                        AddressDetailActivity::class.java
                    )
                    intent.putExtra("id", dataList[position].id)
                    intent.putExtra("from", "edit")
                    intent.putExtra("data", dataList[position])
                    startActivity(intent)
                }

                if (view.id == com.call.mengdou.R.id.delLayout) {
                    requestDelAddress(dataList[position].id)
                }

            }

        })
    }

    /**
     * Returning from AddressDetailActivity (after an add or edit) lands here, so the list is
     * reloaded from page 1 to show the server's current data.
     */
    override fun onRestart() {
        super.onRestart()
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.autoRefresh()
    }

    private fun initRefresh() {
        // autoRefresh starts the refresh animation and fires the OnRefreshListener set below,
        // which performs the first page request.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.autoRefresh()
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setEnableLoadMore(true)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setOnRefreshListener(object :
            OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                // Clearing and notifying before the request means the old rows vanish at once, and
                // the response repopulates the list from page 1 instead of appending duplicates.
                pageIndex = 1
                dataList.clear()
                mAdapter?.notifyDataSetChanged()
                requestAddressList()
            }
        })

        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setOnLoadMoreListener(object :
            OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                // Example: after page 1, a load-more sets pageIndex to 2 and sends page=2. A
                // second load-more event before the response is ignored because isLoadMore is
                // false.
                if (isLoadMore) {
                    pageIndex++
                    isLoadMore = false
                    requestAddressList()
                }
            }

        })
    }

    private fun requestAddressList() {
        val params = HashMap<String, String>()
        params["page"] = pageIndex.toString()
        // The server is asked for 10 rows per page; an empty page adds nothing, so scrolling past
        // the end just reloads the same count.
        params["pagesize"] = "10"
        HttpHelper.post(
            mBaseActivity(),
            getString(com.call.mengdou.R.string.home_url) + "api/user/addresslist",
            params,
            AddressListBean::class.java,
            object : INetListenner<IBaseModel> {
                override fun onResult(model: IBaseModel) {
                    val responseInfo = model as HttpResult<ArrayList<AddressListBean>>
                    // isLoadMore is reset before the errcode check, so load-more is re-armed after
                    // both success and failure. Both finish calls run on every response to stop
                    // whichever indicator is active.
                    isLoadMore = true
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                    if (responseInfo.errcode == 200) {
                        try {
                            val result = responseInfo.data
                            // Rows are appended, not replaced; a clean first page relies on the
                            // refresh listener having cleared dataList.
                            if (result.isNotEmpty()) {
                                dataList.addAll(result)
                            }

                            // Visibility is decided from the whole accumulated list, not this
                            // page. For example, an empty page 3 after 20 loaded rows still shows
                            // the list. The empty-state layout and the hidden header add button
                            // appear only when nothing has been loaded at all.
                            if (dataList.size > 0) {
                                findViewById<TextView>(R.id.rightText)?.visibility = View.VISIBLE
                                findViewById<RecyclerView>(R.id.recyclerView)?.visibility =
                                    View.VISIBLE
                                findViewById<LinearLayout>(R.id.noDataListLayout)?.visibility =
                                    View.GONE
                            } else {
                                findViewById<TextView>(R.id.rightText)?.visibility = View.GONE
                                findViewById<RecyclerView>(R.id.recyclerView)?.visibility = View.GONE
                                findViewById<LinearLayout>(R.id.noDataListLayout)?.visibility =
                                    View.VISIBLE
                            }

                            mAdapter?.notifyDataSetChanged()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        LogHelper.i("data===", "===dataList.size===" + dataList.size)
                    } else {
                        // On a non-200 code the list is left as it was and only the server message
                        // is shown; a failed load-more gives its page back for the next try.
                        if (pageIndex > 1) pageIndex--
                        ToastHelper.shortToast(mBaseActivity(), responseInfo.errmsg)
                    }
                }
            })
    }

    /**
     * A blocking progress dialog covers the request and is cancelled in the callback before the
     * server message is toasted. On success the whole list is reloaded so the default marker
     * reflects the server.
     */
    private fun requestDefAddress(addressId: String) {
        ProgressDialogHelper.showProgressDialog(mBaseActivity(), "")
        val params = HashMap<String, String>()
        params["address_id"] = addressId
        HttpHelper.post(
            mBaseActivity(),
            getString(com.call.mengdou.R.string.home_url) + "api/user/defaddress",
            params,
            DefAddressBean::class.java,
            object : INetListenner<IBaseModel> {
                override fun onResult(model: IBaseModel) {
                    val responseInfo = model as HttpResult<DefAddressBean>
                    ProgressDialogHelper.cancelProgressDialog()
                    ToastHelper.shortToast(mBaseActivity(), responseInfo.errmsg)
                    if (responseInfo.errcode == 200) {
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.autoRefresh()
                    }
                }
            })
    }

    /**
     * Deletion is sent without a confirmation step. Like set-default, it toasts the server message
     * whatever the outcome and refreshes from page 1 only when errcode is 200.
     */
    private fun requestDelAddress(addressId: String) {
        ProgressDialogHelper.showProgressDialog(mBaseActivity(), "")
        val params = HashMap<String, String>()
        params["address_id"] = addressId
        HttpHelper.post(
            mBaseActivity(),
            getString(com.call.mengdou.R.string.home_url) + "api/user/deladdress",
            params,
            DelAddressBean::class.java,
            object : INetListenner<IBaseModel> {
                override fun onResult(model: IBaseModel) {
                    val responseInfo = model as HttpResult<DelAddressBean>
                    ProgressDialogHelper.cancelProgressDialog()
                    ToastHelper.shortToast(mBaseActivity(), responseInfo.errmsg)
                    if (responseInfo.errcode == 200) {
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.autoRefresh()
                    }
                }
            }
        )
    }

    /**
     * A new CustomDialog is built on every call and stored in promptCommonDialog, which lets both
     * button listeners dismiss the current instance.
     */
    private fun promptCommonDialog(context: Context, bean: AddressListBean) {
        promptCommonDialog = CustomDialog(context, com.call.mengdou.R.layout.dialog_prompt_common)
        promptCommonDialog?.setGravity(Gravity.CENTER)
        promptCommonDialog?.show()
        (promptCommonDialog?.getView(com.call.mengdou.R.id.confirmBtn) as TextView).text = "确定"
        promptCommonDialog?.setText(com.call.mengdou.R.id.contentText, "是否选择此地址为收货地址？")

        promptCommonDialog?.setOnItemClickListener(com.call.mengdou.R.id.cancelBtn, object : View.OnClickListener {
            override fun onClick(v: View) {
                promptCommonDialog?.dismiss()
            }
        })

        promptCommonDialog?.setOnItemClickListener(com.call.mengdou.R.id.confirmBtn, object : View.OnClickListener {
            override fun onClick(v: View) {
                promptCommonDialog?.dismiss()
                val intent = Intent()
                // The caller receives the id, name, phone and description as separate string
                // extras under these keys, rather than the bean itself.
                intent.putExtra("addressId", bean.id)
                intent.putExtra("addressUserName", bean.uname)
                intent.putExtra("addressUserTel", bean.mobile)
                intent.putExtra("addressName", bean.address_des)
                // RESULT_OK followed by finish hands the chosen address back to the activity that
                // started this screen for a result. Cancelling only dismisses the dialog and
                // leaves the list open.
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        })
    }

}
