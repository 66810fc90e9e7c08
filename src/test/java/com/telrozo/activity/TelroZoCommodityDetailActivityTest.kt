/*
 * Drives the goods detail screen under Robolectric against the test backend, which is reset before
 * each test. Each test opens the screen for an item id, waits until the title is bound, then taps
 * controls through the Shop helpers. It then checks bound views, the next started intent, dialogs,
 * toasts or Backend.state(). The collection and exchange tests log seed user 1 in with
 * Backend.login before the taps that need a session, then read the server's state to see what was
 * stored. The share screen is opened on its own with the item id that the detail screen handed
 * over.
 */
package com.telrozo.activity

import android.support.v4.widget.NestedScrollView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.briletra.activity.OpenPrivilegeActivity
import com.call.mengdou.R
import com.tencent.smtt.sdk.WebView
import com.test.Backend
import com.utils.ColorHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class TelroZoCommodityDetailActivityTest {

    @Before
    fun setUp() = Backend.reset()

    /**
     * The detail answer arrives on another thread, so this waits until the title text is
     * non-empty. Without that wait, later assertions would read unbound fields.
     */
    private fun open(itemId: String): TelroZoCommodityDetailActivity {
        val activity = Shop.open(TelroZoCommodityDetailActivity::class.java, "item_id" to itemId)
        Backend.waitUntil { activity.findViewById<TextView>(R.id.commodityTitleText).text.isNotEmpty() }
        return activity
    }

    /**
     * Trims surrounding whitespace so a price or shop name compares equal to the expected string.
     */
    private fun text(activity: TelroZoCommodityDetailActivity, id: Int) = activity.findViewById<TextView>(id).text.toString().trim()

    private fun web(activity: TelroZoCommodityDetailActivity) = activity.findViewById<WebView>(R.id.webView)

    /**
     * Gives the resource id that the image view's current drawable was created from, so it can be
     * compared with mipmap constants. This only works when the drawable was set from a resource.
     */
    private fun image(activity: TelroZoCommodityDetailActivity, id: Int) =
        shadowOf(activity.findViewById<ImageView>(id).drawable).createdFromResId

    /**
     * Gives the index of the one section tab text coloured with main_color, or -1 if none is. For
     * example, after a tap on tabLayoutTwo only the second text carries that colour, giving 1.
     */
    private fun selectedTab(activity: TelroZoCommodityDetailActivity) = listOf(R.id.tabTextViewOne, R.id.tabTextViewTwo, R.id.tabTextViewThree)
        .indexOfFirst { activity.findViewById<TextView>(it).currentTextColor == ColorHelper.getColor(activity, R.color.main_color) }

    @Test
    fun showsGoodAndOpensRecommendation() {
        val activity = open("102")
        assertEquals("法式复古方领连衣裙", text(activity, R.id.commodityTitleText))
        assertEquals("¥129.00", text(activity, R.id.commodityPriceText))
        assertEquals("860人已买", text(activity, R.id.saleNumberText))
        assertEquals("领40元优惠券", text(activity, R.id.couponPriceText))
        assertEquals("花语女装旗舰店", text(activity, R.id.shopNameText))
        // bannerImageList is read straight from the activity and holds one entry per banner image
        // of good 102.
        assertEquals(3, activity.bannerImageList.size)
        // The web view wraps a platform WebView. The HTML passed to loadDataWithBaseURL embeds the
        // good's title, so the description page was built for this good.
        assertTrue(shadowOf(web(activity).view as android.webkit.WebView).lastLoadDataWithBaseURL.data.contains("法式复古方领连衣裙"))
        assertEquals(R.mipmap.collection_image_normal, image(activity, R.id.collectionImage))
        // The recommendation list fills later than the title, so this waits for all 4 rows before
        // tapping row 0. Row 0 holds good 101, as the started intent's item_id shows.
        Backend.waitUntil { Shop.count(activity, R.id.recommendRecyclerView) == 4 }
        Shop.row(activity, 0, R.id.recommendRecyclerView).performClick()
        assertEquals("101", Shop.started(activity, TelroZoCommodityDetailActivity::class.java).getStringExtra("item_id"))
        Shop.click(activity, R.id.backHomeLayout)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun sectionTabsFollowScrollingAndDetailFolds() {
        val activity = open("102")
        // A height above zero means layout has run. Only then does topRootLayout have a measured
        // height to compare the scroll position with.
        Backend.waitUntil { Shop.count(activity, R.id.recommendRecyclerView) == 4 && activity.findViewById<View>(R.id.recommendRecyclerView).height > 0 }
        val top = activity.findViewById<View>(R.id.topRootLayout).measuredHeight
        // Robolectric draws no frames, so the smooth scroll of fullScroll would never move
        val scroll = activity.findViewById<NestedScrollView>(R.id.scrollView).apply { isSmoothScrollingEnabled = false }
        Shop.click(activity, R.id.tabLayoutTwo)
        // The second tab scrolls to where the top block ends. With smooth scrolling off, scrollY
        // equals topRootLayout's measured height at once.
        assertEquals(top, scroll.scrollY)
        assertEquals(1, selectedTab(activity))
        Shop.click(activity, R.id.tabLayoutThree)
        assertEquals(2, selectedTab(activity))
        Shop.click(activity, R.id.tabLayoutOne)
        assertEquals(0, scroll.scrollY)
        assertEquals(0, selectedTab(activity))
        // The first tap folds the description: the web view goes GONE and the arrow turns to point
        // down. The second tap unfolds it again.
        Shop.click(activity, R.id.lookDetailLayout)
        assertEquals(View.GONE, web(activity).visibility)
        assertEquals(R.mipmap.commodity_detail_arrow_down_gray, image(activity, R.id.lookDetailImage))
        Shop.click(activity, R.id.lookDetailLayout)
        assertEquals(View.VISIBLE, web(activity).visibility)
        val android = web(activity).view as android.webkit.WebView
        // Both a tel: link and an http link are claimed by the client, so neither leaves the page.
        // The http one is then loaded into the same web view, as lastLoadedUrl shows.
        assertTrue(web(activity).webViewClient.shouldOverrideUrlLoading(web(activity), "tel:10086"))
        assertTrue(web(activity).webViewClient.shouldOverrideUrlLoading(web(activity), "https://shop.m.taobao.com/shop/s1.htm"))
        assertEquals("https://shop.m.taobao.com/shop/s1.htm", shadowOf(android).lastLoadedUrl)
    }

    @Test
    fun collectsAndUncollects() {
        var activity = open("102")
        // Before login the tap only shows the login-required toast and stores nothing.
        Shop.click(activity, R.id.collectionLayout)
        Backend.waitForToast("请先登录")
        Backend.login(1)
        Shop.click(activity, R.id.collectionLayout)
        Backend.waitForToast("收藏成功")
        assertEquals(R.mipmap.collection_image_checked, image(activity, R.id.collectionImage))
        // tbk_collections maps a user id, as a string, to that user's collected item ids.
        assertEquals(listOf("102"), Backend.state()["tbk_collections"].asJsonObject["1"].asJsonArray.map { it.asString })
        // A fresh screen reads the collected state back from the server, so the checked icon shows
        // without any tap.
        activity = open("102")
        assertEquals(R.mipmap.collection_image_checked, image(activity, R.id.collectionImage))
        Shop.click(activity, R.id.collectionLayout)
        Backend.waitForToast("已取消收藏")
        assertEquals(R.mipmap.collection_image_normal, image(activity, R.id.collectionImage))
        // Uncollecting leaves an empty array under the user rather than removing the key.
        assertEquals(0, Backend.state()["tbk_collections"].asJsonObject["1"].asJsonArray.size())
    }

    /**
     * Reads the user's remaining exchange vouchers from tbk_coupons, keyed by the user id as a
     * string.
     */
    private fun coupons(userId: Int) = Backend.state()["tbk_coupons"].asJsonObject["$userId"].asInt

    /**
     * The exchange answer arrives on another thread, so this waits for a started activity. It then
     * checks the class by name and returns the title and url extras, either of which may be null.
     */
    private fun webPage(activity: TelroZoCommodityDetailActivity): Pair<String?, String?> {
        Backend.waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals("com.braratra.activity.CommonWebViewActivity", intent.component!!.className)
        return intent.getStringExtra("title") to intent.getStringExtra("url")
    }

    /**
     * User 1's voucher count goes 2, then 1 after the confirmed exchange of good 102, then 0 after
     * good 301. The third tap is refused with a toast, and tbk_exchanges holds only the two
     * successful exchanges.
     */
    @Test
    fun exchangesCouponAndOpensPlatformPage() {
        Backend.login(1)
        var activity = open("102")
        Shop.click(activity, R.id.couponLayout)
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("兑换将消耗1张兑换券，确认兑换吗？", dialog.findViewById<TextView>(R.id.contentText).text.toString())
        dialog.findViewById<View>(R.id.confirmBtn).performClick()
        assertEquals("兑换商品" to "https://uland.taobao.com/coupon/edetail?itemId=102", webPage(activity))
        assertEquals(1, coupons(1))
        // A second tap on the same good opens a dialog again rather than a web page.
        Shop.click(activity, R.id.exchangeLayout)
        assertEquals("确定", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.confirmBtn).text.toString())

        activity = open("301")
        // For good 301 this tap leads straight to the web page, with no confirm dialog between.
        Shop.click(activity, R.id.exchangeLayout)
        assertEquals("兑换商品" to "https://u.jd.com/coupon?sku=301", webPage(activity))
        assertEquals(0, coupons(1))
        Shop.click(activity, R.id.exchangeLayout)
        Backend.waitForToast("兑换券不足")
        assertEquals(2, Backend.state()["tbk_exchanges"].asJsonArray.size())
    }

    @Test
    fun opensShopShareAndMembership() {
        val activity = open("102")
        Shop.click(activity, R.id.shopLayout)
        // The shop link opens the web screen with an empty title.
        assertEquals("" to "https://shop.m.taobao.com/shop/s1.htm", webPage(activity))
        Shop.click(activity, R.id.openMemberBtn)
        Shop.started(activity, OpenPrivilegeActivity::class.java)
        Shop.click(activity, R.id.sharePriceLayout)
        val itemId = Shop.started(activity, TelroZoCommodityShareActivity::class.java).getStringExtra("item_id")!!

        val share = Shop.open(TelroZoCommodityShareActivity::class.java, "item_id" to itemId)
        Backend.waitUntil { Shop.count(share) == 3 }
        assertEquals("法式复古方领连衣裙", share.findViewById<TextView>(R.id.commodityTitleText).text.toString())
        // The row is looked up again inside the wait because rebinding may give the position a
        // different view. After the tap, row 1 shows the checked mark and row 0 the normal one.
        val tick = Shop.row(share, 1).findViewById<View>(R.id.checkImageView)
        tick.performClick()
        Backend.waitUntil { shadowOf(Shop.row(share, 1).findViewById<View>(R.id.checkImageView).background).createdFromResId == R.mipmap.pay_checked }
        assertEquals(R.mipmap.pay_normal, shadowOf(Shop.row(share, 0).findViewById<View>(R.id.checkImageView).background).createdFromResId)
    }

    @Test
    fun unknownGoodShowsServerMessage() {
        // Item 999 is not in the seed, so the server's error message reaches the user as a toast.
        Shop.open(TelroZoCommodityDetailActivity::class.java, "item_id" to "999")
        Backend.waitForToast("商品不存在")
    }
}
