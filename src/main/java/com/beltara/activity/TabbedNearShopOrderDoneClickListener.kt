/*
 * Builds the same intent as NearShopOrderDoneClickListener and opens NearShopOrderActivity with
 * "position" set to the string "4", using the host activity.
 */
package com.beltara.activity

import android.content.Intent
import android.view.View

import com.draderia.activity.NearShopOrderActivity

class TabbedNearShopOrderDoneClickListener (private val adapter: PersonalCenterActivity.PersonalCenterAdapter) : View.OnClickListener {
    override fun onClick(view: View) {
        val intent = Intent(adapter.activity.mBaseActivity(), NearShopOrderActivity::class.java)
        intent.putExtra("position", "4")
        adapter.activity.startActivity(intent)
    }
}
