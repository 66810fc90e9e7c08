package com.beltara.activity

import android.content.Intent
import android.view.View

internal class MoneyClickListener(
	private val adapter: PersonalCenterActivity.PersonalCenterAdapter
) : View.OnClickListener {
	/**
	 * Opens the same CouponPointDetailActivity, with no extras, as ExchangeBalanceClickListener.
	 */
	override fun onClick(v: View?) {
		val intent = Intent(adapter.activity.mBaseActivity(), CouponPointDetailActivity::class.java)
		adapter.activity.startActivity(intent)
	}
}
