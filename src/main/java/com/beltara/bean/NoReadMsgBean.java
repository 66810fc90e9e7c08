/*
 * Unread-message count kept as a string, which is "0" until the server sets it.
 */
package com.beltara.bean;

import com.http.IBaseModel;

/**
 * 未读消息数量
 */
public class NoReadMsgBean implements IBaseModel {
    public String noread = "0";
}
