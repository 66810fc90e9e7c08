// Stands in for the Tencent X5 WebChromeClient: gets its callbacks from Android's own WebChromeClient.
package com.tencent.smtt.sdk;

import android.net.Uri;
import android.view.View;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;

public class WebChromeClient {

    /**
     * Carries only the accept types, while the X5 and Android FileChooserParams also give the
     * mode, capture flag, title and createIntent.
     */
    public static class FileChooserParams {
        private final String[] acceptTypes;

        FileChooserParams(String[] acceptTypes) {
            this.acceptTypes = acceptTypes;
        }

        public String[] getAcceptTypes() {
            return acceptTypes;
        }
    }

    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return false;
    }

    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return false;
    }

    /** The X5 engine's older file chooser call; Android's WebView only asks onShowFileChooser. */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
    }

    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
        return false;
    }

    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
    }

    public void onHideCustomView() {
    }

    android.webkit.WebChromeClient bridge(final WebView view) {
        // The page's android.webkit.JsResult is not handed on; overrides get this empty JsResult
        // instead, while X5's JsResult offers confirm and cancel.
        final JsResult jsResult = new JsResult() {
        };
        return new android.webkit.WebChromeClient() {
            @Override
            public void onProgressChanged(android.webkit.WebView web, int newProgress) {
                WebChromeClient.this.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(android.webkit.WebView web, String title) {
                WebChromeClient.this.onReceivedTitle(view, title);
            }

            @Override
            public boolean onJsAlert(android.webkit.WebView web, String url, String message, android.webkit.JsResult result) {
                return WebChromeClient.this.onJsAlert(view, url, message, jsResult);
            }

            @Override
            public boolean onJsConfirm(android.webkit.WebView web, String url, String message, android.webkit.JsResult result) {
                return WebChromeClient.this.onJsConfirm(view, url, message, jsResult);
            }

            @Override
            public boolean onShowFileChooser(android.webkit.WebView web, android.webkit.ValueCallback<Uri[]> callback,
                                             android.webkit.WebChromeClient.FileChooserParams params) {
                return WebChromeClient.this.onShowFileChooser(view, callback::onReceiveValue,
                        new com.tencent.smtt.sdk.WebChromeClient.FileChooserParams(params.getAcceptTypes()));
            }

            @Override
            public void onShowCustomView(View custom, android.webkit.WebChromeClient.CustomViewCallback callback) {
                WebChromeClient.this.onShowCustomView(custom, callback::onCustomViewHidden);
            }

            @Override
            public void onHideCustomView() {
                WebChromeClient.this.onHideCustomView();
            }
        };
    }
}
