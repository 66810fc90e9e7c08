/*
 * Personal-center row that passes its row type and layout bean straight to LayoutMultipleItem and
 * adds nothing of its own.
 */
package com.beltara.bean;

import com.base.bean.LayoutBean;
import com.base.bean.LayoutMultipleItem;

/**
 * 个人中心的一行（行类型 1 到 11）
 */
public class PersonalCenterMultipleItem extends LayoutMultipleItem {
    public PersonalCenterMultipleItem(int itemType, LayoutBean bean) {
        super(itemType, bean);
    }
}
