/*
 * Stores login data and settings as strings or booleans in one private preferences file. The user
 * info is the raw response text saved by setUserInfo, and getUserInfo parses its data member back
 * into a LoginBean.
 */
package com.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.login.bean.LoginBean;

/**
 * 本地存储：账号、密码、token、用户信息（登录接口的原始返回）及其他设置
 */
public class PreferenceHelper {
    private final SharedPreferences preferences;

    private PreferenceHelper(Context context) {
        // Each getInstance call builds a new helper, but all of them open the same named file
        // through the application context, so they see the same values.
        preferences = context.getApplicationContext().getSharedPreferences("mengdou", Context.MODE_PRIVATE);
    }

    public static PreferenceHelper getInstance(Context context) {
        return new PreferenceHelper(context);
    }

    public String getAccount() { return getString("account", ""); }
    public void setAccount(String account) { put("account", account); }
    public String getPassword() { return getString("password", ""); }
    public void setPassword(String password) { put("password", password); }
    public String getToken() { return getString("token", ""); }
    public void setToken(String token) { put("token", token); }

    /**
     * 用户信息：取所存返回内容中 data 部分，未存时为空对象
     */
    public LoginBean getUserInfo() {
        String text = getString("userInfo", "");
        try {
            // Text that is not a JSON object fails and yields a blank LoginBean. An object without
            // data gives null, since Gson returns null for a null element.
            JsonObject json = new JsonParser().parse(text).getAsJsonObject();
            return new Gson().fromJson(json.get("data"), LoginBean.class);
        } catch (Exception e) {
            return new LoginBean();
        }
    }

    public void setUserInfo(String userInfo) { put("userInfo", userInfo); }

    public String getString(String key, String defValue) { return preferences.getString(key, defValue); }
    public boolean getBoolean(String key, boolean defValue) { return preferences.getBoolean(key, defValue); }

    public void put(String key, Object value) {
        SharedPreferences.Editor editor = preferences.edit();
        // Only Boolean keeps its type. Anything else is saved as its toString, so 3 becomes "3"
        // for getString, and null becomes an empty string.
        if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else editor.putString(key, value == null ? "" : value.toString());
        // apply updates memory at once and writes to disk in the background.
        editor.apply();
    }
}
