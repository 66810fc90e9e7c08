// Stands in for the Tencent X5 JsResult: the app only passes it on, Android's WebView answers the page's dialog.
package com.tencent.smtt.export.external.interfaces;

public interface JsResult {
}
