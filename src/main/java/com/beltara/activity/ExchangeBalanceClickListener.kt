/*
 * Opens CouponPointDetailActivity with no extras when clicked, starting it from the personal
 * center activity held by the adapter.
 */
package com.beltara.activity

import android.content.Intent
import android.view.View

internal class ExchangeBalanceClickListener(
	private val adapter: PersonalCenterActivity.PersonalCenterAdapter
) : View.OnClickListener {
	override fun onClick(v: View?) {
		val intent = Intent(adapter.activity.mBaseActivity(), CouponPointDetailActivity::class.java)
		adapter.activity.startActivity(intent)
	}
}
