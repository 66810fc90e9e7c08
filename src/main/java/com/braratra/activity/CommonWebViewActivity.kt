/*
 * Hosts a Tencent X5 WebView that loads a URL taken from the intent, with an optional title,
 * Referer and user-agent suffix read from extras in initData before initWebView configures the
 * view. The WebViewClient keeps http(s) links inside the view and hands every other scheme to
 * outside apps through open. The WebChromeClient drives the progress bar and title, swaps
 * fullscreen video in and out, and opens the file picker after a permission request. Picker and
 * QR-scanner results come back through onActivityResult under request codes 0 and 2, and the
 * pending upload callbacks in uploadFile and uploadFiles are the state shared between the chooser
 * and that result. Two script objects are exposed: a WebJsBridge that can start the scanner, and
 * JsInterface, which opens app features or starts a WeChat or Alipay payment only while the
 * current page is under home_url.
 */
package com.braratra.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.PixelFormat
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.widget.FrameLayout

import com.alipay.sdk.app.PayTask
import com.base.BaseActivity
import com.base.bean.LayoutBean
import com.call.mengdou.R
import com.call.mengdou.wxapi.WXPayEntryActivity
import com.wellarex.utils.OnStartScanQrListener
import com.wellarex.utils.WebJsBridge
import com.google.gson.Gson
import com.hjq.permissions.OnPermission
import com.hjq.permissions.XXPermissions
import com.pay.bean.CommonPaybean
import com.pay.utils.WeChatCallback
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient
import com.tencent.smtt.export.external.interfaces.JsResult
import com.tencent.smtt.sdk.CookieSyncManager
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.utils.CommonClickHelper
import com.utils.LogHelper
import com.utils.PayResult
import com.utils.ToastHelper
import com.uuzuche.lib_zxing.activity.CaptureActivity
import com.braratra.view.X5WebView

import kotlinx.android.synthetic.main.activity_common_web_view.*

import org.json.JSONException
import org.json.JSONObject

/**
 * Layout, view setup, listeners and data loading are driven by BaseActivity through the overrides
 * below; the synthetic import binds backLayout, centerText, mProgressBar and mWebView from
 * activity_common_web_view.
 */
class CommonWebViewActivity : BaseActivity() {

    /**
     * An empty string means the extra was absent; when set, this title overrides the page's own
     * title in onReceivedTitle.
     */
    private var getTitle = ""
    private var getUrl = ""
    /**
     * Used only when a link goes to the fixed payment host in shouldOverrideUrlLoading; without it
     * such links are dropped.
     */
    private var getReferer = ""
    /**
     * When non-empty, appended to the WebView's default user-agent string.
     */
    private var getUserAgent = ""
    /**
     * Pending callback of the single-file chooser path: it gets null if a new chooser replaces it
     * or the picker is cancelled, and the picked Uri on success.
     */
    var uploadFile: ValueCallback<Uri>? = null
    /**
     * Same role for the onShowFileChooser path, where a single picked Uri is wrapped in a
     * one-element array.
     */
    var uploadFiles: ValueCallback<Array<Uri>>? = null

    /**
     * Besides returning the layout, this sets the window's pixel format and hardware acceleration
     * flag.
     */
    override fun getLayoutResource(): Int {
        window.setFormat(PixelFormat.TRANSLUCENT)
        val sdk: String
        try {
            // Build.VERSION.SDK is the API level as a string; a parse failure lands in the catch
            // and only skips the flag.
            sdk = Build.VERSION.SDK
            if (Integer.parseInt(sdk) >= Build.VERSION_CODES.HONEYCOMB) {
                window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return R.layout.activity_common_web_view
    }

    override fun initView() {
        // The back button is always shown; its click mirrors the hardware back key in onKeyDown.
        backLayout?.visibility = View.VISIBLE
        mProgressBar?.max = 100
        mProgressBar?.progressDrawable = resources.getDrawable(R.drawable.color_progressbar)
    }

    override fun setListener() {
        // Walks back through WebView history first, and finishes the activity only when there is
        // nothing to go back to.
        backLayout?.setOnClickListener {
            if (mWebView != null && mWebView!!.canGoBack()) {
                mWebView?.goBack()
            } else {
                finish()
            }
        }
    }

    /**
     * Extras are copied only when non-empty, so the empty defaults stay otherwise; initWebView
     * runs last because it reads getUrl, getReferer and getUserAgent.
     */
    override fun initData() {
        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            getTitle = intent.getStringExtra("title")
        }
        // The header shows the supplied title right away, before any page title arrives.
        centerText?.text = getTitle

        if (!TextUtils.isEmpty(intent.getStringExtra("url"))) {
            getUrl = intent.getStringExtra("url")
        }

        if (!TextUtils.isEmpty(intent.getStringExtra("referer"))) {
            getReferer = intent.getStringExtra("referer")
        }

        if (!TextUtils.isEmpty(intent.getStringExtra("user_agent"))) {
            getUserAgent = intent.getStringExtra("user_agent")
        }
        initWebView()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        mWebView?.view?.overScrollMode = View.OVER_SCROLL_NEVER
        mWebView.setWebViewClient(object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView,
                                                  url: String): Boolean {// 重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
                LogHelper.i("data===","===shouldOverrideUrlLoading==="+url)
                // Every branch returns true, so the WebView never follows a link by itself:
                // http(s) links are reloaded explicitly with view.loadUrl, and other schemes leave
                // the app.
                if (url.startsWith("http://") || url.startsWith("https://")) {

                    // For this payment host the navigation is backed out and issued again through
                    // loadUrl with a header map, which is how the Referer extra is attached; with
                    // no referer the link is consumed and nothing loads.
                    if (url.startsWith("https://wx.tenpay.com")) {
                        LogHelper.i("data===","===shouldOverrideUrlLoading===getReferer==="+getReferer)
                        if (!TextUtils.isEmpty(getReferer)) {
                            mWebView?.goBack()
                            val extraHeaders = HashMap<String, String>()
                            extraHeaders["Referer"] = getReferer
                            mWebView?.loadUrl(url, extraHeaders)
                        }
                        return true
                    } else {
                        // Links to this map host, under either scheme, are consumed and never
                        // loaded.
                        if(url.startsWith("http://ditu.amap.com")||url.startsWith("https://ditu.amap.com")){

                        }else{
                            view.loadUrl(url)
                        }
                        return true
                    }
                } else if(url.startsWith("weixin://") ||url.contains("alipays://platformapi")) {//自定义的
                    mWebView?.goBack()
                    open(url)
                    return true
                }else if(url.startsWith("androidamap://route")){
                    // Map-app route links take the same path as the payment schemes above.
                    mWebView?.goBack()
                    open(url)
                    return true
                }else {
                    //其他 比如 点击拨打电话  和发送邮箱 等
                    open(url)
                    return true
                }

            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
            }

        })


        mWebView.setWebChromeClient(object : WebChromeClient() {

            // Fullscreen video state: the inserted video view, the layout it replaced and the
            // callback to notify on hide, all set in onShowCustomView and read in
            // onHideCustomView.
            var myVideoView: View? = null
            var myNormalView: View? = null
            var callback: IX5WebChromeClient.CustomViewCallback? = null

            override fun onReceivedTitle(view: WebView, title: String) {
                // A caller-supplied title wins; the page's title is shown only when none was
                // given.
                if (!TextUtils.isEmpty(getTitle)) {
                    centerText?.text = getTitle
                } else {
                    centerText?.text = title
                }
                super.onReceivedTitle(view, title)
            }


            override fun onProgressChanged(webView: WebView, newProgress: Int) {
                /**
                 * 首先是判断进度条是否道德100%，如果到了则隐此那个进度条，没到则在保证显示的前提下改变进度值
                 */
                if (newProgress == 100) {
                    mProgressBar?.visibility = View.GONE//加载完网页进度条消失
                } else {
                    if (View.GONE == mProgressBar.visibility) {//开始加载网页时显示进度条
                        mProgressBar?.visibility = View.VISIBLE
                    }
                    //设置进度值
                    mProgressBar?.progress = newProgress
                }
                super.onProgressChanged(webView, newProgress)
            }

            override fun onJsConfirm(view: WebView, url: String,
                                     message: String, result: JsResult): Boolean {

                return super.onJsConfirm(view, url, message, result)
            }

            // 扩展浏览器上传文件
            override fun openFileChooser(uploadMsg: ValueCallback<Uri>,
                                         acceptType: String, capture: String) {
                // Storage and camera permissions are requested first; the chooser opens only when
                // all are granted, and a denial answers the callback with null and sends the user
                // to the app's permission settings.
                XXPermissions.with(mBaseActivity())
                    .constantRequest()
                    .permission(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA).request(object : OnPermission {

                        override fun hasPermission(granted: List<String>, isAll: Boolean) {
                            if (isAll) {
                                // An earlier pending callback is answered with null before it is
                                // replaced, so it does not stay unanswered.
                                if (uploadFile != null) {
                                    uploadFile?.onReceiveValue(null)
                                }
                                uploadFile = uploadMsg
                                val i = Intent(Intent.ACTION_GET_CONTENT)
                                i.addCategory(Intent.CATEGORY_OPENABLE)
                                // An empty accept type falls back to any file type; the chooser
                                // result comes back as request code 0.
                                i.type = if (TextUtils.isEmpty(acceptType)) "*/*" else acceptType
                                startActivityForResult(Intent.createChooser(i, "File Chooser"), 0)
                            }
                        }

                        override fun noPermission(denied: List<String>, quick: Boolean) {
                            uploadMsg.onReceiveValue(null)
                            ToastHelper.shortToast(mBaseActivity(), "请打开权限后再使用")
                            //跳转到应用权限系统设置页面
                            XXPermissions.gotoPermissionSettings(mBaseActivity())
                        }
                    })


            }

            // Same permission and chooser flow as openFileChooser, but for the array callback;
            // returning true tells the WebView the callback is now held here.
            override fun onShowFileChooser(
                webView: WebView, filePathCallback: ValueCallback<Array<Uri>>,
                fileChooserParams: WebChromeClient.FileChooserParams
            ): Boolean {
                XXPermissions.with(mBaseActivity())
                    .constantRequest()
                    .permission(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA).request(object : OnPermission {

                        override fun hasPermission(granted: List<String>, isAll: Boolean) {
                            if (isAll) {
                                if (uploadFiles != null) {
                                    uploadFiles?.onReceiveValue(null)
                                }
                                uploadFiles = filePathCallback
                                val i = Intent(Intent.ACTION_GET_CONTENT)
                                i.addCategory(Intent.CATEGORY_OPENABLE)
                                if (fileChooserParams.acceptTypes != null) {
                                    val acceptTypes = fileChooserParams.acceptTypes
                                    if (acceptTypes.isNotEmpty() && "" != acceptTypes[0]) {
                                        i.type = acceptTypes[0]
                                    } else {
                                        i.type = "*/*"
                                    }
                                } else {
                                    i.type = "*/*"
                                }
                                startActivityForResult(Intent.createChooser(i, "File Chooser"), 0)
                            }
                        }

                        override fun noPermission(denied: List<String>, quick: Boolean) {
                            filePathCallback.onReceiveValue(null)
                            ToastHelper.shortToast(mBaseActivity(), "请打开权限后再使用")
                            //跳转到应用权限系统设置页面
                            XXPermissions.gotoPermissionSettings(mBaseActivity())
                        }
                    })
                return true
            }


            override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean {

                return super.onJsAlert(null, url, message, result)
            }

            // The layout with id web_filechooser is detached from its parent and the video view is
            // put in its place; the kept references let onHideCustomView undo the swap.
            override fun onShowCustomView(view: View,
                                          customViewCallback: IX5WebChromeClient.CustomViewCallback) {
                val normalView: View = findViewById<FrameLayout>(R.id.web_filechooser)
                val viewGroup = normalView.parent as ViewGroup
                viewGroup.removeView(normalView)
                viewGroup.addView(view)
                myVideoView = view
                myNormalView = normalView
                callback = customViewCallback
            }

            override fun onHideCustomView() {
                // The WebView is told that the custom view is gone, and the callback is cleared so
                // it is notified only once.
                if (callback != null) {
                    callback?.onCustomViewHidden()
                    callback = null
                }
                // Puts the saved layout back into the parent that held the video view.
                if (myVideoView != null) {
                    val viewGroup = myVideoView?.parent as ViewGroup
                    viewGroup.removeView(myVideoView)
                    viewGroup.addView(myNormalView)
                }
            }

        })

        val webSetting = mWebView.settings
        //设置UA
        if (!TextUtils.isEmpty(getUserAgent)) {
            // The extra follows a space after the default string, e.g. "Mozilla/5.0 ..." plus
            // "app/1" gives "Mozilla/5.0 ... app/1".
            val ua = webSetting.userAgentString + " "
            webSetting.userAgentString = ua + getUserAgent
        }
        //开启应用定位权限
        webSetting.setGeolocationEnabled(true)
        // 是否可访问本地文件
        webSetting.setAllowFileAccess(true)
        // 是否允许手势缩放
        webSetting.builtInZoomControls = true
        webSetting.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        webSetting.setSupportZoom(true)
        webSetting.useWideViewPort = true
        webSetting.setSupportMultipleWindows(false)
        // Application cache, DOM storage and JavaScript are on, and the cache size cap is
        // Long.MAX_VALUE; the cache, database and geolocation files go in private directories that
        // getDir creates when missing.
        webSetting.setAppCacheEnabled(true)
        webSetting.domStorageEnabled = true
        webSetting.javaScriptEnabled = true
        webSetting.setAppCacheMaxSize(java.lang.Long.MAX_VALUE)
        val appCacheDir = this.getDir("appcache",
                Context.MODE_PRIVATE)
        webSetting.setAppCachePath(appCacheDir.path)
        val databaseDir = this.getDir("databases",
                Context.MODE_PRIVATE)
        webSetting.setDatabasePath(databaseDir.path)
        val geolocationDirectory = this.getDir(
                "geolocation", Context.MODE_PRIVATE)
        webSetting.setGeolocationDatabasePath(geolocationDirectory.path)

        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND)
        // Page script reaches this bridge as dadaInfo; its scan request reaches the activity
        // through the listener set below.
        var webJsBridge = WebJsBridge(this)
        mWebView.addJavascriptInterface(webJsBridge, "dadaInfo")

        // Scanning needs storage and camera permissions; on a full grant initScanQr starts the
        // capture screen, and on denial the user is sent to the permission settings.
        webJsBridge.setOnStartScanQrListener(object : OnStartScanQrListener {
            override fun onStartScanQr() {
                XXPermissions.with(this@CommonWebViewActivity)
                    .constantRequest()
                    .permission(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA).request(object : OnPermission {

                        override fun hasPermission(granted: List<String>, isAll: Boolean) {
                            if (isAll) {
                                initScanQr()
                            }
                        }

                        override fun noPermission(denied: List<String>, quick: Boolean) {
                            ToastHelper.shortToast(mBaseActivity(), "请打开权限后再使用")
                            //跳转到应用权限系统设置页面
                            XXPermissions.gotoPermissionSettings(mBaseActivity())
                        }
                    })
            }

        })

        // Page script reaches JsInterface as nts; its methods check the current page themselves
        // before acting.
        mWebView.addJavascriptInterface(JsInterface(this), "nts")

        // Loading starts only after every client, setting and bridge is in place, so the first
        // page already sees them.
        mWebView.loadUrl(getUrl)


        // 同步cookie
        CookieSyncManager.createInstance(this)
        // createInstance must come before getInstance; sync then writes cookies to storage.
        CookieSyncManager.getInstance().sync()
    }

    /**
     * The back key moves through WebView history; other keys, and back with no history, go to the
     * default handling, which finishes the activity on back.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        var handled = false
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView != null && mWebView!!.canGoBack()) {
                mWebView?.goBack()
                handled = true
            } else {
                handled = super.onKeyDown(keyCode, event)
            }
        } else {
            handled = super.onKeyDown(keyCode, event)
        }
        return handled
    }

    /**
     * Results are handled only for RESULT_OK, with request 0 for the file chooser and 2 for the QR
     * scanner; a cancelled result from either request clears both upload callbacks with null.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 0) {
                // Whichever callback is pending gets the picked Uri, or null when the data intent
                // is missing, and is then cleared so it is not answered twice.
                if (uploadFile != null) {
                    val result = if (data == null || resultCode != Activity.RESULT_OK) {
                        null
                    } else {
                        data.data
                    }
                    uploadFile?.onReceiveValue(result)
                    uploadFile = null
                }
                if (uploadFiles != null) {
                    val result = if (data == null || resultCode != Activity.RESULT_OK) {
                        null
                    } else {
                        data.data
                    }
                    // A single Uri is wrapped as a one-element array, and a null Uri passes null.
                    uploadFiles?.onReceiveValue(result?.let { arrayOf(it) })
                    uploadFiles = null
                }
            } else if (requestCode == 2) {
                if (data == null) {
                    return
                }
                /**
                 * 处理二维码扫描结果
                 */
                val bundle = data.extras ?: return
                // result_type 1 carries decoded text in result_string, 2 leads to a failure toast,
                // and any other value is ignored.
                if (bundle.getInt("result_type") == 1) {
                    val result = bundle.getString("result_string")
                    LogHelper.i("data===","===result==="+result)
                    try {
                        var json:JSONObject?=null
                        try {
                            // Wrapping the text in a JSONObject makes it escape quotes, e.g. abc
                            // becomes javascript: showCodeResult({"result":"abc"}), which calls
                            // the page's showCodeResult.
                            json= JSONObject()
                            json.put("result",result)
                        } catch ( e:JSONException) {
                            e.printStackTrace()
                        }
                        mWebView?.loadUrl("javascript: showCodeResult($json)")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                } else if (bundle.getInt("result_type") == 2) {
                    ToastHelper.shortToast(mBaseActivity(), "解析二维码失败")
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // Sends null to both callbacks so the page's file input is released after a cancelled
            // pick.
            uploadFile?.onReceiveValue(null)
            uploadFile = null
            uploadFiles?.onReceiveValue(null)
            uploadFiles = null
        }
    }

    /**
     * A new intent that carries a data Uri is loaded in the existing WebView; the title, referer
     * and user-agent extras are not read again.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null && mWebView != null) {
            if (mWebView != null && intent.data != null) {
                mWebView?.loadUrl(intent.data.toString())
            }
        }
    }

    /**
     * The WebView is hidden and every view under the decor view removed before destroy, so it is
     * off the window when destroyed; any exception is caught so super.onDestroy still runs.
     */
    override fun onDestroy() {
        try {
            if (mWebView != null) {
                mWebView?.visibility = View.GONE
                val parent = window.decorView
                (parent as ViewGroup).removeAllViews()
                mWebView?.destroy()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDestroy()
    }

    override fun onStop() {
        if (mWebView != null) {
            // Stops a load still in progress when the activity is no longer visible.
            mWebView?.stopLoading()
        }
        super.onStop()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        try {
            super.onConfigurationChanged(newConfig)
            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            } else if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * Called once the scan permissions are granted; the capture screen's result returns through
     * onActivityResult as request code 2.
     */
    fun initScanQr() {
        val intent = Intent(mBaseActivity(), CaptureActivity::class.java)
        startActivityForResult(intent, 2)
    }


    /**
     * Hands any URL to the system as ACTION_VIEW; when no app can take it, startActivity throws
     * and a toast says the matching client is not installed.
     */
    private fun open(url: String) {
        try {
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.data = Uri.parse(url)
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            ToastHelper.shortToast(mBaseActivity(), "未安装相应的客户端")

        }

    }


    /**
     * Keeps the host activity for UI work and a handler that receives Alipay results off the
     * worker thread.
     */
    class JsInterface(private val mContext: Activity) {

        @SuppressLint("HandlerLeak")
        private val mHandler = object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                if (msg.what == 100) {
                    try {
                        // msg.obj is the Map returned by payV2; a status of "9000" gives the
                        // success toast, any other the failure toast, and a cast or parse error is
                        // only printed.
                        val map = msg.obj as Map<String?, String?>
                        val payResult = PayResult(map)
                        val resultStatus = payResult.resultStatus
                        if (TextUtils.equals(resultStatus, "9000")) {
                            ToastHelper.shortToast(mContext, "支付成功")
                        } else {
                            ToastHelper.shortToast(mContext, "支付失败")
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }

        @JavascriptInterface
        fun jscall(layoutJson:String){
            LogHelper.i("data===","===arg1==="+layoutJson)
            // Parsed before the thread hop, so malformed JSON throws out of this bridge call and
            // nothing is run.
            var clickData:LayoutBean= Gson().fromJson(layoutJson, LayoutBean::class.java)
            // JS calls come on the JavaBridge thread; features show dialogs and toasts, so they run on the UI thread,
            // where the page's address is read: only the app's own pages may use them.
            mContext.runOnUiThread { if (fromAppPage()) CommonClickHelper.commonClickListener(mContext,"dial_banner",0, clickData) }
        }

        @JavascriptInterface
        fun pay(payJson:String){
            LogHelper.i("data===","===arg2==="+payJson)
            var paydata= Gson().fromJson(payJson, CommonPaybean::class.java)
            // On the UI thread, as jscall: only the app's own pages may pay, and WeChat's refusal ("未安装微信") is a toast.
            mContext.runOnUiThread {
                if (!fromAppPage()) return@runOnUiThread
                // pay_type "wechat" goes to WeChat with the app id from resources and wx_pay_data,
                // and any other value is treated as Alipay with ali_pay_data.paystr; the WeChat
                // callback does nothing with its result.
                if("wechat"==paydata.pay_type){
                    WXPayEntryActivity.weChatPay(this.mContext,mContext.getString(R.string.wx_appid), paydata.wx_pay_data, object : WeChatCallback{
                        override fun back(errorCode: Int, errStr: String?) {
                        }

                    })
                }else{
                    aliPay(paydata.ali_pay_data.paystr,mContext)
                }
            }
        }

        // The page shown is one of the app's server (home_url), not one that a link or an intent led to.
        private fun fromAppPage() = mContext.mWebView.url?.startsWith(mContext.getString(R.string.home_url)) == true

        /**
         * payV2 blocks until the Alipay flow ends, so it runs on a new thread, and its result map
         * reaches mHandler as message 100 for the toast.
         */
        private fun aliPay(payData:String,activity:Activity){
            val payRunnable = Runnable {
                //在子线程中执行耗时的操作
                val alipay = PayTask(activity)
                val result = alipay.payV2(payData, true)
                val msg = Message()
                msg.what = 100
                msg.obj = result
                mHandler.sendMessage(msg)
            }
            val payThread = Thread(payRunnable)
            payThread.start()
        }

    }
}
