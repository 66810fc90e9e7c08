/*
 * Lets the user pick images of a commodity to share. initData posts item_id from the intent to the
 * detail endpoint. On errcode 200 it shows the title and appends one unchecked
 * TelroZoCommodityShareBean per image; other codes show errmsg as a toast. Tapping a cell's child
 * view flips that bean's isChecked.
 */
package com.telrozo.activity

import android.support.v7.widget.GridLayoutManager
import com.base.BaseActivity
import com.beltara.adapter.TelroZoCommodityShareAdapter
import com.call.mengdou.R
import com.http.HttpHelper
import com.http.HttpResult
import com.http.IBaseModel
import com.http.INetListenner
import com.telrozo.bean.TelroZoCommodityShareBean
import com.telrozo.bean.TelroZoDetailBean
import com.utils.ToastHelper
import kotlinx.android.synthetic.main.activity_tao_shop_commodity_share.*
import kotlinx.android.synthetic.main.layout_title_bar.*

/**
 * 分享商品：勾选要分享的商品图片
 */
class TelroZoCommodityShareActivity : BaseActivity() {

    private val dataList = ArrayList<TelroZoCommodityShareBean>()
    // The adapter wraps dataList itself, so changes to the list appear after a notify call.
    private val mAdapter = TelroZoCommodityShareAdapter(dataList)

    override fun getLayoutResource(): Int = R.layout.activity_tao_shop_commodity_share

    override fun initView() {
        centerText.text = "分享商品"
        recyclerView.layoutManager = GridLayoutManager(this, 3)
        recyclerView.adapter = mAdapter
    }

    override fun setListener() {
        backLayout.setOnClickListener { finish() }
        mAdapter.setOnItemChildClickListener { _, _, position ->
            dataList[position].isChecked = !dataList[position].isChecked
            // Redraws only the toggled cell: tapping position 4 flips dataList[4] and rebinds just
            // that item.
            mAdapter.notifyItemChanged(position)
        }
    }

    override fun initData() {
        val map = mapOf("item_id" to intent.getStringExtra("item_id"))
        HttpHelper.post(this, getString(R.string.home_url) + "api/tbk/detail", map, TelroZoDetailBean::class.java, INetListenner<IBaseModel> {
            val result = it as HttpResult<*>
            if (result.errcode == 200) {
                val data = result.data as TelroZoDetailBean
                commodityTitleText.text = data.title
                // mapTo appends to the existing list, one entry per image in order, after any
                // entries already present.
                data.images.mapTo(dataList) { image -> TelroZoCommodityShareBean(image.img) }
                mAdapter.notifyDataSetChanged()
            } else {
                ToastHelper.shortToast(this, result.errmsg)
            }
        })
    }
}
