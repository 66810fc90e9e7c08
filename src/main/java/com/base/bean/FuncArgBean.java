/*
 * Serializable so it can travel with ControlBean. Every field is an optional string and stays null
 * when the data leaves it out.
 */
package com.base.bean;

import java.io.Serializable;

/**
 * 功能参数（func_arg）
 */
public class FuncArgBean implements Serializable {
    public String item_id;
    public String class_id;
    public String referer;
    public String url;
    public String user_agent;
    public String q;
    public String item_type;
    public String diy_id;
    public String tag;
    public String mobile;
    public String shop_id;
}
