/*
 * Gson target for login responses; only userinfo is mapped, and all its fields are strings,
 * numbers and flags included, so callers parse them where needed. SmsFormActivity reads
 * userinfo.token from it.
 */
package com.login.bean;

import com.http.IBaseModel;

/**
 * 登录与刷新接口返回的用户信息
 */
public class LoginBean implements IBaseModel {
    public UserInfo userinfo;

    public static class UserInfo {
        public String id;
        public String username;
        public String nickname;
        public String mobile;
        public String avatar;
        public String token;
        public String password;
        public String shop_id;
        public String invite_code;
        public String privilege_open;
        public String is_real;
        public String realname;
        public String exchange_balance;
        public String score;
        public String money;
        public String month_ygsr;
        public String pre_month_jssr;
        public String total_jssr;
    }
}
