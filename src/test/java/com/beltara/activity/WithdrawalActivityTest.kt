/*
 * Exercises the withdrawal screen with Robolectric and the test Backend. It covers the balance,
 * the fee preview, submitting to Alipay, WeChat binding from the method sheet, amount limits and
 * the navigation rows. start logs in a user and waits until the balance has loaded before any test
 * acts. choose drives the bottom sheet and returns the follow-up dialog, if one appears. Tests
 * then answer that dialog and check the pages started or the Backend state.
 */
package com.beltara.activity

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.call.mengdou.R
import com.call.mengdou.wxapi.WXEntryActivity
import com.jiameng.lib.custom.CustomDialog
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.test.Backend
import com.test.WeChat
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
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WithdrawalActivityTest {

    private lateinit var activity: WithdrawalActivity

    @Before
    fun setUp() = Backend.reset()

    private fun start(user: Int) {
        Backend.login(user)
        activity = Robolectric.buildActivity(WithdrawalActivity::class.java).setup().get()
        // The balance starts as ¥0, so a different text means the account request has answered.
        Backend.waitUntil { text(R.id.balanceText) != "¥0" }
    }

    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()

    private fun click(id: Int) = activity.findViewById<View>(id).performClick()

    private fun type(amount: String) = activity.findViewById<EditText>(R.id.inputMoney).setText(amount)

    /** Chooses the method on the bottom sheet; answers the dialog that follows, if any. */
    private fun choose(row: Int): CustomDialog? {
        click(R.id.chooseWithdrawalTypeLayout)
        val sheet = ShadowDialog.getLatestDialog() as CustomDialog
        sheet.getView<View>(row).performClick()
        sheet.getView<View>(R.id.confirmBtn).performClick()
        // If the confirm tap opened no new dialog, the latest dialog is still the sheet itself,
        // and null is returned.
        return (ShadowDialog.getLatestDialog() as CustomDialog).takeIf { it != sheet }
    }

    @Test
    fun withdrawsToTheBoundAlipayAccount() {
        start(1)
        assertEquals(listOf("¥100.00", "支付宝提现", "13800000001@alipay.com"), listOf(R.id.balanceText, R.id.withdrawalTypeName, R.id.withdrawalAccountNumber).map(::text))
        click(R.id.chooseWithdrawalTypeLayout)
        (ShadowDialog.getLatestDialog() as CustomDialog).run { getView<View>(R.id.weChatPayLayout).performClick(); getView<View>(R.id.cancelBtn).performClick() }
        ShadowLooper.idleMainLooper()
        type("10")
        // Worked example: typing 10 gives a charge of -0.5 and a final amount of 9.5, which is a
        // 5% fee.
        assertEquals(listOf("-0.5", "9.5"), listOf(R.id.serviceChargeText, R.id.finalMoneyText).map(::text))
        click(R.id.withdrawalBtn)
        Backend.waitForToast("提现申请已提交")
        assertTrue(activity.isFinishing)
        // The balance drops by the full 10, from 100.00 to 90.00, not by the 9.5 that is paid out.
        assertEquals("90.00", Backend.user(1)["money"].asString)
        assertEquals("alipay", Backend.state()["account_withdrawals"].asJsonArray[0].asJsonObject["cash_type"].asString)
    }

    @Test
    fun choosingUnboundWeChatOffersBindingAndShowsTheAccount() {
        WeChat.install()
        start(2)
        assertEquals(listOf("请选择提现方式", "请绑定提现账号"), listOf(R.id.withdrawalTypeName, R.id.withdrawalAccountNumber).map(::text))
        // With WeChat unbound, confirming the sheet opens a second dialog, so choose returns the
        // binding prompt and not null.
        val prompt = choose(R.id.weChatPayLayout)!!
        assertEquals("未绑定微信，是否前去绑定", prompt.getView<TextView>(R.id.contentText).text.toString())
        prompt.getView<View>(R.id.confirmBtn).performClick()
        WeChat.answer(WXEntryActivity::class.java, SendAuth.Resp().apply { code = "wxcode-2" })
        Backend.waitForToast("绑定成功")
        // After binding, the type and account rows refresh asynchronously, so the test waits for
        // the type label first.
        Backend.waitUntil { text(R.id.withdrawalTypeName) == "微信提现" }
        assertEquals("小萌的微信", text(R.id.withdrawalAccountNumber))
    }

    @Test
    fun amountRulesRefusalsAndOtherPages() {
        start(2)
        click(R.id.withdrawalBtn)
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast())
        type("60")
        // 60 is more than user 2's balance of 50.00, so the amount is refused as it is typed and
        // the field is cleared.
        assertEquals("您的可提现金额不足", ShadowToast.getTextOfLatestToast())
        assertEquals("", text(R.id.inputMoney))
        type("10")
        click(R.id.withdrawalBtn)
        // No method is chosen, and the server's refusal asks for Alipay to be bound. The balance
        // stays at 50.00.
        Backend.waitForToast("请先绑定支付宝")
        assertFalse(activity.isFinishing)
        assertEquals("50.00", Backend.user(2)["money"].asString)
        val prompt = choose(R.id.aliPayLayout)!!
        assertEquals("未绑定支付宝，是否前去绑定", prompt.getView<TextView>(R.id.contentText).text.toString())
        prompt.getView<View>(R.id.confirmBtn).performClick()
        click(R.id.rightLayout)
        click(R.id.withdrawalAccountNumberLayout)
        // Three starts are queued in order: the binding prompt's confirm, the details page opened
        // by rightLayout, and the account row, which also opens Alipay binding.
        assertEquals(listOf(BindAliPayActivity::class.java, WithdrawalDetailsActivity::class.java, BindAliPayActivity::class.java).map { it.name },
                List(3) { shadowOf(activity).nextStartedActivity.component!!.className })
    }
}
