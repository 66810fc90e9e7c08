/*
 * Holds display parameters for a module, control or menu, and also serves as a product row, so
 * many fields apply to only some uses. Serializable so nested ControlBean lists travel with it.
 */
package com.base.bean;

import com.http.IBaseModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 模块、控件与菜单的样式参数（type_arg）；商品控件的 type_arg 即商品（列表行）
 */
public class TypeArgBean implements IBaseModel, Serializable {
    public String item_id;
    /**
     * The product strings start empty rather than null so they can be displayed directly. item_id
     * and pic start null.
     */
    public String item_type = "";
    public String title = "";
    public String pic;
    public String end_price = "";
    public String old_price = "";
    public String couponmoney = "";
    public String sales = "";
    /**
     * control and data_source start as empty lists, so they can be iterated without a null check
     * when the data omits them.
     */
    public List<ControlBean> control = new ArrayList<>();
    public List<DataSourceBean> data_source = new ArrayList<>();
    public String label;
    public String ico;
    public String left_ico;
    public String ico_location;
    public String center_tips;
    public String line;
    /**
     * The int flags from line_btn to show_vip_open default to 0. show_money is a string instead.
     */
    public int line_btn;
    public int show_more;
    public int show_header;
    public int show_nickname;
    public int show_levelname;
    public int show_phone;
    public int show_vip_open;
    public String show_money;
    public String btn_value;
    public String btn_label_color;
    public String corner_marker_label;
    public String corner_marker_color;
    public String top_bgcolor;
    public String check_ico;
    public String unchecked;
    public String caption;
}
