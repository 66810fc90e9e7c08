/*
 * Tests the search result screen, which can be opened with a keyword and platform, with a category
 * id, or with a tag. Each case waits for the result count before checking titles through fresh
 * binds. The refine test edits the keyword in place and switches platform tabs, with each change
 * re-queried on the reset test backend.
 */
package com.telrozo.activity

import android.widget.EditText
import com.call.mengdou.R
import com.test.Backend
import com.utils.ColorHelper
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class TelroZoSearchResultActivityTest {

    @Before
    fun setUp() = Backend.reset()

    /**
     * Spreads the given pairs into the intent as string extras.
     */
    private fun open(vararg extras: Pair<String, String>) = Shop.open(TelroZoSearchResultActivity::class.java, *extras)

    /**
     * Titles of all rows in adapter order, each read by binding the row afresh.
     */
    private fun titles(activity: TelroZoSearchResultActivity) = (0 until Shop.count(activity)).map { Shop.text(activity, it) }

    @Test
    fun showsMatchingGoodsAndOpensOne() {
        val activity = open("keyWord" to "连衣裙", "item_type" to "0")
        Backend.waitUntil { Shop.count(activity) == 5 }
        // The keyword extra is prefilled into the input, and all 5 results contain it.
        assertEquals("连衣裙", activity.findViewById<EditText>(R.id.searchInput).text.toString())
        assert(titles(activity).all { it.contains("连衣裙") })
        Shop.row(activity, 0).performClick()
        assertEquals("101", Shop.started(activity, TelroZoCommodityDetailActivity::class.java).getStringExtra("item_id"))

        // A category id alone is enough. For category 99 the platform tab at index 2 is
        // highlighted and its 2 goods are listed.
        val jd = open("cid" to "99")
        Backend.waitUntil { Shop.count(jd) == 2 }
        assertEquals(ColorHelper.getColor(jd, R.color.main_color), Shop.tab(jd, 2).currentTextColor)
        assertEquals(listOf("京东自营蓝牙耳机", "京东无线鼠标"), titles(jd))

        // A tag extra filters to the goods carrying that tag, here a single one.
        val tagged = open("tag" to "9.9包邮")
        Backend.waitUntil { Shop.count(tagged) == 1 }
        assertEquals("纯棉短袖T恤女白色", Shop.text(tagged, 0))
    }

    @Test
    fun refinesByKeywordAndPlatform() {
        val activity = open("keyWord" to "连衣裙", "item_type" to "0")
        Backend.waitUntil { Shop.count(activity) == 5 }
        Shop.click(activity, R.id.searchClearLayout)
        assertEquals("", activity.findViewById<EditText>(R.id.searchInput).text.toString())
        // After clearing, the empty keyword is refused with a toast and the list stays as it was.
        Shop.click(activity, R.id.searchBtn)
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast())
        Shop.type(activity, "T恤")
        Shop.click(activity, R.id.searchBtn)
        Backend.waitUntil { Shop.count(activity) == 3 }
        // Switching the platform tab re-queries with the current keyword, narrowing the 3 results
        // to the 2 of platform 1.
        Shop.tab(activity, 1).performClick()
        Backend.waitUntil { Shop.count(activity) == 2 }
        assertEquals(listOf("印花宽松T恤", "重磅纯棉T恤"), titles(activity))
        Shop.tab(activity, 5).performClick()
        Backend.waitUntil { Shop.count(activity) == 5 }
    }
}
