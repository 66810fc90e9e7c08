/*
 * Privilege package bean: id, title and price come from the server, while checked is local list
 * state.
 */
package com.briletra.bean;

import com.http.IBaseModel;

/**
 * 特权套餐：id、名称、价格；checked 为列表中的选中状态
 */
public class PrivilegePayItemBean implements IBaseModel {
    public String id;
    public String title;
    public String price;
    /**
     * Marked transient, so serializers that honour that modifier skip it; a fresh bean starts
     * unchecked.
     */
    private transient boolean checked;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
