/*
 * One tab entry; type_arg defaults to an empty object, while func_arg stays null when absent.
 */
package com.main.bean;

import com.base.bean.FuncArgBean;
import com.base.bean.TypeArgBean;

/**
 * 底部导航的一个菜单：类型、是否需要登录、功能参数，图标与名称在 type_arg
 */
public class BottomTabLayoutBean {
    public String type;
    public String need_login;
    public FuncArgBean func_arg;
    public TypeArgBean type_arg = new TypeArgBean();
}
