/*
 * Starts OpenPrivilegeActivity, with no extras, from the personal center activity the adapter
 * belongs to whenever the bound view is clicked.
 */
package com.beltara.activity

import android.content.Intent
import android.view.View

import com.briletra.activity.OpenPrivilegeActivity

//开通会员特权
internal class OpenPrivilegeClickListener(
	private val adapter: PersonalCenterActivity.PersonalCenterAdapter,
) : View.OnClickListener {
	override fun onClick(v: View?) {
		adapter.activity.startActivity(Intent(adapter.activity.mBaseActivity(), OpenPrivilegeActivity::class.java))
	}

}
