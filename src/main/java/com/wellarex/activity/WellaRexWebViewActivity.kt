/*
 * Shows the web page named by the "url" extra in an X5WebView under a fixed title, with a back
 * button that finishes the activity.
 */
package com.wellarex.activity

import android.view.View
import android.widget.TextView
import com.base.BaseActivity
import com.braratra.view.X5WebView
import com.call.mengdou.R

/**
 * 充电页：加载充电站页面（extra "url"）
 */
class WellaRexWebViewActivity : BaseActivity() {

    override fun getLayoutResource(): Int = R.layout.activity_common_web_view

    override fun initView() {
        findViewById<TextView>(R.id.centerText).text = "充电"
        findViewById<View>(R.id.mProgressBar).visibility = View.GONE
        findViewById<View>(R.id.backLayout).setOnClickListener { finish() }
        val webView = findViewById<X5WebView>(R.id.mWebView)
        webView.settings.javaScriptEnabled = true
        // JavaScript is enabled before loading so the page's scripts run; a missing extra loads an
        // empty url.
        webView.loadUrl(intent.getStringExtra("url") ?: "")
    }
}
