/*
 * Tests the account-info screen with Robolectric and the test Backend. It checks the bound-account
 * rows, the rows that open binding pages, real-name refresh on resume, WeChat binding through the
 * WeChat test double, and the server's refusal when no user is logged in. start logs in a user
 * before building the activity, so the first request is made as that user. The test keeps the
 * controller whenever it needs to drive lifecycle steps later.
 */
package com.beltara.activity

import android.view.View
import android.widget.TextView
import com.call.mengdou.R
import com.call.mengdou.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.test.Backend
import com.test.WeChat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class UserInfoActivityTest {

    @Before
    fun setUp() = Backend.reset()

    private fun start(user: Int): ActivityController<UserInfoActivity> {
        Backend.login(user)
        return Robolectric.buildActivity(UserInfoActivity::class.java).setup()
    }

    private fun UserInfoActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun showsBoundAccountsAndOpensTheBindingPages() {
        val activity = start(1).get()
        assertEquals("账号资料", activity.text(R.id.centerText))
        // The Alipay row fills in asynchronously, so it is waited for. The WeChat row is read only
        // afterwards, once loading is known to be done.
        Backend.waitUntil { activity.text(R.id.aliPayBindText) == "13800000001@alipay.com" }
        assertEquals("请绑定微信账户", activity.text(R.id.weChatBindText))
        mapOf(R.id.aliPayBindLayout to BindAliPayActivity::class.java, R.id.phoneBindLayout to PhoneBindActivity::class.java,
                R.id.pwdModifyLayout to PwdModifyActivity::class.java).forEach { (row, page) ->
            activity.findViewById<View>(row).performClick()
            // Each tap must start exactly the mapped page, read from the next queued intent.
            assertEquals(page.name, shadowOf(activity).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun verifiedRealNameShowsOnComingBack() {
        val controller = start(2)
        val activity = controller.get()
        activity.findViewById<View>(R.id.nameAuthenticationLayout).performClick()
        assertEquals(NameAuthenticationActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // The pause-to-resume cycle stands in for coming back from the verification page. The name
        // appears without rebuilding the screen, so the row is refreshed on resume.
        controller.pause().stop().restart().start().resume()
        Backend.waitUntil { activity.text(R.id.nameAuthenticationText) == "李小萌" }
        // After switching to user 1 and cycling again, the row must show the prompt, so it follows
        // the current user and does not keep the earlier name.
        Backend.login(1)
        controller.pause().stop().restart().start().resume()
        Backend.waitUntil { activity.text(R.id.nameAuthenticationText) == "请进行实名认证" }
    }

    @Test
    fun bindsWeChat() {
        WeChat.install()
        val activity = start(1).get()
        activity.findViewById<View>(R.id.weChatBindLayout).performClick()
        // An auth response carrying a code is handed to the WeChat entry activity, as the WeChat
        // app would do after the user approves.
        WeChat.answer(WXEntryActivity::class.java, SendAuth.Resp().apply { code = "wxcode-1" })
        Backend.waitForToast("绑定成功")
        assertTrue(activity.isFinishing)
        assertEquals("豆豆的微信", Backend.state()["account_users"].asJsonObject["1"].asJsonObject["wx_nickname"].asString)
    }

    @Test
    fun serverRefusalShowsItsMessage() {
        // No login follows the reset, so the server's refusal message is what becomes the toast.
        Robolectric.buildActivity(UserInfoActivity::class.java).setup()
        Backend.waitForToast("请先登录")
    }
}
