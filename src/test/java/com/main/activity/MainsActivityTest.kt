/*
 * Drives the main tab screen under Robolectric against Backend, whose state each test resets and
 * may edit before launch. Every test launches the activity through start(), which waits until the
 * tab titles arrive from the server. Tests then tap tabs through the tabs ids and check the
 * outcome with assertSelected, which reads the tab host's current tag, the screen class in the
 * current tab's content intent and the title colours. Other tests reach the update flow by
 * lowering the installed version code, call the result listeners directly, or follow the back
 * key's exit path.
 */
package com.main.activity

import android.Manifest
import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.base.bean.VersionBean
import com.call.mengdou.R
import com.http.HttpResult
import com.http.IBaseModel
import com.login.activity.LoginActivity
import com.splash.activity.SplashActivity
import com.test.Backend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.security.Permission

@RunWith(RobolectricTestRunner::class)
class MainsActivityTest {

    private lateinit var activity: MainsActivity
    /**
     * Index i in titles and tabs is the same bottom tab, and its tab host tag is i + 1 as text;
     * for example, index 3 has tag "4".
     */
    private val titles = listOf(R.id.bottomTitleOne, R.id.bottomTitleTwo, R.id.bottomTitleThree, R.id.bottomTitleFour, R.id.bottomTitleFive)
    private val tabs = listOf(R.id.bottomLayoutOne, R.id.bottomLayoutTwo, R.id.bottomLayoutThree, R.id.bottomLayoutFour, R.id.bottomLayoutFive)

    /**
     * Runs before each test, so logins and edited server state from another test do not carry
     * over.
     */
    @Before
    fun setUp() = Backend.reset()

    /**
     * setup() takes the activity through create, start and resume, and a null intent uses
     * Robolectric's default one. The titles stay empty until the bottom tab layout comes back from
     * Backend, so waiting on the first title means every later check sees the built tabs.
     */
    private fun start(intent: Intent? = null) {
        activity = Robolectric.buildActivity(MainsActivity::class.java, intent).setup().get()
        Backend.waitUntil { title(0).text.isNotEmpty() }
    }

    private fun title(i: Int) = activity.findViewById<TextView>(titles[i])

    private fun tap(i: Int) = activity.findViewById<View>(tabs[i]).performClick()

    private fun color(res: Int) = activity.getColor(res)

    /**
     * Reads the intent the tab host runs for the selected tab; the tests take the screen class and
     * its extras from it.
     */
    private fun shownTab(): Intent = shadowOf(shadowOf(activity.tabHost).currentTabSpec).contentAsIntent

    /**
     * A tab counts as selected only when the host tag, the screen class and the colours agree:
     * title i in main_color and every other title in gray_A6. So assertSelected(1, …) expects tag
     * "2" and a grey title 0.
     */
    private fun assertSelected(i: Int, screen: Class<*>) {
        assertEquals("${i + 1}", activity.tabHost.currentTabTag)
        assertEquals(screen.name, shownTab().component!!.className)
        titles.indices.forEach { assertEquals(color(if (it == i) R.color.main_color else R.color.gray_A6), title(it).currentTextColor) }
    }

    @Test
    fun launcherLeadsToTheServerTabs() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Advancing the main looper by one second lets the splash screen's delayed launch run.
        // After that the splash must be finishing, and its started intent becomes the main
        // screen's intent.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)
        assertTrue(splash.isFinishing)
        start(shadowOf(splash).nextStartedActivity)
        assertEquals(listOf("首页", "积分商城", "官网", "消息", "我的"), titles.indices.map { title(it).text.toString() })
        assertSelected(0, com.telrozo.activity.DiyActivity::class.java)
        // The home tab's screen receives its page id, its source, its title and the showBack value
        // through these extras.
        assertEquals("1", shownTab().getStringExtra("id"))
        assertEquals("main", shownTab().getStringExtra("from"))
        assertEquals("首页", shownTab().getStringExtra("title"))
        assertEquals("hide", shownTab().getStringExtra("showBack"))
        assertEquals(color(R.color.white), activity.window.statusBarColor)
        // A dialog was created during start, but none may still be showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun tabsSwitchOpenTheBrowserOrAskForLogin() {
        start()
        tap(1)
        assertSelected(1, com.ralvevio.activity.RalveVioActivity::class.java)

        tap(2)
        // Tab index 2 opens an outside page through ACTION_VIEW instead of a tab screen, so the
        // selection stays on tag "2" from the previous tap.
        val browser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("https://www.example.com/", browser.dataString)
        assertEquals("2", activity.tabHost.currentTabTag)

        tap(3)
        // While logged out, tab index 3 starts LoginActivity for a result instead of switching.
        // Only a RESULT_OK reply through receiveResult then selects it.
        val login = shadowOf(activity).nextStartedActivityForResult
        assertEquals(LoginActivity::class.java.name, login.intent.component!!.className)
        assertEquals("main", login.intent.getStringExtra("from"))
        assertEquals("2", activity.tabHost.currentTabTag)
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, Intent())
        assertSelected(3, com.beltara.activity.MessageActivity::class.java)
    }

    @Test
    fun loggedInTabOpensWithoutLogin() {
        // Calling Backend.login(1) before start makes the message tab open at once, with no
        // activity started at all.
        Backend.login(1)
        start()
        tap(3)
        assertSelected(3, com.beltara.activity.MessageActivity::class.java)
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun cartTabOpensTheCartOnlyWhenTapped() {
        // Turning the second layout entry into a cart type must launch nothing at start. The cart
        // opens only on tap, as a web page carrying that tab's title, and tab 0 stays selected.
        val bottomTab = Backend.state().getAsJsonObject("main_bottom_tab")
        bottomTab.getAsJsonArray("layout")[1].asJsonObject.addProperty("type", "tb_shopcart_view")
        Backend.put("main_bottom_tab", bottomTab)
        start()
        assertNull(shadowOf(activity).nextStartedActivity)
        tap(1)
        val cart = shadowOf(activity).nextStartedActivity
        assertEquals(com.braratra.activity.CommonWebViewActivity::class.java.name, cart.component!!.className)
        assertEquals("tbopen://h5.m.taobao.com/mlapp/cart.html", cart.getStringExtra("url"))
        assertEquals("积分商城", cart.getStringExtra("title"))
        assertSelected(0, com.telrozo.activity.DiyActivity::class.java)
    }

    @Test
    fun aTabWithoutAScreenShowsNothingAndEachTabKeepsItsOwnArguments() {
        // Retyping the first and fourth entries checks that the spec for tag "4" carries its own
        // url extra, and that tab index 1 still switches normally.
        val bottomTab = Backend.state().getAsJsonObject("main_bottom_tab")
        bottomTab.getAsJsonArray("layout")[0].asJsonObject.addProperty("type", "signday_v1")
        bottomTab.getAsJsonArray("layout")[3].asJsonObject.addProperty("type", "webview")
        Backend.put("main_bottom_tab", bottomTab)
        start()
        assertEquals("", shadowOf(shadowOf(activity.tabHost).getSpecByTag("4")).contentAsIntent.getStringExtra("url"))
        tap(1)
        assertSelected(1, com.ralvevio.activity.RalveVioActivity::class.java)
    }

    /**
     * Version code 0 on the installed package makes any version Backend reports count as newer, so
     * start() reaches the update check. The package info is edited in place, and versionCode is
     * deprecated, hence the suppression.
     */
    private fun olderApp() {
        val app = RuntimeEnvironment.getApplication()
        @Suppress("DEPRECATION")
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionCode = 0
    }

    @Test
    fun newerVersionPromptsAForcedUpdate() {
        olderApp()
        // With storage permissions granted, the update dialog appears directly. It is built
        // asynchronously, so the test waits for its content view.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        start()
        Backend.waitUntil { ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.contentText) != null }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("发现新版本\n修复已知问题", dialog.findViewById<TextView>(R.id.contentText).text.toString())
        // A hidden cancel button marks the update as forced. Confirming queues exactly one
        // DownloadManager request, and the dialog stays up.
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.cancelBtn).visibility)
        dialog.findViewById<View>(R.id.confirmBtn).performClick()
        assertEquals("正在下载新版本", ShadowToast.getTextOfLatestToast())
        val manager = activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        assertEquals(1, shadowOf(manager).requestCount)
        assertTrue(dialog.isShowing)
    }

    @Test
    fun optionalUpdateCanBeDeclinedAndDeniedStorageOpensSettings() {
        olderApp()
        start()
        // Without storage permissions, the update path shows a toast and opens this app's settings
        // page.
        Backend.waitForToast("请打开权限后再使用")
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).nextStartedActivity.action)

        val bean = VersionBean().apply { content = "小改进"; donwload_url = "http://127.0.0.1:8866/mengdou.apk"; is_constraint_switch = "0" }
        // The declined case is reached by calling the permission listener directly with a bean
        // whose is_constraint_switch is "0". Its cancel button then closes the dialog.
        VersionPermissionListener(VersionResultListener<IBaseModel>(activity), bean).hasPermission(listOf(), true)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.cancelBtn).performClick()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun serverErrorIsShown() {
        start()
        // An error result for the bottom tab request shows its errmsg as a toast and leaves the
        // selection on tag "1".
        BottomTabResultListener<IBaseModel>(activity).onResult(HttpResult<Any>().apply { errcode = 500; errmsg = "服务器错误" })
        assertEquals("服务器错误", ShadowToast.getTextOfLatestToast())
        assertEquals("1", activity.tabHost.currentTabTag)
    }

    @Test
    fun backTwiceLeaves() {
        start()
        val back = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)
        // The first back press only shows a toast and keeps the activity alive.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        // The second press calls System.exit. This manager turns that call into a
        // SecurityException carrying the status, so the test keeps running and can check that the
        // status was 0. checkPermission is left empty so every other permission check passes,
        // including the one for removing the manager again.
        System.setSecurityManager(object : SecurityManager() {
            override fun checkExit(status: Int) = throw SecurityException("exit $status")
            override fun checkPermission(perm: Permission) {}
        })
        try {
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, back)
            throw AssertionError("the app did not exit")
        } catch (e: SecurityException) {
            assertEquals("exit 0", e.message)
        } finally {
            // Removes the manager so it does not outlive this test.
            System.setSecurityManager(null)
        }
        // The exit call came after finish(), so the activity is already finishing.
        assertTrue(activity.isFinishing)
    }
}
