/*
 * Builds the same intent as PointOrderToShipClickListener and opens RalveVioOrderActivity with
 * "position" set to the string "2", using the host activity.
 */
package com.beltara.activity

import android.content.Intent
import android.view.View

import com.ralvevio.activity.RalveVioOrderActivity

class TabbedPointOrderToShipClickListener (private val adapter: PersonalCenterActivity.PersonalCenterAdapter) : View.OnClickListener {
    override fun onClick(view: View) {
        val intent = Intent(adapter.activity.mBaseActivity(), RalveVioOrderActivity::class.java)
        intent.putExtra("position", "2")
        adapter.activity.startActivity(intent)
    }
}
