/*
 * Bottom tab configuration; missing keys give no tabs and a focus position of "0".
 */
package com.main.bean;

import com.http.IBaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部导航：各个菜单及默认选中的位置
 */
public class BottomTabBean implements IBaseModel {
    public List<BottomTabLayoutBean> layout = new ArrayList<>();
    public String focus_index = "0";
}
