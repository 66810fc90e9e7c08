/*
 * Opens RalveVioOrderActivity with "position" set to the string "4", the highest of the values "1"
 * to "4" these point-order listeners send.
 */
package com.beltara.activity

import android.content.Intent
import android.view.View

import com.ralvevio.activity.RalveVioOrderActivity

class PointOrderDoneClickListener (private val adapter: PersonalCenterActivity.PersonalCenterAdapter) : View.OnClickListener {
    override fun onClick(view: View) {
        val intent = Intent(adapter.activity.mBaseActivity(), RalveVioOrderActivity::class.java)
        intent.putExtra("position", "4")
        adapter.activity.startActivity(intent)
    }
}
