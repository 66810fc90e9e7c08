/*
 * Opens the location picker and checks its title bar text and that the back area finishes the
 * screen.
 */
package com.map.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.call.mengdou.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AMapLocationActivityTest {

    @Test
    fun showsItsTitleAndGoesBack() {
        // An empty Intent instead of null gives the activity an intent with no extras.
        val activity = Robolectric.buildActivity(AMapLocationActivity::class.java, Intent()).setup().get()
        assertEquals("位置选择", activity.findViewById<TextView>(R.id.centerText).text.toString())
        activity.findViewById<View>(R.id.backLayout).performClick()
        assertTrue(activity.isFinishing)
    }
}
