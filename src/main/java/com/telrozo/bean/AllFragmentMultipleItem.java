/*
 * Extends a typed layout row with a list of TypeArgBean entries. The list starts empty and, being
 * final, is filled in place rather than replaced.
 */
package com.telrozo.bean;

import com.base.bean.LayoutBean;
import com.base.bean.LayoutMultipleItem;
import com.base.bean.TypeArgBean;

import java.util.ArrayList;
import java.util.List;

/**
 * diy 页面的一行（行类型 1 到 20）
 */
public class AllFragmentMultipleItem extends LayoutMultipleItem {
    public final List<TypeArgBean> list = new ArrayList<>();

    public AllFragmentMultipleItem(int itemType, LayoutBean bean) {
        super(itemType, bean);
    }
}
