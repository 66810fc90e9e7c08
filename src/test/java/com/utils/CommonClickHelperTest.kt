/*
 * Tests of CommonClickHelper that reach it in two ways. One is tapping the views of the home page
 * that DiyActivity builds for id 1; the other is calling commonClickListener directly on a plain
 * Activity, with a LayoutBean that Gson parses from JSON. Either way the check reads the next
 * screen the activity started from Robolectric's shadow and compares its target class, action,
 * data or extras; the sign-in test reads the Backend state instead. The view helpers search the
 * whole window: views walks it depth-first, find takes the first TextView with the given trimmed
 * text, and tap climbs from that view to the nearest one that handles clicks.
 */
package com.utils

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.base.bean.LayoutBean
import com.braratra.activity.CommonWebViewActivity
import com.braratra.view.X5WebView
import com.call.mengdou.R
import com.google.gson.Gson
import com.login.activity.LoginActivity
import com.telrozo.activity.DiyActivity
import com.test.Backend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The home page's banners and buttons and the page's JS call, all dispatched by func_key. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class CommonClickHelperTest {

    /**
     * Set by home() or by the test itself; started() reads from it, so it must hold the current
     * host before any tap or call.
     */
    private lateinit var activity: Activity

    @Before
    fun setUp() = Backend.reset()

    private fun home() {
        activity = Robolectric.buildActivity(DiyActivity::class.java, Intent().putExtra("id", "1")).setup().get()
        // The test goes on once this text is in the view tree, so the taps below can find their
        // views.
        Backend.waitUntil { find("优惠加油") != null }
    }

    /**
     * Pre-order and lazy: each view comes before its children, and a view that is not a ViewGroup
     * gives just itself.
     */
    private fun views(v: View): Sequence<View> =
            sequenceOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().flatMap { views(g.getChildAt(it)) } } ?: emptySequence())

    /**
     * Visibility is not checked, so a hidden TextView with the same text can match; gives null
     * when nothing matches.
     */
    private fun find(text: String) = views(activity.window.decorView).firstOrNull { it is TextView && it.text.toString().trim() == text }

    /**
     * Robolectric removes the intent it returns from its queue, so each started screen is seen
     * once; gives null when none is left.
     */
    private fun started(): Intent? = shadowOf(activity).nextStartedActivity

    /** Taps the row or button that shows [text] and answers the screen it started. */
    private fun tap(text: String): Intent? {
        // A null from find gives an empty sequence, and first() then throws, just as it does when
        // no ancestor has a click listener.
        generateSequence(find(text)) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        return started()
    }

    private fun tapImage(id: Int): Intent? {
        activity.findViewById<View>(id).performClick()
        return started()
    }

    /**
     * Fails with a NullPointerException when nothing was started or when the intent names no
     * component.
     */
    private fun assertOpens(screen: Class<*>, intent: Intent?) = assertEquals(screen.name, intent!!.component!!.className)

    @Test
    fun homeBannersAndButtonsOpenTheirScreens() {
        home()
        assertOpens(com.landalix.activity.OilActivity::class.java, tap("优惠加油"))
        val diy = tapImage(R.id.imageViewOne)
        assertOpens(DiyActivity::class.java, diy)
        // The first image opens another DiyActivity, this time for page 2.
        assertEquals("2", diy!!.getStringExtra("id"))
        val goods = tap("纯棉宽松连衣裙女")
        assertOpens(com.telrozo.activity.TelroZoCommodityDetailActivity::class.java, goods)
        // The goods row opens the detail screen for good 103.
        assertEquals("103", goods!!.getStringExtra("item_id"))
    }

    @Test
    fun dialButtonCallsItsNumber() {
        home()
        val call = tap("客服电话")!!
        // ACTION_DIAL opens the dialler with the number filled in rather than placing the call.
        assertEquals(Intent.ACTION_DIAL, call.action)
        assertEquals("tel:4000000000", call.dataString)
    }

    @Test
    fun taobaoCartOpensTheTaobaoApp() {
        home()
        val cart = Intent(Intent.ACTION_VIEW, Uri.parse("tbopen://h5.m.taobao.com/mlapp/cart.html")).setPackage("com.taobao.taobao")
        // Registers a Taobao activity with a tbopen VIEW filter, so the cart intent resolves as if
        // the app were installed.
        shadowOf(activity.packageManager).addActivityIfNotPresent(ComponentName("com.taobao.taobao", "com.taobao.Cart"))
        shadowOf(activity.packageManager).addIntentFilterForActivity(ComponentName("com.taobao.taobao", "com.taobao.Cart"),
                android.content.IntentFilter(Intent.ACTION_VIEW).apply { addDataScheme("tbopen") })
        val opened = tapImage(R.id.imageViewTwo)!!
        // cart is built only to compare its data: the started intent must carry the same URI and
        // target the Taobao package.
        assertEquals(cart.dataString, opened.dataString)
        assertEquals("com.taobao.taobao", opened.`package`)
    }

    @Test
    fun membersOnlyButtonAsksForLoginAndSignInCountsOncePerDay() {
        home()
        // With no user logged in, the button opens the login screen instead of signing in.
        assertOpens(LoginActivity::class.java, tap("每日签到"))
        Backend.login(1)
        tap("每日签到")
        Backend.waitUntil { Backend.state()["account_signins"].asJsonObject.has("1") }
        tap("每日签到")
        // A second tap on the same day opens a dialog; once it is closed, user 1 must still have
        // only one sign-in.
        Backend.waitUntil { !ShadowDialog.getLatestDialog().isShowing }
        assertEquals(1, Backend.state()["account_signins"].asJsonObject.getAsJsonArray("1").size())
    }

    private fun call(json: String): Intent? {
        // "dial_banner" and 0 are passed as they stand; the LayoutBean's func_key picks the
        // action, and the started intent is returned.
        CommonClickHelper.commonClickListener(activity, "dial_banner", 0, Gson().fromJson(json, LayoutBean::class.java))
        return started()
    }

    @Test
    fun funcKeysOpenTheirScreensWithTheirExtras() {
        // A plain Activity is enough of a host for these calls, so no home page is loaded.
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val web = call("""{"func_key":"webview","title":"帮助","func_arg":{"url":"http://127.0.0.1:8866/appview/help","referer":"http://r/","user_agent":"mengdou"}}""")
        assertOpens(CommonWebViewActivity::class.java, web)
        assertEquals("http://r/", web!!.getStringExtra("referer"))
        // Without func_arg, the url extra is the empty string, not null.
        assertEquals("", call("""{"func_key":"webview"}""")!!.getStringExtra("url"))
        // The started intent is replayed into CommonWebViewActivity to check that the page shows
        // the title and appends the user agent after a space.
        val page = Robolectric.buildActivity(CommonWebViewActivity::class.java, web).setup().get()
        assertEquals("帮助", page.findViewById<TextView>(R.id.centerText).text.toString())
        assertTrue(page.findViewById<X5WebView>(R.id.mWebView).settings.userAgentString.endsWith(" mengdou"))
        // The about page's url is the home_url resource followed by appview/aboutme.
        assertEquals(activity.getString(R.string.home_url) + "appview/aboutme", call("""{"func_key":"aboutme_view"}""")!!.getStringExtra("url"))
        // sysurl hands the url on as the started intent's data.
        assertEquals("https://www.example.com/", call("""{"func_key":"sysurl","func_arg":{"url":"https://www.example.com/"}}""")!!.dataString)

        val near = call("""{"func_key":"aroundshop_view","title":"附近"}""")
        assertOpens(com.draderia.activity.NearShopActivity::class.java, near)
        // The aroundshop intent is replayed to check that the page shows the passed title and
        // keeps its back button visible.
        val shop = Robolectric.buildActivity(com.draderia.activity.NearShopActivity::class.java, near).setup().get()
        assertEquals("附近", shop.findViewById<TextView>(R.id.centerText).text.toString())
        assertEquals(View.VISIBLE, shop.findViewById<View>(R.id.backLayout).visibility)
        // The remaining keys take no arguments, and each must open its own screen.
        mapOf("tbk_view" to com.telrozo.activity.TelroZoActivity::class.java,
                "ralvevio_view" to com.ralvevio.activity.RalveVioActivity::class.java,
                "message_view" to com.beltara.activity.MessageActivity::class.java,
                "shop_collection_view" to com.beltara.activity.MyCollectionActivity::class.java,
                "myteam_view" to com.beltara.activity.MyTeamActivity::class.java,
                "usershare_poster_view" to com.beltara.activity.SharePosterActivity::class.java,
                "tbk_order_view" to com.telrozo.activity.TelroZoOrderActivity::class.java,
                "ralvevio_order_view" to com.ralvevio.activity.RalveVioOrderActivity::class.java,
                "shop_order_view" to com.draderia.activity.NearShopOrderActivity::class.java,
                "tbk_brand_view" to com.telrozo.activity.BrandSelectionActivity::class.java
        ).forEach { (key, screen) -> assertOpens(screen, call("""{"func_key":"$key"}""")) }
        // An unknown func_key starts nothing.
        assertNull(call("""{"func_key":"no_such_view"}"""))
    }
}
