/*
 * Holds one response envelope from HttpHelper: errcode, errmsg, the decoded data (a single object
 * or an ArrayList) and the raw body text.
 */
package com.http;

/**
 * 接口返回 {errcode, errmsg, data}；text 为原始返回内容
 */
public class HttpResult<T> implements IBaseModel {
    public int errcode;
    public String errmsg;
    public T data;
    public String text;

    public int getErrcode() { return errcode; }
    public String getErrmsg() { return errmsg; }
    public T getData() { return data; }
    public String getText() { return text; }
}
