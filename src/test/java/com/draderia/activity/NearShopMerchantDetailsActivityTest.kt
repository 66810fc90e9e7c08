/*
 * Robolectric tests walk the nearby-shop details screen for shop 1 and the goods and order screens
 * it opens, all against the shared Backend fake. Position.set runs before the shop screen starts.
 * Goods are chosen by tapping a row on the shop's goods list and building the product page from
 * the intent that tap starts. The cart lives in the backend, so the shop bar, the product bar and
 * the cart sheet are each checked after the backend cart reaches the expected JSON. Seen through
 * cartData, row 1 is item 102 at ¥9.50 and row 2 is item 103. The totals checked below put item
 * 103 at ¥3.00.
 */
package com.draderia.activity

import android.app.Activity
import android.content.Intent
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.call.mengdou.R
import com.draderia.fragment.NearShopCommodityCommentFragment
import com.jiameng.lib.custom.CustomDialog
import com.qmuiteam.qmui.widget.QMUITabSegment
import com.test.Backend
import com.test.Position
import com.test.texts
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class NearShopMerchantDetailsActivityTest {

    private lateinit var shop: NearShopMerchantDetailsActivity

    @Before
    fun setUp() {
        Backend.reset()
        Backend.login(1)
        // The location is set before the activity starts, because the distance text checked later
        // is computed when the shop loads.
        Position.set()
        shop = Robolectric.buildActivity(NearShopMerchantDetailsActivity::class.java, Intent().putExtra("shop_id", "1")).setup().get()
        // The title appearing is the sign that the shop's data has arrived; every test relies on
        // it.
        Backend.waitUntil { text(shop, R.id.merchantTitleText) == "老王牛肉面" }
    }

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /**
     * Reads the bottom bar's item count, total price and points discount, the same three views on
     * the shop and product screens.
     */
    private fun bar(activity: Activity) = listOf(R.id.shopNumberText, R.id.allMoneyText, R.id.discountPriceText).map { text(activity, it) }

    /**
     * The first cart's items as JSON, keyed by item id with counts, e.g. {"102":2}; an emptied
     * cart gives {}.
     */
    private fun cart() = Backend.state()["aroundshop_carts"].asJsonArray[0].asJsonObject["items"].toString()

    /**
     * The collect icon is compared by the resource it was created from, which tells the checked
     * image from the plain one.
     */
    private fun icon(activity: Activity) = shadowOf(activity.findViewById<ImageView>(R.id.collectionImage).drawable).createdFromResId

    /** Taps the goods row and starts the product page as the tap asks. */
    private fun openGoods(row: Int): ActivityController<NearShopCommodityDetailActivity> {
        // The goods list is looked up inside the pager, on its first page.
        val goods = shop.findViewById<ViewPager>(R.id.viewPager).findViewById<RecyclerView>(R.id.recyclerView)
        goods.scrollToPosition(row)
        // The result is unused; the call is made for its effect on the list before the holder at
        // row is looked up.
        goods.texts(R.id.titleText)
        goods.findViewHolderForAdapterPosition(row)!!.itemView.performClick()
        val intent = shadowOf(shop).nextStartedActivity
        // The product page is started from exactly the intent the shop screen fired, so it gets
        // the item id the tap chose.
        val page = Robolectric.buildActivity(NearShopCommodityDetailActivity::class.java, intent).setup()
        Backend.waitUntil { text(page.get(), R.id.commodityTitleText).isNotEmpty() }
        return page
    }

    /**
     * Adds times units of a row's item and then closes the page through pause, stop and destroy,
     * so the shop screen comes back. The cart itself stays in the backend.
     */
    private fun choose(row: Int, times: Int) = openGoods(row).apply { repeat(times) { get().findViewById<View>(R.id.addImage).performClick() } }.pause().stop().destroy()

    @Test
    fun showsTheShopAndItsTabs() {
        assertEquals(listOf("人气 880", "距离 334m", "天河路100号", "营业时间 09:00-21:00"),
            listOf(R.id.hotNumberText, R.id.distanceText, R.id.addressText, R.id.timeText).map { text(shop, it) })
        val pager = shop.findViewById<ViewPager>(R.id.viewPager)
        // Tab titles carry counts: three goods and two comments in the seed.
        assertEquals(listOf("商品(3)", "商家信息", "评论(2)"), (0..2).map { pager.adapter!!.getPageTitle(it) })
        val bottom = shop.findViewById<View>(R.id.bottomLayout)
        assertEquals(View.VISIBLE, bottom.visibility)
        // Selecting the comment tab hides the cart bar; returning to the goods tab shows it again.
        shop.findViewById<QMUITabSegment>(R.id.tabLayout).selectTab(2)
        assertEquals(View.GONE, bottom.visibility)
        val comments = shop.supportFragmentManager.fragments.first { it is NearShopCommodityCommentFragment }
        // The comment fragment joins each user and comment with a blank line between entries.
        assertEquals("豆豆：面很筋道\n\n小萌：汤头浓郁", comments.view!!.findViewById<TextView>(R.id.textView).text.toString())
        shop.findViewById<QMUITabSegment>(R.id.tabLayout).selectTab(0)
        assertEquals(View.VISIBLE, bottom.visibility)
    }

    @Test
    fun callsAndCollectsTheShop() {
        shop.findViewById<View>(R.id.callMerchantLayout).performClick()
        val call = shadowOf(shop).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, call.action)
        // ACTION_DIAL only fills the dialer with the shop number; nothing is called.
        assertEquals("tel:020-88880001", call.dataString)
        shop.findViewById<View>(R.id.collectionLayout).performClick()
        // The icon only changes once the backend has stored the collect, which the
        // aroundshop_collects check confirms.
        Backend.waitUntil { icon(shop) == R.mipmap.near_shop_merchant_details_collection_image_checked }
        assertEquals("""[{"user_id":1,"shop_id":"1"}]""", Backend.state()["aroundshop_collects"].toString())
        shop.findViewById<View>(R.id.collectionLayout).performClick()
        Backend.waitUntil { icon(shop) == R.mipmap.near_shop_merchant_details_collection_image }
    }

    @Test
    fun showsAGoodAndSetsHowManyToBuy() {
        // One unit of item 103 is put in the cart first, so the product page's totals include it.
        choose(2, 1)
        val html = "<p style=\"color:#e4393c\">100%鲜肉</p>"
        // The detail HTML is written into the backend before the page opens, so the page loads
        // this exact markup.
        Backend.put("aroundshop_items", Backend.state()["aroundshop_items"].asJsonArray.apply { this[1].asJsonObject.addProperty("detail", html) })
        val page = openGoods(1)
        val goods = page.get()
        assertEquals(listOf("鲜肉小笼包", "一笼8个  库存30  销量88", "¥9.50", "积分可抵0.50元"),
            listOf(R.id.commodityTitleText, R.id.typeText, R.id.commodityPriceText, R.id.commodityDiscountText).map { text(goods, it) })
        // The web view receives the HTML unchanged through loadDataWithBaseURL.
        assertEquals(html, shadowOf(goods.findViewById<com.braratra.view.X5WebView>(R.id.webView).view as android.webkit.WebView).lastLoadDataWithBaseURL.data)
        goods.findViewById<View>(R.id.collectionLayout).performClick()
        Backend.waitUntil { icon(goods) == R.mipmap.near_shop_merchant_details_collection_image_checked }
        // Three adds and one reduce leave 2 units of 102, so the bar shows 2 + 1 = 3 items, 2 ×
        // 9.50 + 3.00 = ¥22.00 and 2 × 0.50 = 1.00 in points.
        repeat(3) { goods.findViewById<View>(R.id.addImage).performClick() }
        goods.findViewById<View>(R.id.reduceImage).performClick()
        assertEquals("2", text(goods, R.id.commodityNumberText))
        assertEquals(listOf("3", "¥22.00", "积分可抵1.00元"), bar(goods))

        goods.findViewById<View>(R.id.showCarLayout).performClick()
        val rows = (ShadowDialog.getLatestDialog() as CustomDialog).getView<RecyclerView>(R.id.recyclerView)
        assertEquals(listOf("鲜肉小笼包", "柠檬茶"), rows.texts(R.id.titleText))
        // Two reduce taps on the one-unit 103 row end with the zero-quantity toast and a cart
        // holding only 2 units of 102.
        repeat(2) { rows.getChildAt(1).findViewById<View>(R.id.reduceImage).performClick() }
        assertEquals("数量不能为0！", ShadowToast.getTextOfLatestToast())
        Backend.waitUntil { cart() == """{"102":2}""" }
        // Closing the product page lets the shop screen reload its bar: 2 items and 2 × 9.50 =
        // ¥19.00.
        page.pause().stop().destroy()
        assertEquals(listOf("2", "¥19.00", "积分可抵1.00元"), bar(shop))
    }

    @Test
    fun reviewsTheCartAndGoesToCheckout() {
        shop.findViewById<View>(R.id.showCarLayout).performClick()
        // With an empty cart, opening the cart sheet is refused with a toast.
        assertEquals("请选择商品", ShadowToast.getTextOfLatestToast())
        choose(1, 2)
        choose(2, 1)
        assertEquals(listOf("3", "¥22.00", "积分可抵1.00元"), bar(shop))
        shop.findViewById<View>(R.id.confirmBtn).performClick()
        // cartData lists id^count pairs joined by |, in cart order.
        assertEquals("102^2|103^1", shadowOf(shop).nextStartedActivity.getStringExtra("cartData"))

        shop.findViewById<View>(R.id.showCarLayout).performClick()
        val sheet = ShadowDialog.getLatestDialog() as CustomDialog
        val rows = sheet.getView<RecyclerView>(R.id.recyclerView)
        assertEquals(listOf("鲜肉小笼包", "柠檬茶"), rows.texts(R.id.titleText))
        // Adding one more 102 in the sheet gives 4 items, 3 × 9.50 + 3.00 = ¥31.50 and 3 × 0.50 =
        // 1.50 in points.
        assertEquals("已选择：3件", sheet.getView<TextView>(R.id.numberText).text.toString())
        rows.getChildAt(0).findViewById<View>(R.id.addImage).performClick()
        assertEquals("已选择：4件", sheet.getView<TextView>(R.id.numberText).text.toString())
        Backend.waitUntil { cart() == """{"102":3,"103":1}""" }
        assertEquals(listOf("4", "¥31.50", "积分可抵1.50元"), bar(shop))
        // Reducing 103 from one unit removes it from both the backend cart and the sheet's rows.
        rows.getChildAt(1).findViewById<View>(R.id.reduceImage).performClick()
        Backend.waitUntil { cart() == """{"102":3}""" }
        assertEquals(listOf("鲜肉小笼包"), rows.texts(R.id.titleText))
        sheet.getView<View>(R.id.confirmBtn).performClick()
        assertEquals("102^3", shadowOf(shop).nextStartedActivity.getStringExtra("cartData"))

        shop.findViewById<View>(R.id.showCarLayout).performClick()
        (ShadowDialog.getLatestDialog() as CustomDialog).getView<View>(R.id.clearCarLayout).performClick()
        Backend.waitUntil { cart() == "{}" }
        // An emptied cart blanks the count and shows the points as 0元 rather than 0.00元.
        assertEquals(listOf("", "¥0.00", "积分可抵0元"), bar(shop))
        shop.findViewById<View>(R.id.confirmBtn).performClick()
        assertEquals("请选择商品", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun clearingTheCartOnAGoodsPageEmptiesTheBarTheOrderAndTheShop() {
        choose(2, 1)
        val page = openGoods(1)
        val goods = page.get()
        goods.findViewById<View>(R.id.addImage).performClick()
        goods.findViewById<View>(R.id.showCarLayout).performClick()
        (ShadowDialog.getLatestDialog() as CustomDialog).getView<View>(R.id.clearCarLayout).performClick()
        assertEquals(listOf("", "¥0.00", "积分可抵0元"), bar(goods))
        // After clearing, the product page hides its own quantity badge too.
        assertEquals(View.GONE, goods.findViewById<View>(R.id.commodityNumberText).visibility)
        goods.findViewById<View>(R.id.confirmBtn).performClick()
        assertEquals("请选择商品", ShadowToast.getTextOfLatestToast())
        // Closing the page shows that the cleared cart also empties the shop screen's bar.
        page.pause().stop().destroy()
        assertEquals(listOf("", "¥0.00", "积分可抵0元"), bar(shop))
    }

    @Test
    fun confirmScreenOrdersTheChosenGoodsAndRefusesNone() {
        // An empty cartData is only refused at submit, and the refusal comes back from the
        // backend.
        val confirm = Robolectric.buildActivity(NearShopConfirmOrderActivity::class.java, Intent().putExtra("cartData", "")).setup().get()
        confirm.findViewById<View>(R.id.submitBtn).performClick()
        Backend.waitForToast("请选择商品")
        val order = Robolectric.buildActivity(NearShopConfirmOrderActivity::class.java, Intent().putExtra("cartData", "102^2|103^1")).setup().get()
        // 102^2|103^1 adds up to 3 items.
        assertEquals("共3件商品", text(order, R.id.summaryText))
        order.findViewById<View>(R.id.submitBtn).performClick()
        Backend.waitUntil { order.isFinishing }
        assertEquals("下单成功", ShadowToast.getTextOfLatestToast())
        val saved = Backend.state()["aroundshop_orders"].asJsonArray[0].asJsonObject
        // The saved order totals 2 × 9.50 + 3.00 = 22.00 and waits for payment.
        assertEquals(listOf("22.00", "待付款"), listOf(saved["money"].asString, saved["status"].asString))
    }
}
