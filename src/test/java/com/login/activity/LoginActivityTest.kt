/*
 * Drives password login, SMS code login, WeChat login, registration and the terms link against the
 * test backend. setUp opens the personal centre first, so a login made later must update that
 * screen's first row. start() records the newest screen in activity, and type(), click() and
 * prefs() all act on whichever screen it holds. smsCode() reads the code the backend sent from its
 * state. assertLoggedIn() compares the saved preferences and the reported push registration id
 * with the backend's record of the user.
 */
package com.login.activity

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import cn.jpush.android.api.JPushInterface
import com.beltara.activity.PersonalCenterActivity
import com.braratra.activity.CommonWebViewActivity
import com.call.mengdou.R
import com.call.mengdou.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.test.Backend
import com.test.WeChat
import com.utils.PreferenceHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {

    /**
     * Reassigned by every start() call; the helpers read it when called, so their order relative
     * to start() matters.
     */
    private lateinit var activity: Activity
    private lateinit var centre: RecyclerView

    @Before
    fun setUp() {
        Backend.reset()
        centre = Robolectric.buildActivity(PersonalCenterActivity::class.java).setup().get().findViewById(R.id.recyclerView)
    }

    private fun <T : Activity> start(screen: Class<T>, intent: Intent? = null) =
            Robolectric.buildActivity(screen, intent).setup().get().also { activity = it }

    private fun login(from: String? = "main") = start(LoginActivity::class.java, Intent().putExtra("from", from))

    private fun type(id: Int, text: String) = activity.findViewById<EditText>(id).setText(text)

    private fun click(id: Int) = activity.findViewById<View>(id).performClick()

    private fun prefs() = PreferenceHelper.getInstance(activity)

    /** Asks for an SMS code on the open screen and gives the code the backend sent. */
    private fun smsCode(mobile: String, event: String): String {
        type(R.id.inputPhoneNumber, mobile)
        click(R.id.getCodeBtn)
        Backend.waitForToast("验证码发送成功")
        // Codes are kept per number and per event, so a code must be read under the same event it
        // was requested for.
        return Backend.state()["sms"].asJsonObject[mobile].asJsonObject[event].asString
    }

    private fun assertLoggedIn(id: Int) {
        // Finishing is awaited because the login completes only after the server answers.
        Backend.waitUntil { activity.isFinishing }
        val user = Backend.user(id)
        assertEquals(user["token"].asString, prefs().token)
        assertEquals(user["account"].asString, prefs().account)
        assertEquals(user["nickname"].asString, prefs().userInfo.userinfo.nickname)
        // The device's push registration id must be the one the backend stored for the logged-in
        // user.
        assertEquals(JPushInterface.getRegistrationID(activity), Backend.state()["login_push"].asJsonObject["$id"].asString)
    }

    @Test
    fun passwordLoginNeedsTheTermsAndTheRightPassword() {
        login()
        type(R.id.inputPhoneNumber, "13800000001")
        type(R.id.inputPwdView, "123456")
        click(R.id.loginBtn)
        // Without the terms ticked, the login is refused on the spot.
        assertEquals("您需要阅读并同意服务条款。", ShadowToast.getTextOfLatestToast())
        click(R.id.checkBoxLayout)
        type(R.id.inputPwdView, "000000")
        click(R.id.loginBtn)
        Backend.waitForToast("密码错误")
        // A wrong password keeps the screen open so the user can retry.
        assertFalse(activity.isFinishing)

        type(R.id.inputPwdView, "123456")
        click(R.id.loginBtn)
        assertLoggedIn(1)
        assertEquals("123456", prefs().password)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast())
        // The centre screen opened in setUp must show the new nickname without being reopened.
        Backend.waitUntil { centre.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.userNameText)?.text == "豆豆" }
    }

    @Test
    fun smsCodeLoginUsesEachCodeOnce() {
        login()
        click(R.id.codeLoginBtn)
        click(R.id.checkBoxLayout)
        click(R.id.getCodeBtn)
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast())
        val code = smsCode("13800000002", "mobilelogin")
        // After a code is sent, the button shows a countdown ending in "s".
        assertTrue(activity.findViewById<TextView>(R.id.getCodeBtn).text.endsWith("s"))
        click(R.id.loginBtn)
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast())
        type(R.id.inputCodeView, code)
        click(R.id.loginBtn)
        assertLoggedIn(2)
        // The saved password is user 2's record from the backend, not anything typed here.
        assertEquals("654321", prefs().password)

        login()
        click(R.id.codeLoginBtn)
        click(R.id.checkBoxLayout)
        type(R.id.inputPhoneNumber, "13800000002")
        type(R.id.inputCodeView, code)
        click(R.id.loginBtn)
        // Reusing the same code on a fresh screen is rejected, so each code works once.
        Backend.waitForToast("验证码错误")
        assertFalse(activity.isFinishing)
    }

    @Test
    fun weChatLoginBindsAPhoneFirstThenLogsInDirectly() {
        WeChat.install()
        val screen = login(null)
        click(R.id.weChatLoginBtn)
        WeChat.answer(WXEntryActivity::class.java, SendAuth.Resp().apply { code = "wxcode-1" })
        lateinit var bind: ShadowActivity.IntentForResult
        // Each poll pops one queued request; generateSequence stops at null, and bind is set only
        // when a request with code 1 appears.
        Backend.waitUntil { generateSequence { shadowOf(screen).nextStartedActivityForResult }.firstOrNull { it.requestCode == 1 }?.also { bind = it } != null }
        // The WeChat auth code travels to the bind screen as authToken.
        assertEquals("wxcode-1", bind.intent.getStringExtra("authToken"))
        start(BindPhoneInvitationCodeActivity::class.java, bind.intent)
        type(R.id.inputCodeView, smsCode("13800000001", "bindmobile"))
        click(R.id.confirmBtn)
        Backend.waitForToast("绑定成功")
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The bind result is delivered to the login screen by hand, after which that screen
        // finishes.
        shadowOf(screen).receiveResult(bind.intent, Activity.RESULT_OK, Intent())
        assertTrue(screen.isFinishing)
        // Binding stores the WeChat openid on account 1, which the second WeChat login below
        // relies on to skip the bind step.
        assertEquals("o-wx-1", Backend.state()["account_users"].asJsonObject["1"].asJsonObject["wx_openid"].asString)

        login()
        click(R.id.weChatLoginBtn)
        WeChat.answer(WXEntryActivity::class.java, SendAuth.Resp().apply { code = "wxcode-3" })
        // With the openid already bound, a fresh code logs user 1 in directly.
        assertLoggedIn(1)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun registersANewAccount() {
        login()
        click(R.id.rightLayout)
        assertEquals("注册", (activity.findViewById<TextView>(R.id.rightText)).text.toString())
        start(RegisterActivity::class.java, shadowOf(activity).nextStartedActivity)
        val code = smsCode("13900000001", "register")
        type(R.id.inputCodeView, code)
        type(R.id.inputPwdView, "pw2024")
        type(R.id.inputInviteCode, "MD0001")
        click(R.id.confirmBtn)
        Backend.waitUntil { activity.isFinishing }
        // The newly registered user is the last entry in the backend's user list.
        val user = Backend.state()["users"].asJsonArray.map { it.asJsonObject }.last()
        assertEquals("13900000001", user["account"].asString)
        // The entered invite code must resolve to user 1 as the inviter.
        assertEquals(1, user["inviter"].asInt)
        assertEquals(user["token"].asString, prefs().token)
    }

    @Test
    fun agreementOpensAndTheRowTicksTheTerms() {
        login()
        val box = activity.findViewById<CheckBox>(R.id.checkBox)
        // Tapping the whole row toggles the box, once on and once off.
        click(R.id.checkBoxLayout)
        assertTrue(box.isChecked)
        click(R.id.checkBoxLayout)
        assertFalse(box.isChecked)
        click(R.id.agreementText)
        val web = shadowOf(activity).nextStartedActivity
        assertEquals(CommonWebViewActivity::class.java.name, web.component!!.className)
        // The agreement page is the app's home URL with the user-agreement path appended.
        assertEquals(activity.getString(R.string.home_url) + "appview/useragreement", web.getStringExtra("url"))
    }
}
