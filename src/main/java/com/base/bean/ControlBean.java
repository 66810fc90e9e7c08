/*
 * Serializable, so it can travel in an Intent. type_arg starts non-null, while func_arg stays null
 * until set.
 */
package com.base.bean;

/**
 * 模块中的一个控件（按钮、图片、商品）
 */
public class ControlBean implements java.io.Serializable {
    public String type;
    public String name;
    public String func_key;
    public int need_login;
    public FuncArgBean func_arg;
    public TypeArgBean type_arg = new TypeArgBean();
}
