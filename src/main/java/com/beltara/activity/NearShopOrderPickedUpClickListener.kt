/*
 * Opens NearShopOrderActivity with "position" set to the string "3", one of the values "1" to "4"
 * that these near-shop listeners send.
 */
package com.beltara.activity

import android.content.Intent
import android.view.View

import com.draderia.activity.NearShopOrderActivity

class NearShopOrderPickedUpClickListener (private val adapter: PersonalCenterActivity.PersonalCenterAdapter) : View.OnClickListener {
    override fun onClick(view: View) {
        val intent = Intent(adapter.activity.mBaseActivity(), NearShopOrderActivity::class.java)
        intent.putExtra("position", "3")
        adapter.activity.startActivity(intent)
    }
}
