/*
 * Shows the user's favourited items as a paged, one-column list and lets a tapped item be opened
 * or removed from favourites. A pull-to-refresh resets to page 1 and empties the list, and a
 * load-more moves to the next page. Both post to the collection-list endpoint, and its reply
 * appends items and stops both indicators. Removing an item posts to the collection endpoint and,
 * on success, refreshes the whole list from page 1.
 */
package com.ralvevio.fragment

import android.content.Context
import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.view.Gravity
import android.view.View
import com.base.BaseFragment
import com.call.mengdou.R
import com.http.HttpHelper
import com.http.HttpResult
import com.http.IBaseModel
import com.http.INetListenner
import com.jiameng.lib.custom.CustomDialog
import com.ralvevio.activity.RalveVioCommodityDetailActivity
import com.ralvevio.adapter.RalveVioCollectionAdapter
import com.ralvevio.bean.RalveVioCollectionListBean
import com.ralvevio.bean.RalveVioCollectionListsBean
import com.ralvevio.bean.RalveVioCommodityCollectionBean
import com.utils.ProgressDialogHelper
import com.utils.ToastHelper
import kotlinx.android.synthetic.main.fragment_near_shop_collection.*
import java.util.ArrayList

class PointShopCollectionFragment : BaseFragment() {


    private var mAdapter: RalveVioCollectionAdapter? = null
    /**
     * The adapter is built on this same list, so the list on screen changes only when this list is
     * cleared or appended to and notifyDataSetChanged is called.
     */
    private var dataList: ArrayList<RalveVioCollectionListBean> = arrayListOf()
    /**
     * A 1-based page number sent as "page", with 10 items asked for per page.
     */
    private var pageIndex: Int = 1
    /**
     * Set to false when a load-more starts and back to true when any list reply arrives, so
     * load-more events that come while a page is pending do nothing.
     */
    private var isLoadMore = true

    /*收藏操作选择 dialog*/
    private var collectionChoiceDialog: CustomDialog? = null

    override fun initView() {
        recyclerView?.run {
            layoutManager = GridLayoutManager(mContext(), 1)
        }
    }

    override fun initData() {
        initAdapter()
        initRefresh()
    }

    override fun setListener() {
    }

    private fun initRefresh() {
        refreshLayout?.autoRefresh()//第一次进入触发自动刷新
        refreshLayout?.setEnableLoadMore(true)
        refreshLayout?.setOnRefreshListener {
            pageIndex = 1
            // The list is emptied and the adapter told at once, before page 1 is requested, so
            // rows from earlier pages don't stay in the adapter.
            dataList.clear()
            mAdapter?.notifyDataSetChanged()
            requestCollectionList()
        }

        //加载更多
        refreshLayout?.setOnLoadMoreListener {
            if (isLoadMore) {
                // For example, after pages 1 and 2 are loaded, this request asks for page 3.
                pageIndex++
                isLoadMore = false
                requestCollectionList()
            }
        }

    }

    private fun initAdapter() {
        mAdapter = RalveVioCollectionAdapter(dataList)
        recyclerView?.run {
            adapter = mAdapter
        }
        // The position indexes dataList directly, because the adapter shows that same list.
        mAdapter?.setOnItemClickListener { _, _, position ->
            collectionChoiceDialog(mContext(), dataList[position].id)
        }
    }

    /*收藏列表*/
    private fun requestCollectionList() {
        val params = hashMapOf<String, String>()
        params["page"] = pageIndex.toString()
        params["pagesize"] = "10"

        HttpHelper.post(mContext(), "${getString(R.string.home_url)}api/ralvevio/collectionlist", params, RalveVioCollectionListsBean::class.java, object : INetListenner<IBaseModel> {
            override fun onResult(model: IBaseModel?) {
                val result = model as HttpResult<*>
                // The flag and both indicators are reset before errcode is checked, so a failed
                // reply also stops the spinner and allows load-more again.
                isLoadMore = true
                refreshLayout?.finishRefresh()
                refreshLayout?.finishLoadMore()
                if (result.errcode == 200) {
                    val bean = result.data as RalveVioCollectionListsBean

                    // An empty page adds nothing, but the adapter is still notified.
                    if (!bean.items.isEmpty()) {
                        dataList.addAll(bean.items)

                    }
                    mAdapter?.notifyDataSetChanged()
                } else {
                    // If load-more raised the page from 2 to 3 and failed, it goes back to 2, so
                    // the next load-more asks for page 3 again. Page 1 never drops to 0.
                    if (pageIndex > 1) pageIndex--
                    ToastHelper.shortToast(mContext(), result.errmsg)
                }
            }
        })
    }

    //点击取消收藏
    private fun requestCollection(itemId: String) {
        // The reply handler closes this dialog and shows errmsg whatever the errcode.
        ProgressDialogHelper.showProgressDialog(mContext(), "")

        val params = hashMapOf<String, String>()
        params["item_id"] = itemId

        HttpHelper.post(mContext(), "${getString(R.string.home_url)}api/ralvevio/collection", params, RalveVioCommodityCollectionBean::class.java, object : INetListenner<IBaseModel> {
            override fun onResult(model: IBaseModel?) {
                val result = model as HttpResult<*>
                ProgressDialogHelper.cancelProgressDialog()

                ToastHelper.shortToast(mContext(), result.errmsg)
                if (result.errcode == 200) {
                    // The refresh starts again from page 1, so the list is rebuilt without the
                    // removed item.
                    refreshLayout?.autoRefresh()
                }

            }
        })
    }

    /*选择查看商品详情或删除收藏*/
    private fun collectionChoiceDialog(context: Context, id: String) {
        // Each tap creates a new dialog and replaces the stored reference.
        collectionChoiceDialog = CustomDialog(context, R.layout.dialog_collection_choice)
        collectionChoiceDialog?.run {
            setGravity(Gravity.BOTTOM)
            show()

            setText(R.id.typeTextOne, "查看该商品详情")
            setText(R.id.typeTextTwo, "删除该商品收藏")

            setOnItemClickListener(R.id.typeTextOne, View.OnClickListener {
                collectionChoiceDialog?.dismiss()
                val intent = Intent(mContext(), RalveVioCommodityDetailActivity::class.java)
                // The id comes from the tapped row and is passed to the detail screen as
                // "item_id".
                intent.putExtra("item_id", id)
                startActivity(intent)
            })

            setOnItemClickListener(R.id.typeTextTwo, View.OnClickListener {
                collectionChoiceDialog?.dismiss()
                requestCollection(id)
            })

            setOnItemClickListener(R.id.cancelBtn, View.OnClickListener {
                collectionChoiceDialog?.dismiss()
            })
        }
    }

    override fun getLayout(): Int {
        return R.layout.fragment_near_shop_collection
    }


}
