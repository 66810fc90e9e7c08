/*
 * Personal-center click handler that starts the head-image screen with no extras, using the
 * adapter's activity both as the Intent's context and to start it.
 */
package com.beltara.activity

import android.content.Intent
import android.view.View

class UserInfoClickListener (private val adapter: PersonalCenterActivity.PersonalCenterAdapter) : View.OnClickListener {
    override fun onClick(view: View) {
        // Opens HeadImageActivity.
        adapter.activity.startActivity(Intent(adapter.activity.mBaseActivity(), HeadImageActivity::class.java))
    }
}
