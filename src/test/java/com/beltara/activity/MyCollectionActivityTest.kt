/*
 * Robolectric test for MyCollectionActivity: it lists the goods user 1 collected and removes one
 * with its delete button.
 */
package com.beltara.activity

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.call.mengdou.R
import com.test.Backend
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class MyCollectionActivityTest {

    /** Collects a good as its detail page does. */
    private fun collect(itemId: String) = (URL("http://127.0.0.1:8866/api/tbk/collection").openConnection() as HttpURLConnection).run {
        requestMethod = "POST"
        doOutput = true
        outputStream.use { it.write("token=tok-user-1&item_id=$itemId".toByteArray()) }
        inputStream.close()
    }

    @Test
    fun listsCollectedGoodsAndRemovesOne() {
        Backend.reset()
        Backend.login(1)
        collect("101")
        collect("103")
        val activity = Robolectric.buildActivity(MyCollectionActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // The first row belongs to item 103, the later collection, so deleting it leaves only 101
        // stored.
        Backend.waitUntil { list.childCount == 2 }
        assertEquals("纯棉宽松连衣裙女", list.getChildAt(0).findViewById<TextView>(R.id.commodityTitle).text.toString())
        assertEquals("优惠券:¥10", list.getChildAt(0).findViewById<TextView>(R.id.commodityCouponPrice).text.toString())
        list.getChildAt(0).findViewById<View>(R.id.deleteLayout).performClick()
        Backend.waitUntil { list.childCount == 1 }
        assertEquals(listOf("101"), Backend.state()["tbk_collections"].asJsonObject.getAsJsonArray("1").map { it.asString })
    }
}
