/*
 * Receives one finished request result; HttpHelper calls it on the main thread.
 */
package com.http;

/**
 * 网络请求回调，在主线程调用
 */
public interface INetListenner<T> {
    void onResult(T t);
}
