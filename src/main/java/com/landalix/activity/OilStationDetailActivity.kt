/*
 * Loads one station by the gasId extra and shows its name, address and pumps; tapping a pump opens
 * the fuel confirmation screen with the station and pump details. initData fills station and
 * gunList from the detail response, and the adapter reads gunList itself, so appending to it and
 * notifying refreshes the list. Until the response arrives, station holds empty defaults.
 */
package com.landalix.activity

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.base.BaseActivity
import com.call.mengdou.R
import com.http.HttpHelper
import com.http.HttpResult
import com.http.IBaseModel
import com.http.INetListenner
import com.landalix.adapter.OilGunAdapter
import com.landalix.bean.GasGunBean
import com.landalix.bean.GasListBean
import com.utils.ToastHelper

/**
 * 油站详情（extra gasId）：选择油号与油枪后确认加油
 */
class OilStationDetailActivity : BaseActivity() {
    /**
     * Same list instance the adapter displays, so it has to be changed in place for the adapter to
     * see it.
     */
    private val gunList = ArrayList<GasGunBean>()
    private val mAdapter = OilGunAdapter(gunList)
    private var station = GasListBean()

    override fun getLayoutResource(): Int {
        return R.layout.activity_oil_station_detail
    }

    override fun initView() {
        findViewById<TextView>(R.id.centerText).text = "油站详情"
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mAdapter
    }

    override fun setListener() {
        findViewById<View>(R.id.backLayout).setOnClickListener { finish() }
        mAdapter.setOnItemClickListener { _, _, position ->
            val gun = gunList[position]
            // Positions exist only after gunList is filled, so station already holds the loaded
            // response here; prices are passed on as strings.
            startActivity(Intent(this, OilConfirmActivity::class.java).putExtra("stationName", station.gas_name)
                    .putExtra("gasId", station.gas_id).putExtra("gasName", gun.oil_name).putExtra("gunId", gun.gun_id)
                    .putExtra("gunName", gun.gun_name).putExtra("oldPrice", gun.old_price).putExtra("nowPrice", gun.now_price)
                    .putExtra("deductionPrice", gun.deduction_price))
        }
    }

    override fun initData() {
        // A missing gasId extra sends null, which HttpHelper encodes as an empty value.
        val params = hashMapOf("gas_id" to intent.getStringExtra("gasId"))
        HttpHelper.post(this, getString(R.string.home_url) + "api/gas/gasdetail", params, GasListBean::class.java, INetListenner<IBaseModel> { model ->
            val result = model as HttpResult<*>
            if (result.errcode == 200) {
                // The detail endpoint returns an object, so data is a single GasListBean rather
                // than a list.
                station = result.data as GasListBean
                findViewById<TextView>(R.id.titleText).text = station.gas_name
                findViewById<TextView>(R.id.addressText).text = station.gas_address
                gunList.addAll(station.gun_list)
                mAdapter.notifyDataSetChanged()
            } else {
                ToastHelper.shortToast(this, result.errmsg)
            }
        })
    }
}
