/*
 * Builds the same intent as PointOrderDoneClickListener and opens RalveVioOrderActivity with
 * "position" set to the string "4", using the host activity.
 */
package com.beltara.activity

import android.content.Intent
import android.view.View

import com.ralvevio.activity.RalveVioOrderActivity

class TabbedPointOrderDoneClickListener (private val adapter: PersonalCenterActivity.PersonalCenterAdapter) : View.OnClickListener {
    override fun onClick(view: View) {
        val intent = Intent(adapter.activity.mBaseActivity(), RalveVioOrderActivity::class.java)
        intent.putExtra("position", "4")
        adapter.activity.startActivity(intent)
    }
}
