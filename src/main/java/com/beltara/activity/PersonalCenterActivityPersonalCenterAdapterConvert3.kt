package com.beltara.activity

import android.content.Context
import android.content.Intent
import android.view.View

class PersonalCenterActivityPersonalCenterAdapterConvert3 (private val adapter: PersonalCenterActivity.PersonalCenterAdapter) : View.OnClickListener {
    override fun onClick(view: View) {
        // Opens HeadImageActivity; the cast throws at runtime if mBaseActivity() is not a Context.
        adapter.activity.startActivity(Intent(adapter.activity.mBaseActivity() as Context, HeadImageActivity::class.java))
    }
}
