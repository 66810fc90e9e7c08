/*
 * Robolectric tests of WellaRexActivity's station list. Each test resets the Backend, puts the
 * device at longitude 116.40 and latitude 39.90, and waits for the first page of ten stations. The
 * PhoneScreen helpers give the rows as text, tap rows, and return the started screen or the open
 * dialog. The tests check these against the Backend's sessions, the login and permission gates,
 * the banner's page and the map apps' routes.
 */
package com.wellarex.activity

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.provider.Settings
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.webkit.WebView
import com.braratra.activity.CommonWebViewActivity
import com.braratra.view.X5WebView
import com.ntsshop.taobaoke.R
import com.test.Backend
import com.test.PhoneScreen.dialog
import com.test.PhoneScreen.rows
import com.test.PhoneScreen.started
import com.test.PhoneScreen.tapRow
import com.test.PhoneScreen.text
import com.test.Position
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** EV charging stations near the device: the list, a station's charging page, the banner, navigation. */
@RunWith(RobolectricTestRunner::class)
class WellaRexActivityTest {

    private lateinit var activity: WellaRexActivity
    /**
     * Looked up on each use, so it always reads the list of the current activity.
     */
    private val list get() = activity.findViewById<RecyclerView>(R.id.recyclerView)
    /**
     * Used to grant permissions and to fake installed map apps in its package manager.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        Backend.reset()
        Position.set(116.40, 39.90)
        activity = Robolectric.buildActivity(WellaRexActivity::class.java, Intent()).setup().get()
        Backend.waitUntil { list.adapter!!.itemCount == 10 }
    }

    @Test
    fun listsStationsNearestFirstTenAPageUnderTheBanner() {
        assertEquals("优惠充电", text(activity, R.id.centerText))
        // The nearest station comes first, at 0.90 km; the row is read as its texts joined by
        // spaces.
        assertEquals("天安门东充电站 北京市东城区东长安街16号 ¥1.35/度 导航 0.90km", rows(list)[0])
        // The list is given a 1080 × 800 size and layout so that it can scroll; the scroll then
        // goes far past the end.
        list.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 800)
        list.scrollBy(0, 100000)
        // The second page adds the last two stations.
        Backend.waitUntil { list.adapter!!.itemCount == 12 }
        assertEquals("通州万达充电站", rows(list).last().substringBefore(" "))

        // The banner's first child is a ViewPager; its second page shows that the banner data has
        // arrived.
        Backend.waitUntil { (activity.findViewById<ViewGroup>(R.id.bannerView).getChildAt(0) as ViewPager).adapter?.count == 2 }
        activity.findViewById<View>(R.id.bannerView).performClick()
        val page = started()
        assertEquals(CommonWebViewActivity::class.java.name, page.component!!.className)
        // The banner opens the help page in the shared web view screen.
        assertEquals(listOf("帮助中心", "http://127.0.0.1:8866/appview/help"), listOf(page.getStringExtra("title"), page.getStringExtra("url")))
    }

    @Test
    fun aStationOpensItsChargingPageForAUserWithThePermissions() {
        tapRow(list, 0)
        // Without a login, a tap only shows this toast.
        Backend.waitForToast("请先登录")
        Backend.login(1)
        tapRow(list, 0)
        Backend.waitForToast("请打开权限后再使用")
        // Logged in but without the permissions, the app shows a toast and opens its own settings
        // page.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started().action)

        // Grants every permission that the manifest requests.
        shadowOf(app).grantPermissions(*app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions)
        tapRow(list, 0)
        // The peek leaves the intent queued, so started() below still gets it.
        Backend.waitUntil { shadowOf(app).peekNextStartedActivity()?.component?.className == WellaRexWebViewActivity::class.java.name }
        val session = Backend.state()["home_kuaidian_sessions"].asJsonArray.last().asJsonObject
        // The last session belongs to row 0's station 2, to user 1 and to the device's longitude.
        assertEquals(listOf("2", "1", "116.4"), listOf("stationId", "user_id", "lng").map { session[it].asString })
        val intent = started()
        assertEquals(session["seq"].asString, intent.getStringExtra("seq"))
        val charging = Robolectric.buildActivity(WellaRexWebViewActivity::class.java, intent).setup().get()
        val web = charging.findViewById<X5WebView>(R.id.mWebView).view as WebView
        // The X5WebView's inner view is a platform WebView here, and its shadow records the
        // charging url with the session's seq.
        assertEquals("http://127.0.0.1:8866/kuaidian/charge?seq=" + session["seq"].asString, shadowOf(web).lastLoadedUrl)
    }

    private fun navigate(button: Int) {
        // The result is unused; the lookup below gives null, and !! then throws, if row 1 has no
        // view holder yet.
        rows(list)
        // Row 1's navigation button opens a dialog of map apps, where button picks one.
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.navigationLayout).performClick()
        dialog().findViewById<View>(button).performClick()
    }

    @Test
    fun navigatesWithTheChosenMapApp() {
        // Fakes an installed Amap app that handles amapuri VIEW intents.
        val amap = ComponentName("com.autonavi.minimap", "com.autonavi.Route")
        shadowOf(app.packageManager).addActivityIfNotPresent(amap)
        shadowOf(app.packageManager).addIntentFilterForActivity(amap, IntentFilter(Intent.ACTION_VIEW).apply { addDataScheme("amapuri") })
        navigate(R.id.gaoDeMapBtn)
        val route = started()
        assertEquals("com.autonavi.minimap", route.`package`)
        // The route starts at the user's own position and ends at row 1's station; 39.8975 and
        // 116.4173 are the station's coordinates.
        assertEquals(listOf("我的位置", "39.8975", "116.4173", "北京市东城区崇文门外大街3号"),
                listOf("sname", "dlat", "dlon", "dname").map { route.data!!.getQueryParameter(it) })
        navigate(R.id.baiDuMapBtn)
        // Baidu Maps is not faked as installed, so its button only shows a toast.
        Backend.waitForToast("未安装百度地图")
    }
}
