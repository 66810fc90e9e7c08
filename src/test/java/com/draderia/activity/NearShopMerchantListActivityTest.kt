/*
 * Robolectric tests cover the category shop list, opened with a title and category id against a
 * reset Backend after Position.set. The list pages in as it scrolls: the first page gives 10 shops
 * and scrolling to the end adds 2 more. The sort headers reload the list from the top, and a
 * keyword search replaces it. Tapping a shop starts the details screen with its id.
 */
package com.draderia.activity

import android.content.Intent
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.call.mengdou.R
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
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class NearShopMerchantListActivityTest {

    private lateinit var activity: NearShopMerchantListActivity
    /**
     * A getter, so each use looks the list up on the current activity.
     */
    private val list get() = activity.findViewById<RecyclerView>(R.id.recyclerView)

    @Before
    fun setUp() {
        Backend.reset()
        Position.set()
        // The title fills the search box; cid picks the category.
        val intent = Intent().putExtra("title", "美食").putExtra("cid", "1")
        activity = Robolectric.buildActivity(NearShopMerchantListActivity::class.java, intent).setup().get()
        // The first page holds 10 shops; every test starts after it has loaded.
        Backend.waitUntil { list.adapter!!.itemCount == 10 }
    }

    /**
     * Reads the shops' name texts; null when no row is shown.
     */
    private fun firstName() = list.texts(R.id.nameText).firstOrNull()

    private fun reloaded(count: Int) = Backend.waitUntil { list.adapter!!.itemCount == count }

    @Test
    fun browsesShopsOfTheCategoryPageByPageAndOpensOne() {
        assertEquals("美食", activity.findViewById<EditText>(R.id.searchInput).text.toString())
        assertEquals("老王牛肉面", firstName())
        // Scrolling far past the end triggers the next page, which brings the list to 12.
        list.scrollBy(0, 100000)
        reloaded(12)
        list.scrollToPosition(0)
        // The result is unused; it is read before the first child is tapped.
        firstName()
        list.getChildAt(0).performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(NearShopMerchantDetailsActivity::class.java.name, next.component!!.className)
        assertEquals("1", next.getStringExtra("shop_id"))
    }

    @Test
    fun aSortChosenWhileAPageLoadsShowsOnlyTheNewOrder() {
        firstName()
        list.scrollBy(0, 100000)
        // The sort is chosen right after the scroll, while a next-page request can still be
        // pending.
        activity.findViewById<View>(R.id.layoutTwo).performClick()
        Backend.waitUntil { firstName() == "阿婆糖水" }
        // The main looper is drained ten times with short sleeps so a late page answer would have
        // arrived. The count staying at 10 shows that the stale page was not appended.
        repeat(10) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }
        assertEquals(10, list.adapter!!.itemCount)
        // Paging still works in the new order and reaches 12 again.
        list.scrollBy(0, 100000)
        reloaded(12)
    }

    @Test
    fun searchesByKeyword() {
        val input = activity.findViewById<EditText>(R.id.searchInput)
        // Clearing the text hides the clear button. The search button and the keyboard's search
        // action then show different toasts for empty input.
        input.setText("")
        assertEquals(View.GONE, activity.findViewById<View>(R.id.searchClearLayout).visibility)
        activity.findViewById<View>(R.id.searchBtn).performClick()
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast())
        // The editor action is sent with the input as the focused view.
        shadowOf(activity).setCurrentFocus(input)
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals("搜索附近商家", ShadowToast.getTextOfLatestToast())

        input.setText("拉面")
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        Backend.waitUntil { firstName() == "兰州拉面" }
        // The keyword matches a single shop.
        assertEquals(1, list.adapter!!.itemCount)
        activity.findViewById<View>(R.id.searchClearLayout).performClick()
        assertEquals("", input.text.toString())
    }

    @Test
    fun sortsByDistanceBothWaysAndByPopularity() {
        val arrow = activity.findViewById<ImageView>(R.id.imageViewTwo)
        activity.findViewById<View>(R.id.layoutTwo).performClick()
        Backend.waitUntil { firstName() == "阿婆糖水" }
        // The first tap on the distance header sorts nearest first and shows the up arrow; the
        // second tap reverses the order and shows the down arrow.
        assertEquals(R.mipmap.shop_choice_checked_up, shadowOf(arrow.background).createdFromResId)
        assertEquals("111m", list.getChildAt(0).findViewById<TextView>(R.id.distanceText).text.toString())
        activity.findViewById<View>(R.id.layoutTwo).performClick()
        Backend.waitUntil { firstName() == "东北饺子馆" }
        assertEquals(R.mipmap.shop_choice_checked_down, shadowOf(arrow.background).createdFromResId)
        activity.findViewById<View>(R.id.layoutFour).performClick()
        Backend.waitUntil { firstName() == "烧腊大王" }
        // Like the distance header, layoutThree gives a different first shop on each tap.
        activity.findViewById<View>(R.id.layoutThree).performClick()
        Backend.waitUntil { firstName() == "东北饺子馆" }
        activity.findViewById<View>(R.id.layoutThree).performClick()
        Backend.waitUntil { firstName() == "潮汕砂锅粥" }
    }
}
