// Stands in for the Tencent X5 ValueCallback: the answer handed back to the web engine.
package com.tencent.smtt.sdk;

public interface ValueCallback<T> {
    void onReceiveValue(T value);
}
