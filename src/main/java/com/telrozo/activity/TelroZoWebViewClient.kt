/*
 * Web view client that loads http and https links itself in the same view and drops every other
 * URL.
 */
package com.telrozo.activity

import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

class TelroZoWebViewClient : WebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            view.loadUrl(url)
        }
        // Returns true for every URL, so URLs with other schemes are consumed and never loaded.
        return true
    }
}
