/*
 * On click, starts HeadImageActivity from the personal center activity reached through the
 * adapter, passing no extras.
 */
package com.beltara.activity

import android.content.Intent
import android.view.View

internal class HeadImageClickListener(
	private val adapter: PersonalCenterActivity.PersonalCenterAdapter,
) : View.OnClickListener {

	override fun onClick(v: View?) {
		adapter.activity.startActivity(Intent(adapter.activity.mBaseActivity(), HeadImageActivity::class.java))
	}
}
