/*
 * Tests the privilege-purchase screen with Robolectric, the test Backend, the Alipay PayTask hook
 * and the WeChat test double. Each test logs in user 1, and open waits for both the status text
 * and the two-item package list. order taps the open button and returns only a new, showing pay
 * sheet. The tests then pay through each channel, redeem a card, toggle channel switches in
 * preferences, and check the finishing flag and the privilege_orders list.
 */
package com.briletra.activity

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.alipay.sdk.app.PayTask
import com.call.mengdou.R
import com.call.mengdou.wxapi.WXPayEntryActivity
import com.jiameng.lib.custom.CustomDialog
import com.tencent.mm.opensdk.modelpay.PayResp
import com.test.Backend
import com.test.WeChat
import com.utils.PreferenceHelper
import com.utils.TimeHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class OpenPrivilegeActivityTest {

    @Before
    fun setUp() {
        Backend.reset()
        Backend.login(1)
    }

    private fun open() = Robolectric.buildActivity(OpenPrivilegeActivity::class.java).setup().get().also { a ->
        Backend.waitUntil { a.text(R.id.isOpenText).isNotEmpty() && a.list().adapter!!.itemCount == 2 }
    }

    private fun OpenPrivilegeActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * The list is measured and laid out in a phone-sized frame so view holders exist for
     * findViewHolderForAdapterPosition.
     */
    private fun OpenPrivilegeActivity.list() = findViewById<RecyclerView>(R.id.recyclerView).apply { measure(0, 0); layout(0, 0, 1080, 1920) }

    /** Taps openBtn and waits for the pay sheet of the new order. */
    private fun OpenPrivilegeActivity.order(): CustomDialog {
        val before = ShadowDialog.getLatestDialog()
        findViewById<View>(R.id.openBtn).performClick()
        // The earlier dialog is remembered so the wait ends on a new, showing sheet and not on the
        // sheet from a previous order.
        Backend.waitUntil { ShadowDialog.getLatestDialog().let { it !== before && it is CustomDialog && it.isShowing } }
        return ShadowDialog.getLatestDialog() as CustomDialog
    }

    /**
     * Orders recorded by Backend as JSON objects, indexed in the order the test placed them.
     */
    private fun orders() = Backend.state().getAsJsonArray("privilege_orders").map { it.asJsonObject }

    @Test
    fun showsPrivilegeStateBeforeAndAfterRedeemingACard() {
        var activity = open()
        assertEquals("开通特权", activity.text(R.id.centerText))
        assertEquals("您还未开通特权服务", activity.text(R.id.isOpenText))
        assertEquals("开通特权享更多优惠", activity.text(R.id.statusText))

        activity.findViewById<View>(R.id.tabLayoutTwo).performClick()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.cardRechargeLayout).visibility)
        activity.findViewById<EditText>(R.id.inputCardNumber).setText("PC1001")
        activity.findViewById<EditText>(R.id.inputCardPwd).setText("111111")
        activity.findViewById<View>(R.id.rechargeBtn).performClick()
        // Redeeming a card closes the screen, so a fresh instance is opened to read the updated
        // status.
        Backend.waitUntil { activity.isFinishing }

        activity = open()
        // The expected date is formatted from user 1's privilege_exptime with the app's own
        // TimeHelper.
        val expiry = TimeHelper.timeYMDs(Backend.user(1)["privilege_exptime"].asString)
        assertEquals("您已开通特权服务", activity.text(R.id.isOpenText))
        assertEquals("有效期至$expiry", activity.text(R.id.statusText))
    }

    @Test
    fun buysAPackageWithAlipay() {
        val activity = open()
        // Position 1 picks the second package, which is priced at 199.00. Without a tap, the sheet
        // shows the 19.90 package.
        activity.list().findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        var sheet = activity.order()
        assertEquals("¥199.00", sheet.getView<TextView>(R.id.moneyText).text.toString())
        sheet.getView<View>(R.id.payBtn).performClick()
        Backend.waitForToast("支付失败")
        assertFalse(activity.isFinishing)
        // The failed payment still leaves an order with item 2, price 199.00 and pay type alipay.
        orders()[0].let { assertEquals("2", it["item_id"].asString); assertEquals("199.00", it["price"].asString); assertEquals("alipay", it["pay_type"].asString) }

        PayTask.answer = mapOf("resultStatus" to "9000")
        // Each openBtn tap makes a new order and a new sheet.
        sheet = activity.order()
        sheet.getView<View>(R.id.payBtn).performClick()
        Backend.waitForToast("支付成功")
        assertTrue(activity.isFinishing)
    }

    @Test
    fun buysAPackageWithWeChatPay() {
        WeChat.install()
        val activity = open()
        val sheet = activity.order()
        assertEquals("¥19.90", sheet.getView<TextView>(R.id.moneyText).text.toString())
        sheet.getView<View>(R.id.weChatPayLayout).performClick()
        sheet.getView<View>(R.id.payBtn).performClick()
        // WeChat pay is handed off by starting an activity in the WeChat package, and the order is
        // recorded as wechat.
        Backend.waitUntil { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.component?.packageName == "com.tencent.mm" }
        assertEquals("wechat", orders()[0]["pay_type"].asString)
        // A PayResp with errCode 0, given to the pay entry activity, finishes the purchase screen.
        WeChat.answer(WXPayEntryActivity::class.java, PayResp().apply { errCode = 0 })
        assertTrue(activity.isFinishing)
    }

    @Test
    fun paySheetListsOnlyEnabledChannels() {
        val preferences = PreferenceHelper.getInstance(RuntimeEnvironment.getApplication())
        // Channel switches are stored in preferences as strings, and "0" hides that channel's row.
        preferences.put("alipayOpen", "0")
        val activity = open()
        var sheet = activity.order()
        assertEquals(View.GONE, sheet.getView<View>(R.id.aliPayLayout).visibility)
        assertEquals(View.VISIBLE, sheet.getView<View>(R.id.weChatPayLayout).visibility)
        sheet.dismiss()

        preferences.put("wxpayOpen", "0")
        sheet = activity.order()
        // With both channels off, a toast asks for channels to be configured. Pay then only closes
        // the sheet, and the second order's pay_type is empty.
        Backend.waitForToast("请后台配置支付通道选项")
        assertEquals(View.GONE, sheet.getView<View>(R.id.weChatPayLayout).visibility)
        sheet.getView<View>(R.id.payBtn).performClick()
        assertFalse(sheet.isShowing)
        assertEquals("", orders()[1]["pay_type"].asString)
    }

    @Test
    fun helpOpensTheInAppWebView() {
        val activity = open()
        // Both the help link and the get-card row must open the same privilegehelp page in the
        // in-app web view.
        for (id in listOf(R.id.rightLayout, R.id.getCardLayout)) {
            activity.findViewById<View>(id).performClick()
            val intent = shadowOf(activity).nextStartedActivity
            assertEquals("com.braratra.activity.CommonWebViewActivity", intent.component!!.className)
            assertEquals(activity.getString(R.string.home_url) + "appview/privilegehelp", intent.getStringExtra("url"))
        }
    }
}
