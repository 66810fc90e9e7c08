/*
 * Merchant product tab: flattens every category's products into one list for the grid and keeps
 * the merchant screen's bottom cart bar in sync. The category list and the flat list share the
 * same product objects, so a number changed through either list is seen by both. transmitData must
 * run before initData, which loads the merchant's categories. Every quantity change ends in
 * refreshBottom, which recomputes the count and the totals.
 */
package com.draderia.fragment

import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import com.base.BaseFragment
import com.call.mengdou.R
import com.draderia.activity.NearShopCommodityDetailActivity
import com.draderia.activity.NearShopMerchantDetailsActivity
import com.draderia.adapter.NearShopCommodityAdapter
import com.draderia.bean.NearShopBean
import com.draderia.bean.NearShopItemClassBean
import com.draderia.bean.NearShopItemClassItemsBean
import kotlinx.android.synthetic.main.fragment_near_shop_commodity_list.*

/**
 * 商家的商品页：各分类的商品依次列出，点商品进详情；数量每次变化都更新商家页底部的购物车
 */
class NearShopCommodityListFragment : BaseFragment() {

    companion object {
        /**
         * Assigned in initView; reading it before any instance has built its view throws
         * UninitializedPropertyAccessException.
         */
        lateinit var mFragment: NearShopCommodityListFragment
    }

    private var shop: NearShopBean? = null
    private val dataList = ArrayList<NearShopItemClassBean>()
    // Backs the adapter, so click positions index this flat list, not dataList.
    private val itemList = ArrayList<NearShopItemClassItemsBean>()
    private var mAdapter: NearShopCommodityAdapter? = null

    fun transmitData(map: HashMap<String, Any>) {
        // The map must hold a NearShopBean under "data"; a missing entry fails this cast.
        shop = map["data"] as NearShopBean
    }

    override fun getLayout() = R.layout.fragment_near_shop_commodity_list

    override fun initView() {
        mFragment = this
        mAdapter = NearShopCommodityAdapter(itemList)
        recyclerView.layoutManager = GridLayoutManager(mContext(), 1)
        recyclerView.adapter = mAdapter
        mAdapter?.setOnItemClickListener { _, _, position -> openDetail(itemList[position]) }
    }

    override fun initData() {
        refreshAllListData(shop?.item_class ?: ArrayList())
    }

    private fun openDetail(item: NearShopItemClassItemsBean) {
        // The item beans do not override equals, so this finds the category that holds this exact
        // object.
        val titlePosition = dataList.indexOfFirst { it.items.contains(item) }
        val intent = Intent(mContext(), NearShopCommodityDetailActivity::class.java)
        intent.putExtra("titlePosition", titlePosition.toString())
        intent.putExtra("listPosition", dataList[titlePosition].items.indexOf(item).toString())
        intent.putExtra("item_id", item.item_id)
        // Passes every category along with the two positions, so the detail screen can locate the
        // product within the full data.
        intent.putExtra("allDataList", dataList)
        startActivity(intent)
    }

    /** 购物车弹窗改了数量（弹窗里的商品就是本页的商品） */
    fun refreshListData(list: ArrayList<NearShopItemClassItemsBean>) {
        refreshBottom()
    }

    fun clearNumber() {
        // Because the categories hold the same objects, this also zeroes the counts seen through
        // dataList.
        itemList.forEach { it.number = 0 }
        refreshBottom()
    }

    /** 换成详情页带回的全部数据 */
    fun refreshAllListData(list: ArrayList<NearShopItemClassBean>) {
        // Copied first because the caller may pass dataList itself, which the clear below would
        // otherwise empty.
        val classes = ArrayList(list)
        dataList.clear()
        dataList.addAll(classes)
        itemList.clear()
        dataList.forEach { itemList.addAll(it.items) }
        refreshBottom()
    }

    private fun refreshBottom() {
        mAdapter?.notifyDataSetChanged()
        // Totals over all products. For example, prices "2.5" ×2 and "4" ×1 give a count of 3 and
        // an amount of 9.0; the deduction total follows the same pattern.
        NearShopMerchantDetailsActivity.mActivity.setBottomData(itemList.sumOf { it.number }, itemList.sumOf { it.price.toDouble() * it.number },
            itemList.sumOf { it.ded_price.toDouble() * it.number }, dataList)
    }
}
