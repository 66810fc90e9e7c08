package com.beltara.activity

import android.content.Context
import android.content.Intent
import android.view.View

class PersonalCenterActivityPersonalCenterAdapterConvert11 (private val adapter: PersonalCenterActivity.PersonalCenterAdapter) : View.OnClickListener {
    override fun onClick(view: View) {
        // Opens DistributionCenterActivity; the unchecked cast fails at runtime unless
        // mBaseActivity() is a Context.
        adapter.activity.startActivity(Intent(adapter.activity.mBaseActivity() as Context, DistributionCenterActivity::class.java))
    }
}
