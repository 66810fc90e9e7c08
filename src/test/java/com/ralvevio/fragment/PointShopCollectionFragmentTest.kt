/*
 * Checks the collected-goods fragment for user 1, hosted in a plain FragmentActivity. setUp resets
 * Backend, logs in and posts eleven collections straight to Backend's HTTP API. As a result the
 * fragment's first page holds ten items, and the last one collected, id 11, is listed first.
 * choose taps a row, checks the two options of the action sheet and picks one.
 */
package com.ralvevio.fragment

import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.call.mengdou.R
import com.jiameng.lib.custom.CustomDialog
import com.ralvevio.activity.RalveVioCommodityDetailActivity
import com.test.Backend
import com.test.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class PointShopCollectionFragmentTest {

    private lateinit var host: FragmentActivity
    private val list get() = host.findViewById<RecyclerView>(R.id.recyclerView)

    @Before
    fun setUp() {
        Backend.reset()
        Backend.login(1)
        (1..11).forEach { collect("$it") }
    }

    /**
     * doOutput makes this a POST with the form body. Reading the response stream sends the request
     * and waits for the answer.
     */
    private fun collect(id: String) = (URL("http://127.0.0.1:8866/api/ralvevio/collection").openConnection() as HttpURLConnection).run {
        doOutput = true
        outputStream.write("item_id=$id&token=tok-user-1".toByteArray())
        inputStream.close()
    }

    private fun show() {
        host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // commitNow adds the fragment synchronously, so its views exist when show returns.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, PointShopCollectionFragment()).commitNow()
    }

    private fun choose(row: Int, id: Int) {
        list.getChildAt(row).performClick()
        val sheet = ShadowDialog.getLatestDialog() as CustomDialog
        assertEquals(listOf("查看该商品详情", "删除该商品收藏"), listOf(R.id.typeTextOne, R.id.typeTextTwo).map { sheet.getView<TextView>(it).text.toString() })
        sheet.getView<View>(id).performClick()
    }

    @Test
    fun listsCollectedGoodsPageByPage() {
        show()
        Backend.waitUntil { list.adapter!!.itemCount == 10 }
        assertEquals("牙膏礼盒", list.texts(R.id.titleText).first())
        list.scrollBy(0, 100000)
        // The eleventh collection arrives only after scrolling to the end.
        Backend.waitUntil { list.adapter!!.itemCount == 11 }
    }

    @Test
    fun opensOrRemovesACollectedGood() {
        show()
        Backend.waitUntil { list.texts(R.id.titleText).firstOrNull() == "牙膏礼盒" }
        // Cancel closes the sheet with no effect, and the first option opens the detail for item
        // "11". The second option removes that item, after which the next title leads and ten
        // items remain.
        choose(0, R.id.cancelBtn)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        choose(0, R.id.typeTextOne)
        val next = shadowOf(host).nextStartedActivity
        assertEquals(RalveVioCommodityDetailActivity::class.java.name, next.component!!.className)
        assertEquals("11", next.getStringExtra("item_id"))
        choose(0, R.id.typeTextTwo)
        Backend.waitForToast("取消收藏成功")
        Backend.waitUntil { list.texts(R.id.titleText).firstOrNull() == "收纳盒" }
        assertEquals(10, list.adapter!!.itemCount)
    }

    @Test
    fun asksToLogInWhenLoggedOut() {
        // A second reset clears the login and the collections made in setUp.
        Backend.reset()
        show()
        Backend.waitForToast("请先登录")
    }
}
