/*
 * Personal-center layout reply; the layout list starts empty rather than null.
 */
package com.beltara.bean;

import com.base.bean.LayoutBean;
import com.http.IBaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心的布局
 */
public class LayoutPersonalBean implements IBaseModel {
    public List<LayoutBean> layout = new ArrayList<>();
}
