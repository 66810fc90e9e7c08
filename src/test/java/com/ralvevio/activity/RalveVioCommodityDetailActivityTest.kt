/*
 * Checks the points-shop product page against Backend: loading by item_id, folding its detail web
 * view, collecting, and redeeming through the confirm order screen. open() waits for the product
 * title, which appears only once Backend answers; start() alone is used when no product will
 * arrive. Tests that need a user call Backend.login first. Backend.state() shows what the server
 * recorded.
 */
package com.ralvevio.activity

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.call.mengdou.R
import com.tencent.smtt.sdk.WebView
import com.test.Backend
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class RalveVioCommodityDetailActivityTest {

    /**
     * Each test starts from fresh Backend state, so collections and balances changed by another
     * test do not leak.
     */
    @Before
    fun setUp() = Backend.reset()

    private fun start(id: String) = Robolectric.buildActivity(RalveVioCommodityDetailActivity::class.java, Intent().putExtra("item_id", id)).setup().get()

    private fun open(id: String) = start(id).also { page -> Backend.waitUntil { text(page, R.id.commodityTitleText).isNotEmpty() } }

    private fun text(page: RalveVioCommodityDetailActivity, id: Int) = page.findViewById<TextView>(id).text.toString()

    private fun shown(page: RalveVioCommodityDetailActivity, id: Int) = page.findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun showsAProductAndFoldsItsDetail() {
        val page = open("2")
        // Item 2's price line combines cash and points, while item 1 below shows points only. Item
        // 2 hides its intro text and shows its detail in the web view.
        assertEquals(listOf("商品详情", "¥29.90+800积分", "已兑45件", "原价¥199.00", "蓝牙耳机"),
            listOf(R.id.centerText, R.id.commodityPriceText, R.id.saleNumberText, R.id.oldPriceText, R.id.commodityTitleText).map { text(page, it) })
        assertEquals(false, shown(page, R.id.commodityIntroduceText))
        assertEquals(true, shown(page, R.id.webView))
        // Tapping lookDetailLayout folds the web view away and swaps the arrow for the down icon.
        page.findViewById<View>(R.id.lookDetailLayout).performClick()
        assertEquals(false, shown(page, R.id.webView))
        assertEquals(R.mipmap.commodity_detail_arrow_down_gray, shadowOf(page.findViewById<ImageView>(R.id.lookDetailImage).drawable).createdFromResId)
        val other = open("1")
        assertEquals(listOf("500积分", "保温杯，积分好礼"), listOf(R.id.commodityPriceText, R.id.commodityIntroduceText).map { text(other, it) })
        // An unknown id never fills the title, so the test waits on the toast instead.
        start("99")
        Backend.waitForToast("商品不存在")
    }

    @Test
    fun showsADetailWithAColourAndAPercentSignWhole() {
        // The detail must reach the web view unchanged, with its '#' colour and '%' sign intact.
        // It is checked as the exact data of the last loadDataWithBaseURL call.
        val html = "<p style=\"color:#e4393c\">100%纯棉</p>"
        // Index 1 of the seeded items is the entry that open("2") loads, so only that product's
        // content is replaced.
        Backend.put("ralvevio_items", Backend.state()["ralvevio_items"].asJsonArray.apply { this[1].asJsonObject.addProperty("content", html) })
        // The library WebView wraps a platform WebView, reached through view, whose shadow records
        // the load.
        val web = open("2").findViewById<WebView>(R.id.webView).view as android.webkit.WebView
        assertEquals(html, shadowOf(web).lastLoadDataWithBaseURL.data)
    }

    @Test
    fun collectsAndUncollectsOnlyWhenLoggedIn() {
        val page = open("2")
        // Collecting while logged out only asks the user to log in. After login the same tap
        // collects, and Backend records item "2" under user "1". A third tap uncollects and
        // restores the normal icon.
        page.findViewById<View>(R.id.collectionLayout).performClick()
        Backend.waitForToast("请先登录")
        Backend.login(1)
        page.findViewById<View>(R.id.collectionLayout).performClick()
        Backend.waitForToast("收藏成功")
        assertEquals(R.mipmap.collection_image_checked, shadowOf(page.findViewById<ImageView>(R.id.collectionImage).drawable).createdFromResId)
        assertEquals(page.getColor(R.color.main_color), page.findViewById<TextView>(R.id.collectionText).currentTextColor)
        assertEquals("""{"1":["2"]}""", Backend.state()["ralvevio_collections"].toString())
        page.findViewById<View>(R.id.collectionLayout).performClick()
        Backend.waitForToast("取消收藏成功")
        assertEquals(R.mipmap.collection_image_normal, shadowOf(page.findViewById<ImageView>(R.id.collectionImage).drawable).createdFromResId)
    }

    @Test
    fun redeemsAProductWithPointsAndRefusesTooFew() {
        Backend.login(1)
        val page = open("2")
        page.findViewById<View>(R.id.exchangeBtn).performClick()
        // The exchange button starts the confirm order screen, and the test builds that screen
        // from the started intent. Submitting finishes it and leaves user 1's balance at 4200.
        val order = Robolectric.buildActivity(RalveVioConfirmOrderActivity::class.java, shadowOf(page).nextStartedActivity).setup().get()
        assertEquals("蓝牙耳机\n¥29.90+800积分", order.findViewById<TextView>(R.id.summaryText).text.toString())
        order.findViewById<View>(R.id.submitBtn).performClick()
        Backend.waitUntil { order.isFinishing }
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast())
        assertEquals(4200, Backend.state()["ralvevio_scores"].asJsonObject["1"].asInt)

        Backend.login(2)
        // User 2 cannot afford item 14, so submitting shows the refusal toast, and afterwards the
        // balance is 100.
        val dear = open("14")
        dear.findViewById<View>(R.id.exchangeBtn).performClick()
        val refused = Robolectric.buildActivity(RalveVioConfirmOrderActivity::class.java, shadowOf(dear).nextStartedActivity).setup().get()
        refused.findViewById<View>(R.id.submitBtn).performClick()
        Backend.waitForToast("积分不足")
        assertEquals(100, Backend.state()["ralvevio_scores"].asJsonObject["2"].asInt)
    }
}
