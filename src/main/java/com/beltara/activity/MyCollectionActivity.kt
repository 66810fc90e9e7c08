/*
 * Shows two tabs: a RecyclerView of collected items loaded from the collection-list endpoint, and
 * a points-shop fragment added once in initView. showTab only toggles visibility and tab colors,
 * so both tabs stay alive. Tapping a row opens its detail by item_id. A child tap posts that
 * item_id to the collection endpoint and reloads the whole list on success. Every request goes
 * through post, which shows errmsg unless errcode is 200.
 */
package com.beltara.activity

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.base.SimplePageActivity
import com.beltara.adapter.MyCollectionAdapter
import com.beltara.bean.GetCollectBean
import com.call.mengdou.R
import com.http.HttpHelper
import com.http.HttpResult
import com.http.IBaseModel
import com.http.INetListenner
import com.ralvevio.fragment.PointShopCollectionFragment
import com.telrozo.activity.TelroZoCommodityDetailActivity
import com.utils.ColorHelper
import com.utils.ToastHelper

/**
 * 我的收藏："商品" 为收藏的淘宝商品（点开详情、删除收藏），"积分商品" 为收藏的积分商城商品
 */
class MyCollectionActivity : SimplePageActivity("我的收藏") {

    /**
     * The layout replaces the base one but must still contain centerText and backLayout, because
     * super.initView and super.setListener look them up.
     */
    override fun getLayoutResource(): Int = R.layout.activity_my_collection

    /**
     * The same list is handed to the adapter, then cleared and refilled in requestList, which
     * notifies the adapter afterward.
     */
    private val dataList = ArrayList<GetCollectBean>()
    private val adapter = MyCollectionAdapter(dataList)

    override fun initView() {
        super.initView()
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(this@MyCollectionActivity)
            adapter = this@MyCollectionActivity.adapter
        }
        adapter.setEmptyView(R.layout.layout_oil_empty, findViewById(R.id.recyclerView))
        // The fragment is added here only, not on each tab switch, so hiding fragmentLayout keeps
        // its state.
        supportFragmentManager.beginTransaction().add(R.id.fragmentLayout, PointShopCollectionFragment()).commit()
    }

    override fun setListener() {
        super.setListener()
        findViewById<View>(R.id.goodsTab).setOnClickListener { showTab(false) }
        findViewById<View>(R.id.pointGoodsTab).setOnClickListener { showTab(true) }
        // position indexes dataList directly, which works because the adapter rows come from that
        // same list.
        adapter.setOnItemClickListener { _, _, position ->
            startActivity(Intent(this, TelroZoCommodityDetailActivity::class.java).putExtra("item_id", dataList[position].item_id))
        }
        // Any child click posts that row's item_id. On success the list is fetched again rather
        // than the row being dropped locally, so the rows follow the server's answer.
        adapter.setOnItemChildClickListener { _, _, position ->
            post("api/tbk/collection", mapOf("item_id" to dataList[position].item_id)) { requestList() }
        }
    }

    override fun initData() {
        // Starts on the goods tab before loading, so the list is already visible when data
        // arrives.
        showTab(false)
        requestList()
    }

    /**
     * true shows the fragment and highlights pointGoodsTab, and false does the reverse. Every call
     * sets all four properties, so the result never depends on the previous tab.
     */
    private fun showTab(points: Boolean) {
        findViewById<View>(R.id.recyclerView).visibility = if (points) View.GONE else View.VISIBLE
        findViewById<View>(R.id.fragmentLayout).visibility = if (points) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.goodsTab).setTextColor(ColorHelper.getColor(this, if (points) R.color.gray_9 else R.color.main_color))
        findViewById<TextView>(R.id.pointGoodsTab).setTextColor(ColorHelper.getColor(this, if (points) R.color.main_color else R.color.gray_9))
    }

    private fun requestList() {
        post("api/tbk/collectionlist", emptyMap()) {
            // The list is cleared before the cast, so a successful response whose data is not a
            // list leaves the view empty.
            dataList.clear()
            @Suppress("UNCHECKED_CAST")
            (it.data as? List<GetCollectBean>)?.let { list -> dataList.addAll(list) }
            adapter.notifyDataSetChanged()
        }
    }

    private fun post(path: String, params: Map<String, String?>, onOk: (HttpResult<*>) -> Unit) {
        // The URL is the home_url string plus path; for example, api/tbk/collectionlist is
        // appended to it. Both calls pass GetCollectBean::class.java.
        HttpHelper.post(this, getString(R.string.home_url) + path, params, GetCollectBean::class.java, object : INetListenner<IBaseModel> {
            override fun onResult(model: IBaseModel?) {
                // The model is cast without a check, so the listener must receive an HttpResult.
                val result = model as HttpResult<*>
                // Only errcode 200 runs onOk. Any other code shows errmsg as a short toast and
                // skips the callback, so the list stays as it was.
                if (result.errcode == 200) onOk(result) else ToastHelper.shortToast(this@MyCollectionActivity, result.errmsg)
            }
        })
    }
}
