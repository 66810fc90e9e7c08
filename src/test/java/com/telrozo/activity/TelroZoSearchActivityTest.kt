/*
 * Tests the search entry screen against the reset test backend. setUp opens the screen and waits
 * for the 3 hot keywords, so each test starts from a loaded screen. Searching types into the
 * focused input and taps the search button; results are checked by the keyWord and item_type
 * extras of the started result screen. The history test reopens the screen so the saved history is
 * loaded afresh.
 */
package com.telrozo.activity

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.call.mengdou.R
import com.test.Backend
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class TelroZoSearchActivityTest {

    /**
     * Reassigned when a test reopens the screen, so the helpers below act on the newest instance.
     */
    private lateinit var activity: TelroZoSearchActivity

    @Before
    fun setUp() {
        Backend.reset()
        activity = Shop.open(TelroZoSearchActivity::class.java)
        // The hot keywords arrive on another thread; 3 rows means the default platform's list is
        // in.
        Backend.waitUntil { Shop.count(activity, R.id.hotRecyclerView) == 3 }
    }

    private fun input() = activity.findViewById<EditText>(R.id.searchInput)

    private fun search(keyWord: String) {
        Shop.type(activity, keyWord)
        Shop.click(activity, R.id.searchBtn)
    }

    /**
     * Reads every history row through a fresh bind, in adapter order, so off-screen rows count
     * too.
     */
    private fun history() = (0 until Shop.count(activity, R.id.historyRecyclerView)).map { Shop.text(activity, it, R.id.historyRecyclerView) }

    @Test
    fun searchesKeywordOnChosenPlatform() {
        // The tab index becomes the item_type extra: tab 2 gives "2". The hot list reloads for
        // that platform, which the wait on row 0 confirms.
        Shop.tab(activity, 2).performClick()
        Backend.waitUntil { Shop.text(activity, 0, R.id.hotRecyclerView) == "蓝牙耳机" }
        search("耳机")
        val intent = Shop.started(activity, TelroZoSearchResultActivity::class.java)
        assertEquals("耳机", intent.getStringExtra("keyWord"))
        assertEquals("2", intent.getStringExtra("item_type"))
        // The clear button is visible once text is in the box, and a tap on it empties the input.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.searchClearLayout).visibility)
        Shop.click(activity, R.id.searchClearLayout)
        assertEquals("", input().text.toString())
    }

    @Test
    fun hotKeywordOpensItsResults() {
        assertEquals("连衣裙", Shop.text(activity, 0, R.id.hotRecyclerView))
        Shop.row(activity, 1, R.id.hotRecyclerView).performClick()
        val intent = Shop.started(activity, TelroZoSearchResultActivity::class.java)
        assertEquals("T恤", intent.getStringExtra("keyWord"))
        // With no tab chosen, the default item_type is "0".
        assertEquals("0", intent.getStringExtra("item_type"))
    }

    @Test
    fun historyIsNewestFirstReusedAndCleared() {
        // A repeated keyword is not added again and keeps its place. The three searches give first
        // one entry, then two with the newest on top, and the third changes nothing, hence the
        // second keyword then the first.
        search("碎花")
        search("T恤")
        search("碎花")
        activity = Shop.open(TelroZoSearchActivity::class.java)
        Backend.waitUntil { Shop.count(activity, R.id.historyRecyclerView) == 2 }
        assertEquals(listOf("T恤", "碎花"), history())
        Shop.row(activity, 1, R.id.historyRecyclerView).performClick()
        assertEquals("碎花", Shop.started(activity, TelroZoSearchResultActivity::class.java).getStringExtra("keyWord"))
        // Clearing is applied at once: the toast and the empty list need no wait.
        Shop.click(activity, R.id.clearHistoryLayout)
        assertEquals("清除成功！", ShadowToast.getTextOfLatestToast())
        assertEquals(0, Shop.count(activity, R.id.historyRecyclerView))
    }

    @Test
    fun emptyKeywordIsRefused() {
        // An empty keyword is refused both from the button and from the keyboard's search action,
        // each with its own toast, and no screen is started.
        search("")
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast())
        input().onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals("搜索商品名称或关键词", ShadowToast.getTextOfLatestToast())
        assertEquals(null, org.robolectric.Shadows.shadowOf(activity).nextStartedActivity)
    }
}
