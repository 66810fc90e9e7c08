// Stands in for the Tencent X5 WebViewClient: gets its callbacks from Android's own WebViewClient.
package com.tencent.smtt.sdk;

import android.webkit.WebResourceRequest;

public class WebViewClient {

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onPageFinished(WebView view, String url) {
    }

    android.webkit.WebViewClient bridge(final WebView view) {
        return new android.webkit.WebViewClient() {
            // Android calls this only from API 24; below that the app's override is skipped.
            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView web, WebResourceRequest request) {
                return WebViewClient.this.shouldOverrideUrlLoading(view, request.getUrl().toString());
            }

            @Override
            public void onPageFinished(android.webkit.WebView web, String url) {
                WebViewClient.this.onPageFinished(view, url);
            }
        };
    }
}
