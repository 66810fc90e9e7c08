/*
 * Starts WithdrawalActivity with no extras, using the host activity both as the intent's context
 * and as the launcher.
 */
package com.beltara.activity

import android.content.Intent
import android.view.View

class OpenWithdrawalClickListener (private val adapter: PersonalCenterActivity.PersonalCenterAdapter) : View.OnClickListener {
    override fun onClick(view: View) {
        val intent = Intent(adapter.activity.mBaseActivity(), WithdrawalActivity::class.java)
        adapter.activity.startActivity(intent)
    }
}
