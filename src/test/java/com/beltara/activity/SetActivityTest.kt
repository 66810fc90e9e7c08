/*
 * Checks the settings screen with Robolectric and the test Backend: the version check, cache
 * clearing, each row's target screen, logout and account deletion. setUp first builds the personal
 * centre and waits until its header shows user 1. It then builds settings, so logout and deletion
 * can be checked for their effect on a screen that was already loaded. The opens helper taps a row
 * and consumes one started intent, so each call checks the next start in order. assertLoggedOut
 * reads the three stored login values and the finishing flag.
 */
package com.beltara.activity

import android.Manifest
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.braratra.activity.CommonWebViewActivity
import com.call.mengdou.R
import com.login.activity.LoginActivity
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SetActivityTest {

    private lateinit var activity: SetActivity
    /**
     * Kept across the test so the header row can be read again after settings acts on the account.
     */
    private lateinit var centre: RecyclerView

    /** The personal centre as the tab shows it (the screen that logout and deletion refresh), then settings. */
    @Before
    fun setUp() {
        Backend.reset()
        Backend.login(1)
        centre = Robolectric.buildActivity(PersonalCenterActivity::class.java).setup().get().findViewById(R.id.recyclerView)
        // Waits for the header to show user 1's name so the centre is known to be loaded. Without
        // this wait, a blank header later could mean the centre had not loaded yet, not that
        // logout worked.
        Backend.waitUntil { header()?.findViewById<TextView>(R.id.userNameText)?.text == "豆豆" }
        activity = Robolectric.buildActivity(SetActivity::class.java).setup().get()
    }

    /**
     * Returns null until the list has bound position 0, which is why callers use safe calls inside
     * waitUntil.
     */
    private fun header() = centre.findViewHolderForAdapterPosition(0)?.itemView

    private fun click(id: Int) = activity.findViewById<View>(id).performClick()

    private fun opens(id: Int, screen: Class<*>, page: String? = null) {
        click(id)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(screen.name, intent.component!!.className)
        // Only web pages carry a url extra: the app's home_url resource, then appview/, then the
        // page name, for example aboutme.
        if (page != null) assertEquals(activity.getString(R.string.home_url) + "appview/" + page, intent.getStringExtra("url"))
    }

    private fun assertLoggedOut() {
        val prefs = PreferenceHelper.getInstance(activity)
        // The three stored login values are compared as one list of empty strings, so a failure
        // shows all three together.
        assertEquals(listOf("", "", ""), listOf(prefs.account, prefs.password, prefs.token))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun checksTheVersion() {
        assertEquals("设置", activity.findViewById<TextView>(R.id.centerText).text.toString())
        // The label is built from the installed version name and code in the form V<name>(<code>).
        assertEquals("V1.0.0(1)", activity.findViewById<TextView>(R.id.currentVersionText).text.toString())
        click(R.id.checkVersionLayout)
        Backend.waitForToast("已经是最新版本！")

        val app = RuntimeEnvironment.getApplication()
        @Suppress("DEPRECATION")
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionCode = 0
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        click(R.id.checkVersionLayout)
        Backend.waitUntil { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.contentText) != null }
        assertEquals("发现新版本\n修复已知问题", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.contentText).text.toString())
    }

    @Test
    fun clearsTheCacheAfterASpinner() {
        click(R.id.cleanCacheLayout)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        // The spinner dialog stays up until the main looper's clock moves, and idling for three
        // seconds lets the clear finish and dismiss it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals("清除成功！", ShadowToast.getTextOfLatestToast())
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun rowsOpenTheirPagesAndScreens() {
        opens(R.id.aboutUsLayout, CommonWebViewActivity::class.java, "aboutme")
        opens(R.id.userAgreementLayout, CommonWebViewActivity::class.java, "useragreement")
        opens(R.id.privacyProtocolLayout, CommonWebViewActivity::class.java, "privacyagreement")
        opens(R.id.accountInfoLayout, UserInfoActivity::class.java)
        opens(R.id.headImageLayout, HeadImageActivity::class.java)
        opens(R.id.feedBackLayout, FeedBackActivity::class.java)
    }

    @Test
    fun logoutBlanksThePersonalCentre() {
        click(R.id.loginOutBtn)
        assertLoggedOut()
        // The header refreshes asynchronously after logout, so the test waits for the bare
        // invite-code label before reading the row.
        Backend.waitUntil { header()?.findViewById<TextView>(R.id.inviteCodeView)?.text == "邀请码：" }
        val blank = header()!!
        assertEquals(listOf("", "", "邀请码："), listOf(R.id.userNameText, R.id.userPhoneNumber, R.id.inviteCodeView)
                .map { blank.findViewById<TextView>(it).text.toString() })
        blank.findViewById<View>(R.id.inviteCodeView).performClick()
        // With no invite code to copy, tapping the label shows the copy-failed toast.
        assertEquals("复制失败", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun deletingTheAccountAsksFirstAndEndsItsLogins() {
        click(R.id.cancellationUserLayout)
        // Cancel must leave the activity running. Only the second request, which is confirmed,
        // deletes the account.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.cancellationUserCancel).performClick()
        assertFalse(activity.isFinishing)
        click(R.id.cancellationUserLayout)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.cancellationUserConfirm).performClick()
        Backend.waitForToast("账号已注销")
        assertLoggedOut()
        // User 1 must be gone from Backend's users array, matched by id.
        assertFalse(Backend.state()["users"].asJsonArray.any { it.asJsonObject["id"].asInt == 1 })

        // A fresh login with user 1's former number and password must be refused, which shows that
        // deletion reached the server and not just local state.
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.inputPhoneNumber).setText("13800000001")
        login.findViewById<EditText>(R.id.inputPwdView).setText("123456")
        login.findViewById<View>(R.id.checkBoxLayout).performClick()
        login.findViewById<View>(R.id.loginBtn).performClick()
        Backend.waitForToast("账号不存在")
    }
}
