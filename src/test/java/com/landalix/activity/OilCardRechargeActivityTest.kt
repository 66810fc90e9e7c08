/*
 * Exercises oil-card recharge, the card list and the add-card screen against the test backend,
 * with user 1 logged in. recharge() opens the recharge screen and waits for its four amount
 * options. pay() confirms and, when given a channel, picks it in the payment dialog before
 * pressing pay. Payment outcomes are scripted through PayTask.answer and WeChat.answer, and the
 * orders the backend stored are read back through orders(). Results between separately built
 * screens are handed over with receiveResult, using the intent each request recorded.
 */
package com.landalix.activity

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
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
import com.test.PhoneScreen.texts
import com.test.WeChat
import com.tencent.mm.opensdk.modelpay.PayResp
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
import org.robolectric.shadows.ShadowToast

/** Oil-card recharge with the card list and the add-card screen it opens. */
@RunWith(RobolectricTestRunner::class)
class OilCardRechargeActivityTest {

    @Before
    fun setUp() {
        Backend.reset()
        Backend.login(1)
    }

    private fun recharge() = Robolectric.buildActivity(OilCardRechargeActivity::class.java).setup().get().also {
        Backend.waitUntil { rows(it, R.id.recyclerView).size == 4 }
    }

    private fun cards(activity: Activity) = rows(activity, R.id.recyclerView)

    private fun visible(activity: Activity, id: Int) = activity.findViewById<View>(id).visibility == View.VISIBLE

    /**
     * Reads the order array from the backend state; each payment attempt, failed ones included,
     * leaves an entry there.
     */
    private fun orders() = Backend.state()["phone_oil_orders"].asJsonArray.map { it.asJsonObject }

    private fun pay(activity: Activity, channel: Int? = null) {
        click(activity, R.id.confirmBtn)
        // With channel null the dialog's preselected channel is used.
        dialog().apply { channel?.let { findViewById<View>(it).performClick() } }.findViewById<View>(R.id.payBtn).performClick()
    }

    @Test
    fun showsTheLimitTheOptionsAndTheBoundCard() {
        val activity = recharge()
        assertEquals("本月可充值额度：¥2000.00", text(activity, R.id.maxRechargeText))
        assertEquals(listOf("¥100", "¥200", "¥500", "¥1000"), cards(activity))
        // The first amount option is already selected before any tap.
        assertTrue(activity.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0).isSelected)
        assertEquals(listOf("中石化", "1000113200001234567", "更换"), texts(activity.findViewById(R.id.changeCardLayout)))
        assertFalse(visible(activity, R.id.addCardLayout))
    }

    @Test
    fun rechargesWithAlipay() {
        val activity = recharge()
        tapRow(activity.findViewById(R.id.recyclerView), 1)
        click(activity, R.id.confirmBtn)
        assertEquals("¥200", dialog().findViewById<TextView>(R.id.moneyText).text.toString())
        // The scripted answer must be set before pay is pressed; resultStatus 9000 is the value
        // this test treats as a paid order.
        PayTask.answer = mapOf("resultStatus" to "9000")
        dialog().findViewById<View>(R.id.payBtn).performClick()
        Backend.waitForToast("支付成功")
        assertTrue(activity.isFinishing)
        // Tapping row 1 chose ¥200, and the order records that amount with card 1, the card bound
        // to user 1.
        assertEquals(listOf("1", "200", "alipay"), listOf("oilcard_id", "money", "pay_type").map { orders().single()[it].asString })
    }

    @Test
    fun rechargesWithWeChatPayAndCancelledPaysFail() {
        WeChat.install()
        val activity = recharge()
        pay(activity, R.id.weChatPayLayout)
        // Each nextStartedActivity read removes an intent from the queue, so the poll drains
        // earlier starts until the one for the WeChat app's package shows up.
        Backend.waitUntil { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.component?.packageName == "com.tencent.mm" }
        // errCode -2 is the WeChat SDK's user-cancel code; the screen stays open after it.
        WeChat.answer(WXPayEntryActivity::class.java, PayResp().apply { errCode = -2 })
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast())
        pay(activity, R.id.weChatPayLayout)
        Backend.waitUntil { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.component?.packageName == "com.tencent.mm" }
        WeChat.answer(WXPayEntryActivity::class.java, PayResp().apply { errCode = 0 })
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
        // The cancelled attempt and the paid one each stored an order.
        assertEquals(listOf("wxpay", "wxpay"), orders().map { it["pay_type"].asString })
    }

    @Test
    fun withNoCardConfirmAsksToBindAndTheChosenCardShows() {
        // Replaces the login from setUp with user 2, who has no bound card.
        Backend.login(2)
        val activity = recharge()
        assertTrue(visible(activity, R.id.addCardLayout) && !visible(activity, R.id.changeCardLayout))
        click(activity, R.id.confirmBtn)
        assertTrue("去绑定" in texts(dialog()))
        dialog().findViewById<View>(R.id.confirmBtn).performClick()
        // The bind dialog starts the card list for a result; that request is read back so the
        // reply can be delivered to it.
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(MyOilCardActivity::class.java.name, request.intent.component!!.className)
        // The cardType value decides which company label replaces the add-card prompt.
        val card = Intent().putExtra("cardId", "9").putExtra("cardNumber", "9030000012345678").putExtra("cardType", "cnpc")
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, card)
        assertFalse(visible(activity, R.id.addCardLayout))
        assertEquals(listOf("中石油", "9030000012345678", "更换"), texts(activity.findViewById(R.id.changeCardLayout)))
    }

    @Test
    fun cardListShowsEachCompanysCardsAndHandsTheChosenOneBack() {
        val recharge = recharge()
        click(recharge, R.id.changeCardBtn)
        val request = shadowOf(recharge).nextStartedActivityForResult
        val list = Robolectric.buildActivity(MyOilCardActivity::class.java, request.intent).setup().get()
        Backend.waitUntil { cards(list) == listOf("中石化 1000113200001234567") }
        click(list, R.id.tabTextTwo)
        Backend.waitUntil { cards(list) == listOf("中石油 9030000012345678") }
        tapRow(list.findViewById(R.id.recyclerView), 0)
        assertEquals("是否选择为油卡编码：9030000012345678的卡充值？", dialog().findViewById<TextView>(R.id.contentText).text.toString())
        dialog().findViewById<View>(R.id.confirmBtn).performClick()
        assertTrue(list.isFinishing)
        // The card list's result code and intent are forwarded by hand, because these activities
        // are built independently.
        shadowOf(recharge).receiveResult(request.intent, shadowOf(list).resultCode, shadowOf(list).resultIntent)
        assertEquals("中石油", text(recharge, R.id.cardNameText))
        assertEquals("9030000012345678", text(recharge, R.id.cardIdText))
    }

    @Test
    fun addedCardAppearsUnderItsCompany() {
        // Built without an intent, so the list is not answering a recharge request.
        val controller = Robolectric.buildActivity(MyOilCardActivity::class.java).setup()
        val list = controller.get()
        click(list, R.id.tabTextTwo)
        Backend.waitUntil { cards(list).size == 1 }
        click(list, R.id.rightLayout)
        val add = Robolectric.buildActivity(AddOilCardActivity::class.java, started()).setup().get()
        click(add, R.id.confirmBtn)
        // An empty number is refused on the spot, before any request is sent.
        assertEquals("请输入油卡卡号", ShadowToast.getTextOfLatestToast())
        add.findViewById<RadioButton>(R.id.cnpcRadio).isChecked = true
        add.findViewById<EditText>(R.id.inputCardNumber).setText("1000113200001234568")
        click(add, R.id.confirmBtn)
        // This number is refused under the checked radio, and the screen stays open for another
        // try.
        Backend.waitForToast("请输入正确的油卡卡号")
        add.findViewById<EditText>(R.id.inputCardNumber).setText("9030000099998888")
        click(add, R.id.confirmBtn)
        Backend.waitUntil { add.isFinishing }
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast())
        // Restarting runs the list's restart, start and resume callbacks, after which it must show
        // the new card after the existing one.
        controller.pause().stop().restart().start().resume()
        Backend.waitUntil { cards(list) == listOf("中石油 9030000012345678", "中石油 9030000099998888") }
    }

    @Test
    fun historyOpensAndTheServerErrorIsShown() {
        // Resetting after setUp's login leaves no user, so the screen's first request fails with
        // the login message while the record button still works.
        Backend.reset()
        val activity = Robolectric.buildActivity(OilCardRechargeActivity::class.java).setup().get()
        Backend.waitForToast("请先登录")
        click(activity, R.id.rightLayout)
        assertEquals(OilCardRechargeRecordActivity::class.java.name, started().component!!.className)
    }
}
