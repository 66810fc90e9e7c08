/*
 * Opens the settings screen from the personal center. The adapter supplies the activity used both
 * as launch context and to start the screen.
 */
package com.beltara.activity

import android.content.Intent
import android.view.View

class SettingsClickListener (private val adapter: PersonalCenterActivity.PersonalCenterAdapter) : View.OnClickListener {
    override fun onClick(view: View) {
        // Opens SetActivity.
        adapter.activity.startActivity(Intent(adapter.activity.mBaseActivity(), SetActivity::class.java))
    }
}
