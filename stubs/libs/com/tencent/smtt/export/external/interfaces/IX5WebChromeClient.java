// Stands in for the Tencent X5 IX5WebChromeClient: only its full-screen view callback is used.
package com.tencent.smtt.export.external.interfaces;

public interface IX5WebChromeClient {
    interface CustomViewCallback {
        void onCustomViewHidden();
    }
}
