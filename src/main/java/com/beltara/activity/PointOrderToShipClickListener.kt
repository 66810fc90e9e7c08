/*
 * Opens RalveVioOrderActivity with "position" set to the string "2", so the receiver must read
 * this extra as a String and not as an Int.
 */
package com.beltara.activity

import android.content.Intent
import android.view.View

import com.ralvevio.activity.RalveVioOrderActivity

class PointOrderToShipClickListener (private val adapter: PersonalCenterActivity.PersonalCenterAdapter) : View.OnClickListener {
    override fun onClick(view: View) {
        val intent = Intent(adapter.activity.mBaseActivity(), RalveVioOrderActivity::class.java)
        intent.putExtra("position", "2")
        adapter.activity.startActivity(intent)
    }
}
