package com.beltara.activity

import android.view.View

/**
 * Holds no state, so one shared instance can serve every LED item.
 */
object LedItemClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        // Clicks on LED items do nothing
    }
}
