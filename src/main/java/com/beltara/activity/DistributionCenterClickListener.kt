/*
 * Opens the distribution center from the personal center. The adapter supplies the activity that
 * serves as both launch context and starter.
 */
package com.beltara.activity

import android.content.Intent
import android.view.View

class DistributionCenterClickListener (private val adapter: PersonalCenterActivity.PersonalCenterAdapter) : View.OnClickListener {
    override fun onClick(view: View) {
        // Opens DistributionCenterActivity.
        adapter.activity.startActivity(Intent(adapter.activity.mBaseActivity(), DistributionCenterActivity::class.java))
    }
}
