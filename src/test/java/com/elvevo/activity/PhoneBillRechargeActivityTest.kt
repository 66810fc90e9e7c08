/*
 * Robolectric tests cover the phone top-up screen. open resets the Backend and logs in unless
 * given null. The amounts load as six rows with the first preselected. sheetFor picks an amount,
 * confirms and returns the pay sheet, optionally tapping a channel. The Alipay answer is set
 * through PayTask.answer, and the WeChat reply is sent to WXPayEntryActivity. Orders are read back
 * from the backend's phone_orders.
 */
package com.elvevo.activity

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.alipay.sdk.app.PayTask
import com.call.mengdou.R
import com.call.mengdou.wxapi.WXPayEntryActivity
import com.test.Backend
import com.test.PhoneScreen.click
import com.test.PhoneScreen.dialog
import com.test.PhoneScreen.rows
import com.test.PhoneScreen.started
import com.test.PhoneScreen.tapRow
import com.test.PhoneScreen.text
import com.test.WeChat
import com.tencent.mm.opensdk.modelpay.PayResp
import com.utils.PreferenceHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PhoneBillRechargeActivityTest {
    private lateinit var activity: PhoneBillRechargeActivity
    private val list get() = activity.findViewById<RecyclerView>(R.id.recyclerView)

    /**
     * Every test calls open first, since the reset happens here rather than in a Before method.
     */
    private fun open(user: Int? = 1) {
        Backend.reset()
        user?.let { Backend.login(it) }
        activity = Robolectric.buildActivity(PhoneBillRechargeActivity::class.java, Intent().putExtra("title", "话费充值")).setup().get()
    }

    /** Chooses the amount at [position], confirms and picks [channel] in the pay sheet, which it answers. */
    private fun sheetFor(position: Int, channel: Int? = null): View {
        // Waits for all six amounts, so the tap lands on loaded rows.
        Backend.waitUntil { list.adapter!!.itemCount == 6 }
        tapRow(list, position)
        click(activity, R.id.confirmBtn)
        return dialog().also { sheet -> channel?.let { sheet.findViewById<View>(it).performClick() } }
    }

    private fun orders() = Backend.state()["phone_orders"].asJsonArray.map { it.asJsonObject }

    @Test
    fun showsTheAmountsForOnesNumber() {
        open()
        Backend.waitUntil { list.adapter!!.itemCount == 6 }
        assertEquals("13800000001", text(activity, R.id.userPhoneNumber))
        assertEquals("充值到账时间一般为10分钟内，请核对号码后支付", text(activity, R.id.tipText))
        assertEquals("30元 售价¥29.90", rows(list)[0])
        // The first amount starts selected; tapping row 2 leaves only that row selected.
        assertTrue(list.getChildAt(0).isSelected)
        tapRow(list, 2)
        // The result is unused; the rows are read before their selection is checked.
        rows(list)
        assertEquals(listOf(false, false, true), (0..2).map { list.getChildAt(it).isSelected })
    }

    @Test
    fun topsUpWithAlipay() {
        open()
        val sheet = sheetFor(2)
        // Row 2 is the 100元 amount, sold at ¥99.50, which the sheet shows as the sum to pay.
        assertEquals("¥99.50", sheet.findViewById<TextView>(R.id.moneyText).text.toString())
        // With resultStatus 9000 the screen reports success and finishes.
        PayTask.answer = mapOf("resultStatus" to "9000")
        sheet.findViewById<View>(R.id.payBtn).performClick()
        Backend.waitForToast("支付成功")
        assertTrue(activity.isFinishing)
        val order = orders().single()
        // The order records the number, amount, price, channel and a status of 0.
        assertEquals(listOf("13800000001", "100元", "99.50", "alipay", "0"),
                listOf("mobile", "title", "money", "pay_type", "status").map { order[it].asString })
    }

    @Test
    fun topsUpWithWeChatPay() {
        WeChat.install()
        open()
        sheetFor(1, R.id.weChatPayLayout).findViewById<View>(R.id.payBtn).performClick()
        // Paying by WeChat starts an activity in the com.tencent.mm package from the application,
        // which is awaited before the order is checked.
        Backend.waitUntil { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.component?.packageName == "com.tencent.mm" }
        assertEquals("wechat", orders().single()["pay_type"].asString)
        // A response with errCode 0 delivered to the pay entry screen finishes the top-up screen.
        WeChat.answer(WXPayEntryActivity::class.java, PayResp().apply { errCode = 0 })
        assertTrue(activity.isFinishing)
    }

    @Test
    fun cancelledPaymentKeepsTheScreenAndNoChannelIsSaid() {
        open()
        // Here the pay answer leads to a failure toast and the screen stays open.
        sheetFor(0).findViewById<View>(R.id.payBtn).performClick()
        Backend.waitForToast("支付失败")
        assertFalse(activity.isFinishing)

        // With both channel flags set to 0 in preferences, the sheet shows a configuration toast
        // and hides both pay options.
        PreferenceHelper.getInstance(activity).apply { put("alipayOpen", "0"); put("wxpayOpen", "0") }
        val sheet = sheetFor(0)
        assertEquals("请后台配置支付通道选项", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, sheet.findViewById<View>(R.id.aliPayLayout).visibility)
        assertEquals(View.GONE, sheet.findViewById<View>(R.id.weChatPayLayout).visibility)
    }

    @Test
    fun historyOpensAndLoggedOutIsRefused() {
        // Logged out, loading is refused, yet the history button still opens the record screen.
        open(user = null)
        Backend.waitForToast("请先登录")
        click(activity, R.id.rightLayout)
        assertEquals(PhoneBillRechargeRecordActivity::class.java.name, started().component!!.className)
    }
}
