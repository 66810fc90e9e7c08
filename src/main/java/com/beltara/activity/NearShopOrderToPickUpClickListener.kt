/*
 * Opens NearShopOrderActivity with "position" set to the string "1", the lowest of the values
 * these near-shop listeners send.
 */
package com.beltara.activity

import android.content.Intent
import android.view.View

import com.draderia.activity.NearShopOrderActivity

class NearShopOrderToPickUpClickListener (private val adapter: PersonalCenterActivity.PersonalCenterAdapter) : View.OnClickListener {
    override fun onClick(view: View) {
        val intent = Intent(adapter.activity.mBaseActivity(), NearShopOrderActivity::class.java)
        intent.putExtra("position", "1")
        adapter.activity.startActivity(intent)
    }
}
