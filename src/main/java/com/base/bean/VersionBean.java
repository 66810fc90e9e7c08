/*
 * All four fields are strings, including is_constraint_switch, so a check against "0" must compare
 * text, not a number.
 */
package com.base.bean;

import com.http.IBaseModel;

/**
 * 最新版本：版本号、更新说明、下载地址、是否强制更新（"0" 为否）
 */
public class VersionBean implements IBaseModel {
    public String version;
    public String content;
    public String donwload_url;
    public String is_constraint_switch;
}
