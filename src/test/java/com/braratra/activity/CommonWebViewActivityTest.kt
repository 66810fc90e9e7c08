/*
 * Tests the in-app browser activity with Robolectric's WebView shadow. open builds the activity
 * with url and referer extras. Helpers then act as the engine: they ask the client about links,
 * call the chrome client for progress, titles and file choosers, and call the page's JS bridges
 * from another thread. Nothing renders under Robolectric, so page HTML and the gas order are
 * fetched over real HTTP from the home base. Results are read back from the shadow's recorded
 * loads and headers, from started intents, from toasts and from Backend state. Started intents are
 * consumed one per read, so the order of reads matters.
 */
package com.braratra.activity

import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.TextView
import com.alipay.sdk.app.PayTask
import com.braratra.view.X5WebView
import com.call.mengdou.R
import com.landalix.activity.OilActivity
import com.test.Backend
import com.uuzuche.lib_zxing.activity.CaptureActivity
import com.uuzuche.lib_zxing.activity.CodeUtils
import com.wellarex.utils.WebJsBridge
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL

/** The in-app browser: the page, its links, its file input, and the page's JS calls (scan, features, pay). */
@RunWith(RobolectricTestRunner::class)
class CommonWebViewActivityTest {

    /**
     * Base of every URL in these tests. Pages and APIs are fetched from it with real HTTP
     * connections.
     */
    private val home = "http://127.0.0.1:8866/"
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var activity: CommonWebViewActivity
    /**
     * The view is looked up on each use, so it always refers to the activity that open() built
     * last.
     */
    private val x5 get() = activity.findViewById<X5WebView>(R.id.mWebView)
    /**
     * The X5 wrapper's inner view is cast to a platform WebView so its Robolectric shadow can
     * report loads, headers, history calls and bridges.
     */
    private val web get() = shadowOf(x5.view as WebView)

    @Before
    fun setUp() = Backend.reset()

    private fun open(url: String, referer: String = "") {
        // Both extras are always set, and the referer defaults to an empty string.
        val intent = Intent(app, CommonWebViewActivity::class.java).putExtra("url", url).putExtra("referer", referer)
        activity = Robolectric.buildActivity(CommonWebViewActivity::class.java, intent).setup().get()
    }

    /** A link tapped in the page, as the engine asks the app's client about it. */
    private fun link(url: String) = x5.webViewClient.shouldOverrideUrlLoading(x5, url)

    private fun installApp(pkg: String, scheme: String) {
        // A fake activity named after the package is registered with an ACTION_VIEW filter for the
        // scheme, so links with that scheme resolve to it.
        val component = ComponentName(pkg, "$pkg.Main")
        shadowOf(app.packageManager).addActivityIfNotPresent(component)
        shadowOf(app.packageManager).addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_VIEW).apply { addDataScheme(scheme) })
    }

    /**
     * Reads the application's next started intent. Each call consumes one and returns null when
     * none is queued.
     */
    private fun started() = shadowOf(app).nextStartedActivity

    @Test
    fun showsThePageWithItsTitleAndProgressAndStepsBackBeforeClosing() {
        open(home + "appview/aboutme")
        assertEquals(home + "appview/aboutme", web.lastLoadedUrl)
        val chrome = x5.webChromeClient
        chrome.onProgressChanged(x5, 40)
        assertEquals(40, activity.findViewById<android.widget.ProgressBar>(R.id.mProgressBar).progress)
        chrome.onProgressChanged(x5, 100)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.mProgressBar).visibility)
        // The HTML is fetched by hand and its title passed to the chrome client, which stands in
        // for the engine reporting the title.
        chrome.onReceivedTitle(x5, Regex("<title>(.*)</title>").find(URL(web.lastLoadedUrl).readText())!!.groupValues[1])
        assertEquals("关于我们", activity.findViewById<TextView>(R.id.centerText).text.toString())

        // An ordinary http link under home is handled in the app: the client returns true and
        // loads the link in the same view.
        assertTrue(link(home + "appview/help"))
        assertEquals(home + "appview/help", web.lastLoadedUrl)
        // Back steps through the web history while canGoBack is true, and closes the activity once
        // it is false.
        web.setCanGoBack(true)
        activity.findViewById<View>(R.id.backLayout).performClick()
        assertEquals(1, web.goBackInvocations)
        web.setCanGoBack(false)
        activity.findViewById<View>(R.id.backLayout).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun appLinksOpenTheirAppsOrSayNoneIsInstalled() {
        open(home + "appview/help")
        // A tel: link is started as an intent, and the client reports the link as handled.
        assertTrue(link("tel:4000000000"))
        assertEquals("tel:4000000000", started().dataString)
        installApp("com.autonavi.minimap", "androidamap")
        assertTrue(link("androidamap://route?dlat=39.9&dlon=116.4"))
        assertEquals("androidamap://route?dlat=39.9&dlon=116.4", started().dataString)
        // With checkActivities(true), starting an intent that nothing resolves throws. The client
        // then shows the not-installed toast and still returns true.
        shadowOf(app).checkActivities(true)
        assertTrue(link("alipays://platformapi/startapp?appId=20000067"))
        assertEquals("未安装相应的客户端", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun weChatH5PayReloadsWithTheRefererAndHandsOverToWeChat() {
        open(home + "appview/help", referer = "http://www.mengdou.com")
        val pay = "https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb?prepay_id=wx1"
        assertTrue(link(pay))
        assertEquals(pay, web.lastLoadedUrl)
        // The WeChat H5 pay page is reloaded in the view with the referer from the intent as an
        // extra header.
        assertEquals(mapOf("Referer" to "http://www.mengdou.com"), web.lastAdditionalHttpHeaders)
        installApp("com.tencent.mm", "weixin")
        assertTrue(link("weixin://wap/pay?prepayid=wx1"))
        // Resolving the started intent must land in the faked WeChat package.
        assertEquals("com.tencent.mm", app.packageManager.resolveActivity(started(), 0)!!.activityInfo.packageName)
    }

    /**
     * Collects each file-chooser callback value in order, with null meaning nothing was chosen.
     * Each test gets a new instance, so the list starts empty.
     */
    private val chosen = mutableListOf<List<Uri>?>()

    /**
     * Calls the platform chrome client with a minimal params object that accepts images only and
     * opens a single file.
     */
    private fun chooseFile() = (x5.view as WebView).webChromeClient!!.onShowFileChooser(x5.view as WebView,
            ValueCallback { chosen.add(it?.toList()) }, object : WebChromeClient.FileChooserParams() {
        override fun getMode() = MODE_OPEN
        override fun getAcceptTypes() = arrayOf("image/*")
        override fun isCaptureEnabled() = false
        override fun getTitle() = null
        override fun getFilenameHint() = null
        override fun createIntent() = Intent()
    })

    @Test
    fun aFileInputGetsTheChosenFileOrNothing() {
        open(home + "appview/help")
        chooseFile()
        // Without permissions, the callback gets null right away and a toast is shown.
        assertEquals("请打开权限后再使用", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf(null), chosen)
        // Discards one queued start so that later reads see only the chooser.
        started()
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, CAMERA)
        chooseFile()
        val chooser = shadowOf(activity).nextStartedActivityForResult
        assertEquals("image/*", chooser.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.type)
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://media/1")))
        chooseFile()
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        chooseFile()
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent())
        // Worked sequence: denied gives null, OK with data gives that one uri, cancelled gives
        // null, and OK without data gives null.
        assertEquals(listOf(null, listOf(Uri.parse("content://media/1")), null, null), chosen)
    }

    @Test
    fun theScanBridgeHandsTheCodeToThePage() {
        open(home + "appview/help")
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, CAMERA)
        // The scan bridge is registered under dadaInfo, while page calls use nts.
        val bridge = web.getJavascriptInterface("dadaInfo") as WebJsBridge
        bridge.startScanQr()
        val scan = shadowOf(activity).nextStartedActivityForResult
        assertEquals(CaptureActivity::class.java.name, scan.intent.component!!.className)
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK,
                Intent().putExtra(CodeUtils.RESULT_TYPE, CodeUtils.RESULT_SUCCESS).putExtra(CodeUtils.RESULT_STRING, "PILE-12"))
        // The scanned text goes back to the page as a javascript: URL that calls showCodeResult
        // with a JSON object.
        assertEquals("javascript: showCodeResult({\"result\":\"PILE-12\"})", web.lastLoadedUrl)
        bridge.startScanQr()
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK,
                Intent().putExtra(CodeUtils.RESULT_TYPE, CodeUtils.RESULT_FAILED))
        // A failed decode shows a toast and loads nothing new.
        assertEquals("解析二维码失败", ShadowToast.getTextOfLatestToast())
    }

    /** A JS call as the page makes it: on the web view's bridge thread, not the main one. */
    private fun fromPage(call: (CommonWebViewActivity.JsInterface) -> Unit) =
            Thread { call(web.getJavascriptInterface("nts") as CommonWebViewActivity.JsInterface) }.apply { start(); join() }

    @Test
    fun thePageOpensAFeatureOrChecksIn() {
        open(home + "appview/help")
        fromPage { it.jscall("""{"func_key":"oil_view"}""") }
        // join waits only for the bridge call. The work it posts to the main thread runs when the
        // looper is idled here.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(OilActivity::class.java.name, started().component!!.className)
        // Check-in needs a logged-in user, and afterwards account_signins has an entry for user 1.
        Backend.login(1)
        fromPage { it.jscall("""{"func_key":"signday_v1"}""") }
        Backend.waitForToast("签到成功")
        assertTrue(Backend.state().getAsJsonObject("account_signins").has("1"))
        // After the view moves to an outside site, both page calls do nothing: no activity starts
        // and no new toast replaces the check-in one.
        link("https://www.example.com/")
        fromPage { it.jscall("""{"func_key":"oil_view"}"""); it.pay("""{"pay_type":"wechat","wx_pay_data":{"prepayid":"wx1"}}""") }
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertNull(started())
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast())
    }

    /** A fuel order of user 1, as OilConfirmActivity places it: the pay page's address. */
    private fun gasOrderPage(): String {
        // Places an order as user 1 by POSTing form fields with that user's token, then pulls
        // pay_url out of the JSON reply with a regex.
        val connection = URL(home + "api/gas/gaspay").openConnection() as HttpURLConnection
        connection.doOutput = true
        connection.outputStream.write("gas_id=1&gun_id=3&money=100&token=tok-user-1".toByteArray())
        return Regex("\"pay_url\": \"([^\"]+)\"").find(connection.inputStream.bufferedReader().readText())!!.groupValues[1]
    }

    @Test
    fun thePayPageHandsItsOrderToAlipay() {
        open(gasOrderPage())
        val html = URL(web.lastLoadedUrl).readText()
        // The pay page shows 94.59 to pay for the order's money of 100.
        assertTrue(html.contains("实付：94.59"))
        // The Alipay button passes HTML-escaped JSON to JSON.stringify. Unescaping the quotes and
        // ampersands gives the string the page would hand to pay.
        val alipay = Regex("JSON.stringify\\(([^']*)\\)\\)'>支付宝支付").find(html)!!.groupValues[1].replace("&quot;", "\"").replace("&amp;", "&")
        val nts = web.getJavascriptInterface("nts") as CommonWebViewActivity.JsInterface
        nts.pay(alipay)
        // Without PayTask.answer, the payment fails. With resultStatus 9000 it succeeds, and
        // answer is null again afterwards, so each answer covers a single call.
        Backend.waitForToast("支付失败")
        PayTask.answer = mapOf("resultStatus" to "9000")
        nts.pay(alipay)
        Backend.waitForToast("支付成功")
        assertNull(PayTask.answer)
        fromPage { it.pay("""{"pay_type":"wechat","wx_pay_data":{"prepayid":"wx1"}}""") }
        // WeChat is never installed in this test, so a WeChat pay request reports it missing.
        Backend.waitForToast("未安装微信")
    }
}
