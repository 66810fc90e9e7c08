/*
 * Unlike ControlBean it has no need_login flag and adds smallimage. type_arg starts as an empty
 * TypeArgBean.
 */
package com.base.bean;

import com.http.IBaseModel;

/**
 * 服务端布局的一个模块（或一条广告）：类型、标题、功能标识与参数，样式与控件在 type_arg
 */
public class LayoutBean implements IBaseModel {
    public String type;
    public String title;
    public String func_key;
    public FuncArgBean func_arg;
    public TypeArgBean type_arg = new TypeArgBean();
    public String smallimage;
}
