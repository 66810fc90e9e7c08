package com.beltara.activity

import android.content.Context
import android.content.Intent
import android.view.View

class PersonalCenterActivityPersonalCenterAdapterConvert2 (private val adapter: PersonalCenterActivity.PersonalCenterAdapter) : View.OnClickListener {
    override fun onClick(view: View) {
        // Opens SetActivity; the cast throws at runtime if mBaseActivity() is not a Context.
        adapter.activity.startActivity(Intent(adapter.activity.mBaseActivity() as Context, SetActivity::class.java))
    }
}
