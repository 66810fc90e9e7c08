/*
 * Opens RalveVioOrderActivity with "position" set to the string "1", the lowest of the values
 * these point-order listeners send.
 */
package com.beltara.activity

import android.content.Intent
import android.view.View

import com.ralvevio.activity.RalveVioOrderActivity

class PointOrderToPayClickListener (private val adapter: PersonalCenterActivity.PersonalCenterAdapter) : View.OnClickListener {
    override fun onClick(view: View) {
        val intent = Intent(adapter.activity.mBaseActivity(), RalveVioOrderActivity::class.java)
        intent.putExtra("position", "1")
        adapter.activity.startActivity(intent)
    }
}
