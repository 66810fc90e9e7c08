/*
 * Robolectric tests of TikTokActivity, a feed that shows one good per row with its shop, prices,
 * sales and coupon. Before each test the Backend is reset, user 1 is logged in, a fresh activity
 * is opened through Shop, and the test waits for the first page of two rows. The tests then read
 * row 0, scroll or refresh the list, or tap row 0's buttons. They check the rows, the Backend
 * state, the started screens and the toasts.
 */
package com.tiktok.activity

import android.graphics.Paint
import android.os.Looper
import android.widget.ImageView
import android.widget.TextView
import com.call.mengdou.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.telrozo.activity.Shop
import com.telrozo.activity.TelroZoCommodityDetailActivity
import com.telrozo.activity.TelroZoCommodityShareActivity
import com.test.Backend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TikTokActivityTest {

    private lateinit var activity: TikTokActivity

    @Before
    fun setUp() {
        Backend.reset()
        Backend.login(1)
        activity = Shop.open(TikTokActivity::class.java)
        // Every test starts from these two rows; the scroll test expects a third row only after it
        // reaches row 1.
        Backend.waitUntil { Shop.count(activity) == 2 }
    }

    /**
     * Reads only row 0, so the text assertions all describe the first good.
     */
    private fun text(id: Int) = Shop.row(activity, 0).findViewById<TextView>(id).text.toString()

    @Test
    fun playsVideosOneAfterAnother() {
        assertEquals("花语女装旗舰店", text(R.id.shopNameText))
        assertEquals("显瘦又清凉，夏天必备", text(R.id.commodityRecommendMsgText))
        assertEquals("59.00", text(R.id.commodityPriceText))
        assertEquals("¥89.00", text(R.id.commodityOldPrice))
        // (flags and STRIKE_THRU_TEXT_FLAG) is non-zero only when the old price is drawn struck
        // through.
        assertTrue(Shop.row(activity, 0).findViewById<TextView>(R.id.commodityOldPrice).paint.flags and Paint.STRIKE_THRU_TEXT_FLAG != 0)
        assertEquals("3200人已买", text(R.id.saleNumberText))
        assertEquals("领30元优惠券", text(R.id.couponPriceText))
        Shop.list(activity).smoothScrollToPosition(1)
        Backend.waitUntil {
            // Each check moves the main looper's clock on by 100 ms, so the scroll and any load it
            // starts can run before the row count is read again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Shop.count(activity) == 3
        }
        assertEquals("纯棉短袖T恤女白色", Shop.text(activity, 2))
    }

    @Test
    fun collectsSharesAndBuysTheShownGood() {
        Shop.row(activity, 0).findViewById<android.view.View>(R.id.collectLayout).performClick()
        Backend.waitForToast("收藏成功")
        // User 1's collections list the shown good's id 101 first.
        assertEquals("101", Backend.state()["tbk_collections"].asJsonObject["1"].asJsonArray[0].asString)
        Backend.waitUntil { shadowOf(Shop.row(activity, 0).findViewById<ImageView>(R.id.collectImageView).drawable).createdFromResId == R.mipmap.tik_tok_collect_checked }
        Shop.row(activity, 0).findViewById<android.view.View>(R.id.shareLayout).performClick()
        // Share and buy both start a screen for the same good, which gets its id in item_id.
        assertEquals("101", Shop.started(activity, TelroZoCommodityShareActivity::class.java).getStringExtra("item_id"))
        Shop.row(activity, 0).findViewById<android.view.View>(R.id.exchangeLayout).performClick()
        assertEquals("101", Shop.started(activity, TelroZoCommodityDetailActivity::class.java).getStringExtra("item_id"))
    }

    @Test
    fun refreshStartsAgainFromTheFirstVideoEvenIfSwipedMeanwhile() {
        val first = Shop.text(activity, 0)
        activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        // up to the pull's start, which empties the list; its answer is still on the way when the user swipes
        repeat(50) { if (Shop.count(activity) > 0) shadowOf(Looper.getMainLooper()).runOneTask() }
        // The swipe comes between the refresh's start and its answer.
        Shop.list(activity).scrollBy(0, 100)
        Backend.waitUntil { Shop.count(activity) == 2 }
        // After the refresh, the first row is again the one from before the refresh, not one
        // further down.
        assertEquals(first, Shop.text(activity, 0))
    }

    @Test
    fun unknownVideoShowsServerMessage() {
        // 999 is an item_id with no good, so the server's message comes up as a toast.
        Shop.open(TikTokActivity::class.java, "item_id" to "999")
        Backend.waitForToast("视频不存在")
    }
}
