/*
 * Builds the same intent as PointOrderShippedClickListener and opens RalveVioOrderActivity with
 * "position" set to the string "3", using the host activity.
 */
package com.beltara.activity

import android.content.Intent
import android.view.View

import com.ralvevio.activity.RalveVioOrderActivity

class TabbedPointOrderShippedClickListener (private val adapter: PersonalCenterActivity.PersonalCenterAdapter) : View.OnClickListener {
    override fun onClick(view: View) {
        val intent = Intent(adapter.activity.mBaseActivity(), RalveVioOrderActivity::class.java)
        intent.putExtra("position", "3")
        adapter.activity.startActivity(intent)
    }
}
