/*
 * Robolectric tests drive the privilege screen against the in-process Backend fake, which setUp
 * resets and logs user 1 into, so each test starts from the same seeded data. One test waits for
 * the category pager to fill and checks that tapping a tab moves the pager and that the page shows
 * its category. The other checks the banner and right-hand action before and after a privilege
 * card is redeemed through the recharge screen. It then opens the privilege screen again to see
 * the new expiry.
 */
package com.briletra.activity

import android.content.Intent
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.base.adapter.CommonTabLayoutAdapter
import com.call.mengdou.R
import com.flyco.tablayout.SlidingTabLayout
import com.test.Backend
import com.utils.TimeHelper
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PrivilegeActivityTest {

    @Before
    fun setUp() {
        // Reset comes before login so that the login is applied to the fresh seed rather than to
        // state left by another test.
        Backend.reset()
        Backend.login(1)
    }

    private fun open() = Robolectric.buildActivity(PrivilegeActivity::class.java,
            Intent().putExtra("title", "特权").putExtra("showBack", "show")).setup().get()

    private fun PrivilegeActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun browsesOffersByCategory() {
        val activity = open()
        val pager = activity.findViewById<ViewPager>(R.id.viewPager)
        // The categories arrive asynchronously, so the test polls until the pager holds three
        // pages before reading the tabs built from them.
        Backend.waitUntil { pager.adapter?.count == 3 }
        // Child 0 of the SlidingTabLayout is its tab strip, which holds one TextView per tab in
        // page order.
        val tabs = (activity.findViewById<SlidingTabLayout>(R.id.slidingTabLayout).getChildAt(0) as ViewGroup)
        assertEquals(listOf("美食", "出行", "娱乐"), (0 until tabs.childCount).map { (tabs.getChildAt(it) as TextView).text.toString() })
        tabs.getChildAt(1).performClick()
        assertEquals(1, pager.currentItem)
        val page = (pager.adapter as CommonTabLayoutAdapter).getItem(1)
        // A pager page's fragment has no view until the pager creates it, so the test waits for it
        // before looking inside.
        Backend.waitUntil { page.view != null }
        assertEquals("2", page.view!!.findViewById<TextView>(R.id.categoryText).text.toString())
    }

    @Test
    fun showsExpiryAndOpensOrRenews() {
        // Declared var because the activity is reopened after the card is redeemed.
        var activity = open()
        Backend.waitUntil { activity.text(R.id.rightText) == "开通" }
        assertEquals("开通特权服务,尊享会员折扣！", activity.text(R.id.openPrivilegeText))
        activity.findViewById<View>(R.id.rightLayout).performClick()
        // With no privilege yet, tapping the right-hand layout only starts OpenPrivilegeActivity,
        // which the shadow records as the next started activity.
        assertEquals(OpenPrivilegeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // Card PC1001 is redeemed through a separate recharge screen; that screen finishing is the
        // signal that the backend accepted it.
        val recharge = Robolectric.buildActivity(RechargeCenterActivity::class.java).setup().get()
        recharge.findViewById<EditText>(R.id.inputCardNumber).setText("PC1001")
        recharge.findViewById<EditText>(R.id.inputCardPwd).setText("111111")
        recharge.findViewById<View>(R.id.rechargeBtn).performClick()
        Backend.waitUntil { recharge.isFinishing }

        // A fresh screen is opened so the expiry is loaded again instead of relying on the first
        // instance to refresh.
        activity = open()
        Backend.waitUntil { activity.text(R.id.rightText) == "续费" }
        // The expected text is built from the stored privilege_exptime through the same TimeHelper
        // formatter, and it contains a non-breaking space.
        val expiry = TimeHelper.timeYMDs(Backend.user(1)["privilege_exptime"].asString)
        assertEquals("您的特权服务有效期至$expiry,\u00a0请及时续费。", activity.text(R.id.openPrivilegeText))
    }
}
