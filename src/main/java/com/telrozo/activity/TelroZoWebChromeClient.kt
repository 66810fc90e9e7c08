/*
 * Web chrome client for the SDK web view that only passes progress updates on to the default
 * handling.
 */
package com.telrozo.activity

import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView

class TelroZoWebChromeClient : WebChromeClient() {

    override fun onProgressChanged(view: WebView, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
    }

}
