/*
 * Opens DiyActivity with a page id and checks, through the adapter's view types, how each row is
 * built and where a tap on it leads. open() resets Backend and keeps the ActivityController so a
 * test can later pause and resume the page. page() then waits for the twelve rows and lays out the
 * list so every row is bound. row(type) finds a row by its view type, and opened(screen) takes the
 * next started intent and checks its target class.
 */
package com.telrozo.activity

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.View.MeasureSpec
import android.widget.GridView
import android.widget.LinearLayout
import android.widget.TextView
import com.braratra.activity.CommonWebViewActivity
import com.call.mengdou.R
import com.jiameng.activity.view.textview.MyTextView
import com.landalix.activity.OilActivity
import com.stx.xmarqueeview.XMarqueeView
import com.test.Backend
import com.wellarex.activity.WellaRexActivity
import com.youth.banner.Banner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/** A server-laid-out page (DIY page 3 of the seed: one row of each kind) and where its rows lead. */
@RunWith(RobolectricTestRunner::class)
class DiyActivityTest {

    /**
     * The controller is kept, not just the activity, so a test can drive pause, stop, start and
     * resume later.
     */
    private lateinit var controller: ActivityController<DiyActivity>
    private val activity get() = controller.get()
    private val list get() = activity.findViewById<RecyclerView>(R.id.recyclerView)

    private fun open(id: String) {
        Backend.reset()
        controller = Robolectric.buildActivity(DiyActivity::class.java, Intent().putExtra("title", "精选").putExtra("id", id)).setup()
    }

    private fun page() {
        open("3")
        Backend.waitUntil { list.adapter!!.itemCount == 12 }
        lay()
    }

    private fun lay() {
        // RecyclerView binds only rows inside its bounds. A 20000 px tall exact size lets every
        // row get a view; otherwise findViewByPosition would return null for lower rows.
        list.measure(MeasureSpec.makeMeasureSpec(360, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(20000, MeasureSpec.EXACTLY))
        list.layout(0, 0, 360, 20000)
    }

    /**
     * Picks the pager page whose grid holds the given number of buttons; first throws if no page
     * matches.
     */
    private fun grid(pager: ViewPager, buttons: Int) = (0 until pager.childCount).map { pager.getChildAt(it) as GridView }.first { it.adapter.count == buttons }

    private fun types() = (0 until list.adapter!!.itemCount).map { list.adapter!!.getItemViewType(it) }

    /** The row of item type [type]. */
    private fun row(type: Int): View = list.layoutManager!!.findViewByPosition(types().indexOf(type))!!

    /**
     * nextStartedActivity consumes the intent, so each call checks a later launch than the
     * previous one.
     */
    private fun opened(screen: Class<*>): Intent = shadowOf(activity).nextStartedActivity.also { assertEquals(screen.name, it.component!!.className) }

    private fun topColour() = (activity.findViewById<View>(R.id.topLayout).background as ColorDrawable).color

    @Test
    fun rowsFollowTheServerLayoutSkippingEmptyAndUnknownOnes() {
        page()
        assertEquals("精选", activity.findViewById<TextView>(R.id.centerText).text.toString())
        // Only these twelve view types appear, in server order.
        assertEquals(listOf(1, 3, 4, 5, 6, 7, 13, 14, 15, 16, 17, 18), types())
    }

    @Test
    fun bannersColourTheTopAndOpenTheirTargets() {
        page()
        assertEquals(Color.parseColor("#FF4F3F"), topColour())
        assertEquals(Color.parseColor("#FF4F3F"), activity.window.statusBarColor)
        val top = row(1).findViewById<Banner>(R.id.topBannerView)
        (top.getChildAt(0) as ViewPager).currentItem = 1
        assertEquals(Color.parseColor("#2196F3"), topColour())
        assertEquals(Color.parseColor("#2196F3"), activity.window.statusBarColor)
        top.performClick()
        opened(WellaRexActivity::class.java)
        // Type 6 is the centre banner, which opens the help page in the web view screen.
        row(6).findViewById<Banner>(R.id.centerBannerView).performClick()
        assertEquals("http://127.0.0.1:8866/appview/help", opened(CommonWebViewActivity::class.java).getStringExtra("url"))
    }

    @Test
    fun buttonPagesAndPicturesOpenTheirTargets() {
        page()
        val pager = row(3).findViewById<ViewPager>(R.id.gridViewPager)
        val dots = row(3).findViewById<LinearLayout>(R.id.gridDotLayout)
        // Two button pages give two dots, and selecting page 1 marks dot 1 with dot_selected.
        assertEquals(listOf(2, 2), listOf(pager.adapter!!.count, dots.childCount))
        pager.currentItem = 1
        assertEquals(R.drawable.dot_selected, shadowOf(dots.getChildAt(1).findViewById<View>(R.id.dotView).background).createdFromResId)
        val second = grid(pager, 1)
        second.performItemClick(second.adapter.getView(0, null, second), 0, 0)
        val help = opened(CommonWebViewActivity::class.java)
        assertEquals(listOf("帮助中心", "http://127.0.0.1:8866/appview/help"), listOf(help.getStringExtra("title"), help.getStringExtra("url")))
        // the row bound again (scrolled away and back) starts on its first page
        list.adapter!!.notifyItemChanged(types().indexOf(3))
        // The rebound row needs a new layout pass before it gets a view again.
        lay()
        val first = grid(row(3).findViewById(R.id.gridViewPager), 4)
        first.performItemClick(first.adapter.getView(0, null, first), 0, 0)
        opened(OilActivity::class.java)

        // Rows of types 7 and 13 are pictures. The first opens OilActivity, and imageViewFive
        // opens another DIY page with id "2".
        row(7).findViewById<View>(R.id.imageView).performClick()
        opened(OilActivity::class.java)
        row(13).findViewById<View>(R.id.imageViewFive).performClick()
        assertEquals("2", opened(DiyActivity::class.java).getStringExtra("id"))
    }

    @Test
    fun noticesScrollWhileThePageIsVisible() {
        page()
        // Type 4 is a flipping notice list and type 5 a marquee text, which scrolls only while it
        // is selected.
        val marquee = row(4).findViewById<XMarqueeView>(R.id.xMarqueeView)
        assertEquals(listOf("加油立减，每升最高优惠0.4元", "充电站新开业，电价八折"),
                (0 until marquee.childCount).map { marquee.getChildAt(it).findViewById<TextView>(R.id.ledText).text.toString() })
        val text = row(5).findViewById<MyTextView>(R.id.ledTextView)
        assertEquals("欢迎使用萌豆，签到领积分兑好礼", text.text.toString())
        assertTrue(marquee.isFlipping && text.isSelected)
        // Pausing and stopping the page stops the flipping, and starting and resuming it restarts
        // the flipping.
        controller.pause().stop()
        assertFalse(marquee.isFlipping)
        controller.start().resume()
        assertTrue(marquee.isFlipping)
    }

    @Test
    fun productRowsOpenTheTappedProduct() {
        page()
        // Each product row type opens the item at the tapped position; in type 18 the second
        // position is tapped.
        mapOf(14 to "101", 15 to "104", 16 to "106", 17 to "108", 18 to "111").forEach { (type, item) ->
            val goods = row(type).findViewById<RecyclerView>(R.id.recyclerView)
            goods.findViewHolderForAdapterPosition(if (type == 18) 1 else 0)!!.itemView.performClick()
            assertEquals(item, opened(TelroZoCommodityDetailActivity::class.java).getStringExtra("item_id"))
        }
    }

    @Test
    fun anEmptyPageSaysSoAndAFailedOneShowsNothing() {
        open("4")
        // Page 4 has no rows and says so with a toast.
        Backend.waitForToast("页面暂无内容")
        assertEquals(0, list.adapter!!.itemCount)
        // Cleared so the check on the second page does not see the first page's toast.
        ShadowToast.reset()
        open("99")
        // A failed page gives nothing to wait on, so the main looper is idled 25 times with 20 ms
        // sleeps before the test checks that no row and no toast appeared.
        repeat(25) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        assertEquals(0, list.adapter!!.itemCount)
        assertNull(ShadowToast.getTextOfLatestToast())
    }
}
