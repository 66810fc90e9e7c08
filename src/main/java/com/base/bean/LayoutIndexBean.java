/*
 * layout starts empty, so data without that key yields no modules rather than null.
 */
package com.base.bean;

import com.http.IBaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * diy 页面的布局
 */
public class LayoutIndexBean implements IBaseModel {
    public List<LayoutBean> layout = new ArrayList<>();
}
