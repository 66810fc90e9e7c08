/*
 * Drives the password-reset screen through Robolectric against the test Backend. Each test resets
 * Backend, logs in user 1 and then builds the activity, so the screen's first requests are made as
 * that user. The helpers type into the code, password and confirm fields and then tap confirm.
 * sendCode has Backend send a code to the test phone number and reads that code back out of
 * Backend.state(). This lets the success test submit the real code, while the other tests submit a
 * wrong code or leave fields blank.
 */
package com.beltara.activity

import android.widget.EditText
import android.widget.TextView
import com.call.mengdou.R
import com.test.Backend
import com.utils.PreferenceHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PwdModifyActivityTest {

    private lateinit var activity: PwdModifyActivity

    @Before
    fun setUp() {
        Backend.reset()
        Backend.login(1)
        // setup() takes the activity through create, start and resume, so every view exists before
        // the helpers look it up.
        activity = Robolectric.buildActivity(PwdModifyActivity::class.java).setup().get()
    }

    private fun type(id: Int, text: String) = activity.findViewById<EditText>(id).setText(text)

    private fun click(id: Int) = activity.findViewById<TextView>(id).performClick()

    private fun fill(code: String, password: String, again: String) {
        type(R.id.inputCodeView, code)
        type(R.id.inputPwdView, password)
        type(R.id.inputConfirmPwdView, again)
        click(R.id.confirmBtn)
    }

    private fun sendCode(): String {
        type(R.id.inputPhoneNumber, "13800000001")
        click(R.id.getCodeBtn)
        Backend.waitForToast("验证码发送成功")
        // The code is read from the JSON state under sms, then the phone number, then resetpwd. If
        // any key is missing, the chained asJsonObject calls throw here instead of failing an
        // assertion.
        return Backend.state()["sms"].asJsonObject["13800000001"].asJsonObject["resetpwd"].asString
    }

    @Test
    fun resetsPasswordWithSmsCode() {
        assertEquals("重置密码", activity.findViewById<TextView>(R.id.centerText).text.toString())
        val code = sendCode()
        // The button text ending in s is checked as the sign that a successful send changed the
        // button's text.
        assertTrue(activity.findViewById<TextView>(R.id.getCodeBtn).text.endsWith("s"))

        fill(code, "abc123", "abc123")
        Backend.waitUntil { activity.isFinishing }
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast())
        val user = Backend.user(1)
        // The new password must reach both the server record and the stored preferences, and the
        // stored token must equal the server's token for user 1.
        assertEquals("abc123", user["password"].asString)
        val preferences = PreferenceHelper.getInstance(activity)
        assertEquals(user["token"].asString, preferences.token)
        assertEquals("abc123", preferences.password)
    }

    @Test
    fun wrongCodeIsRefused() {
        sendCode()
        fill("0000", "abc123", "abc123")
        Backend.waitForToast("验证码错误")
        assertFalse(activity.isFinishing)
        // 123456 is user 1's password before any reset, so a refused code must leave it as it was.
        assertEquals("123456", Backend.user(1)["password"].asString)
    }

    @Test
    fun emptyFieldShowsItsHintAndMismatchIsCaught() {
        click(R.id.getCodeBtn)
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast())
        type(R.id.inputPhoneNumber, "13800000001")
        // No code was sent in this test, and the empty password is refused before that matters.
        // The toasts are read straight away with no waitForToast, so they must be shown
        // synchronously on the tap.
        fill("1234", "", "")
        assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast())
        fill("1234", "abc123", "abc124")
        assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast())
    }
}
