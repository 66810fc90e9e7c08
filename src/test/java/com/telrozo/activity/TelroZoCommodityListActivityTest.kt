/*
 * Tests the category list screen, opened with a title and a category id, against the reset test
 * backend. Each test waits on row counts or first-row titles, because every page, sort or layout
 * change is answered on another thread. Taps go through Shop helpers, and navigation is checked by
 * the class and extras of the next started activity. The layout test also checks that the
 * grid/list choice is kept in PreferenceHelper under telroZoIsGrid and read by the next screen.
 */
package com.telrozo.activity

import android.view.View
import android.widget.TextView
import com.call.mengdou.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.telrozo.adapter.TelroZoCommodityHorizontalAdapter
import com.test.Backend
import com.utils.PreferenceHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TelroZoCommodityListActivityTest {

    @Before
    fun setUp() = Backend.reset()

    /**
     * The title extra is shown in the header; cid picks the category whose goods and
     * sub-categories are loaded.
     */
    private fun open(cid: String) = Shop.open(TelroZoCommodityListActivity::class.java, "title" to "女装", "cid" to cid)

    @Test
    fun browsesCategoryByPagesAndOpensGood() {
        val activity = open("1")
        // The first page of category 1 holds 10 goods.
        Backend.waitUntil { Shop.count(activity) == 10 }
        assertEquals("女装", activity.findViewById<TextView>(R.id.centerText).text.toString())
        Backend.waitUntil { Shop.count(activity, R.id.classRecyclerView) == 2 }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.classRecyclerView).visibility)
        assertEquals("碎花雪纺连衣裙夏季新款", Shop.text(activity, 0))
        // Loading more appends the next page, so the count grows from 10 to 12 rather than being
        // replaced.
        activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoLoadMore()
        Backend.waitUntil { Shop.count(activity) == 12 }
        Shop.row(activity, 0).performClick()
        assertEquals("101", Shop.started(activity, TelroZoCommodityDetailActivity::class.java).getStringExtra("item_id"))
    }

    @Test
    fun subCategoryOpensItsResults() {
        val activity = open("1")
        // Shop.text binds row 0 itself, so the sub-category title can be read before the list has
        // laid out.
        assertEquals("连衣裙", Shop.text(activity, 0, R.id.classRecyclerView))
        Shop.row(activity, 0, R.id.classRecyclerView).performClick()
        // The sub-category row passes its cid on, and the result screen is then opened with it
        // separately.
        val cid = Shop.started(activity, TelroZoSearchResultActivity::class.java).getStringExtra("cid")!!
        val results = Shop.open(TelroZoSearchResultActivity::class.java, "cid" to cid)
        Backend.waitUntil { Shop.count(results) == 5 }
        (0 until 2).forEach { assert(Shop.text(results, it).contains("连衣裙")) }
    }

    /**
     * The first tap on layoutTwo sorts one way and shows the up icon; the second tap reverses the
     * order and shows the down icon. Each wait is on the first-row title because the re-sorted
     * page replaces the list later.
     */
    @Test
    fun sortsBySalesAndPriceAndRemembersListLayout() {
        val activity = open("1")
        Backend.waitUntil { Shop.count(activity) == 10 }
        Shop.click(activity, R.id.layoutTwo)
        Backend.waitUntil { Shop.text(activity, 0) == "真丝印花连衣裙" }
        assertEquals(R.mipmap.shop_choice_checked_up, shadowOf(activity.findViewById<View>(R.id.imageViewTwo).background).createdFromResId)
        Shop.click(activity, R.id.layoutTwo)
        Backend.waitUntil { Shop.text(activity, 0) == "纯棉短袖T恤女白色" }
        assertEquals(R.mipmap.shop_choice_checked_down, shadowOf(activity.findViewById<View>(R.id.imageViewTwo).background).createdFromResId)
        Shop.click(activity, R.id.layoutThree)
        Backend.waitUntil { Shop.text(activity, 0) == "纯棉短袖T恤女白色" && Shop.text(activity, 1) == "条纹圆领T恤" }
        Shop.click(activity, R.id.layoutFour)
        // Switching layout swaps in TelroZoCommodityHorizontalAdapter, reloads the same 10 goods
        // and stores false under telroZoIsGrid.
        Backend.waitUntil { Shop.list(activity).adapter is TelroZoCommodityHorizontalAdapter && Shop.count(activity) == 10 }
        assertFalse(PreferenceHelper.getInstance(activity).getBoolean("telroZoIsGrid", true))
        val again = open("1")
        // A new screen reads the stored choice and starts with the horizontal adapter and its
        // icon.
        Backend.waitUntil { Shop.list(again).adapter is TelroZoCommodityHorizontalAdapter }
        assertEquals(R.mipmap.commodity_show_horizontal, shadowOf(again.findViewById<View>(R.id.imageViewFour).background).createdFromResId)
    }

    @Test
    fun unknownCategoryShowsServerMessage() {
        // Category 77 is unknown to the seed, so the server's message shows as a toast.
        open("77")
        Backend.waitForToast("分类不存在")
    }
}
