/*
 * Receives the errcode, message and LoginBean of a user-info refresh.
 */
package com.utils;

import com.login.bean.LoginBean;

/**
 * 用户信息刷新结果
 */
public interface DataRefreshBack {
    void back(int code, String msg, LoginBean bean);
}
