/*
 * Drives the points goods list for class 1 against Backend, whose first page holds ten items.
 * Every test begins with setUp, which resets Backend, opens the list with a title and class_id,
 * and waits for that first page. The tests then scroll to load the next page, search, sort and
 * filter through the exchange type dialog. Each time they wait on the titles the adapter shows,
 * read with the texts helper.
 */
package com.ralvevio.activity

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import com.call.mengdou.R
import com.jiameng.lib.custom.CustomDialog
import com.test.Backend
import com.test.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class RalveVioCommodityListActivityTest {

    private lateinit var activity: RalveVioCommodityListActivity
    private val list get() = activity.findViewById<RecyclerView>(R.id.recyclerView)

    @Before
    fun setUp() {
        Backend.reset()
        val intent = Intent().putExtra("title", "积分好礼").putExtra("class_id", "1")
        activity = Robolectric.buildActivity(RalveVioCommodityListActivity::class.java, intent).setup().get()
        Backend.waitUntil { list.adapter!!.itemCount == 10 }
    }

    /**
     * Null while the list has no rows yet.
     */
    private fun first() = list.texts(R.id.titleText).firstOrNull()

    private fun click(id: Int) = activity.findViewById<View>(id).performClick()

    /**
     * layoutFour opens a CustomDialog of exchange types, and the given id picks one of its views,
     * cancelBtn included.
     */
    private fun exchangeType(id: Int) {
        click(R.id.layoutFour)
        (ShadowDialog.getLatestDialog() as CustomDialog).getView<View>(id).performClick()
    }

    @Test
    fun browsesGoodsPageByPageOpensOneAndGoesBackHome() {
        // The search box starts with the title passed in the intent.
        assertEquals("积分好礼", activity.findViewById<EditText>(R.id.searchInput).text.toString())
        assertEquals(listOf("保温杯", "蓝牙耳机"), list.texts(R.id.titleText).take(2))
        assertEquals(listOf("500积分", "¥29.90+800积分"), list.texts(R.id.priceText).take(2))
        // Scrolling far past the end loads the next page, two more items for 12 in all.
        list.scrollBy(0, 100000)
        Backend.waitUntil { list.adapter!!.itemCount == 12 }
        list.scrollToPosition(0)
        first()
        // The first row opens its product with item_id "1" and from "commodityList". The detail's
        // back-home button then finishes both screens.
        list.getChildAt(0).performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(listOf("1", "commodityList"), listOf(next.getStringExtra("item_id"), next.getStringExtra("from")))
        val detail = Robolectric.buildActivity(RalveVioCommodityDetailActivity::class.java, next).setup().get()
        detail.findViewById<View>(R.id.backHomeLayout).performClick()
        assertTrue(detail.isFinishing && activity.isFinishing)
    }

    @Test
    fun searchesByKeyword() {
        val input = activity.findViewById<EditText>(R.id.searchInput)
        // An empty keyword is refused with one toast by the button and with another by the
        // keyboard search action, which needs the box focused.
        input.setText("")
        click(R.id.searchBtn)
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast())
        shadowOf(activity).setCurrentFocus(input)
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals("搜索积分商品", ShadowToast.getTextOfLatestToast())
        input.setText("杯")
        click(R.id.searchBtn)
        // A keyword search replaces the list with the matching titles. The clear button then hides
        // itself.
        Backend.waitUntil { list.texts(R.id.titleText) == listOf("保温杯", "水杯") }
        click(R.id.searchClearLayout)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.searchClearLayout).visibility)
    }

    @Test
    fun sortsBySalesAndScoreBothWays() {
        // Each sort button reorders the list, checked by the first title. layoutTwo shows the up
        // arrow, a second tap on layoutThree reverses its order and shows the down arrow, and
        // layoutOne returns to the starting order.
        click(R.id.layoutTwo)
        Backend.waitUntil { first() == "台灯" }
        assertEquals(R.mipmap.shop_choice_checked_up, shadowOf(activity.findViewById<ImageView>(R.id.imageViewTwo).background).createdFromResId)
        click(R.id.layoutThree)
        Backend.waitUntil { first() == "数据线" }
        click(R.id.layoutThree)
        Backend.waitUntil { first() == "蓝牙耳机" }
        assertEquals(R.mipmap.shop_choice_checked_down, shadowOf(activity.findViewById<ImageView>(R.id.imageViewThree).background).createdFromResId)
        click(R.id.layoutOne)
        Backend.waitUntil { first() == "保温杯" }
    }

    @Test
    fun filtersByExchangeType() {
        // Exchange types three and two narrow the list to two and three items. Cancel closes the
        // dialog without reloading, so three items remain. Type one brings the count to seven.
        exchangeType(R.id.textViewThree)
        Backend.waitUntil { list.texts(R.id.titleText) == listOf("数据线", "水杯") }
        exchangeType(R.id.textViewTwo)
        Backend.waitUntil { list.texts(R.id.titleText) == listOf("蓝牙耳机", "台灯", "充电宝") }
        exchangeType(R.id.cancelBtn)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(3, list.adapter!!.itemCount)
        exchangeType(R.id.textViewOne)
        Backend.waitUntil { list.adapter!!.itemCount == 7 }
    }
}
