/*
 * Robolectric tests for the privilege-card recharge screen, run against a freshly reset Backend
 * with user 1 logged in. Cards can be redeemed by typing a number and password, which the helpers
 * fill in before tapping the button. They can also be scanned: the scan helper opens the capture
 * screen the activity asks for and feeds its result back through the shadow. Input checks that
 * fail locally show their toast at once. Answers that depend on the backend are awaited with
 * waitUntil or waitForToast.
 */
package com.briletra.activity

import android.Manifest
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.call.mengdou.R
import com.test.Backend
import com.uuzuche.lib_zxing.activity.CaptureActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class RechargeCenterActivityTest {

    /**
     * A new activity is built before each test, so no test sees input typed by another.
     */
    private lateinit var activity: RechargeCenterActivity

    @Before
    fun setUp() {
        Backend.reset()
        Backend.login(1)
        activity = Robolectric.buildActivity(RechargeCenterActivity::class.java).setup().get()
    }

    private fun redeem(number: String, password: String) {
        activity.findViewById<EditText>(R.id.inputCardNumber).setText(number)
        activity.findViewById<EditText>(R.id.inputCardPwd).setText(password)
        activity.findViewById<View>(R.id.rechargeBtn).performClick()
    }

    /**
     * Looks a card up in the backend's privilege_cards by card_no; first throws if the number is
     * not seeded.
     */
    private fun card(no: String) = Backend.state().getAsJsonArray("privilege_cards").map { it.asJsonObject }.first { it["card_no"].asString == no }

    /** Taps the scan icon, types [code] into the scanner and hands its answer back. */
    private fun scan(code: String) {
        // The scan icon starts the capture screen for a result, so the request is taken from
        // nextStartedActivityForResult.
        activity.findViewById<View>(R.id.rightLayout).performClick()
        val started = shadowOf(activity).nextStartedActivityForResult
        val capture = Robolectric.buildActivity(CaptureActivity::class.java, started.intent).setup().get()
        // The capture screen's first content child holds an EditText at index 0 and the confirming
        // button at index 1.
        val content = capture.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        (content.getChildAt(0) as EditText).setText(code)
        content.getChildAt(1).performClick()
        // The capture screen's result code and intent are handed to the recharge activity as if
        // the scanner had returned.
        shadowOf(activity).receiveResult(started.intent, shadowOf(capture).resultCode, shadowOf(capture).resultIntent)
    }

    @Test
    fun redeemsACardOnTheCardTab() {
        assertEquals("充值中心", activity.findViewById<TextView>(R.id.centerText).text.toString())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.cardRechargeLayout).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.openBtn).visibility)
        redeem("PC1002", "222222")
        // A successful redeem finishes the screen, so the test waits for that before checking the
        // toast and the backend.
        Backend.waitUntil { activity.isFinishing }
        assertEquals("充值成功", ShadowToast.getTextOfLatestToast())
        assertEquals(1, card("PC1002")["used_by"].asInt)
        // The expiry is in seconds; requiring more than now plus 364 days (31,449,600 s) leaves a
        // day of slack for the card's year.
        assertTrue(Backend.user(1)["privilege_exptime"].asLong > System.currentTimeMillis() / 1000 + 364 * 86400)
    }

    @Test
    fun emptyWrongOrUsedCardIsRefused() {
        // Empty number and empty password are rejected locally, so their toasts can be read at
        // once.
        redeem("", "111111")
        assertEquals("请输入特权卡卡号", ShadowToast.getTextOfLatestToast())
        redeem("PC1001", "")
        assertEquals("请输入特权卡密码", ShadowToast.getTextOfLatestToast())
        // A wrong password and an already used card are only refused after a backend round trip,
        // hence waitForToast.
        redeem("PC1001", "000000")
        Backend.waitForToast("卡号或密码错误")
        redeem("PC1003", "333333")
        Backend.waitForToast("该特权卡已被使用")
        // None of the refusals closes the screen, and the failed attempt on PC1001 leaves the card
        // unused.
        assertFalse(activity.isFinishing)
        assertTrue(card("PC1001")["used_by"].isJsonNull)
    }

    @Test
    fun scansACardCode() {
        // The scan button checks the camera and storage permissions, so all three are granted
        // first.
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        scan("PC1002")
        Backend.waitForToast("特权卡PC1002：365天，未使用")
        // An empty scan result is rejected locally with a parse failure toast, without asking the
        // backend.
        scan("")
        assertEquals("解析二维码失败", ShadowToast.getTextOfLatestToast())
        scan("XYZ")
        Backend.waitForToast("无效的特权卡")
    }

    @Test
    fun scanWithoutPermissionOpensTheSettings() {
        // Without the permissions, tapping scan shows a toast and opens this app's details page in
        // system settings.
        activity.findViewById<View>(R.id.rightLayout).performClick()
        assertEquals("请打开权限后再使用", ShadowToast.getTextOfLatestToast())
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).nextStartedActivity.action)
    }
}
