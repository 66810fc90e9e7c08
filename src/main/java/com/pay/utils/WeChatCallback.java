/*
 * Receives a WeChat auth or payment outcome as a code plus message.
 */
package com.pay.utils;

/**
 * 微信授权、微信支付的结果回调
 */
public interface WeChatCallback {
    void back(int code, String msg);
}
