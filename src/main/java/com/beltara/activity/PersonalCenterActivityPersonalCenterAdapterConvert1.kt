package com.beltara.activity

import android.content.Context
import android.content.Intent
import android.view.View

class PersonalCenterActivityPersonalCenterAdapterConvert1 (private val adapter: PersonalCenterActivity.PersonalCenterAdapter) : View.OnClickListener {
    override fun onClick(view: View) {
        // Opens MessageActivity; the cast throws at runtime if mBaseActivity() returns null or a
        // non-Context.
        adapter.activity.startActivity(Intent(adapter.activity.mBaseActivity() as Context, MessageActivity::class.java))
    }
}
