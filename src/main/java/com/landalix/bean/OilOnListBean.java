package com.landalix.bean;

import java.util.List;

/**
 * 一类油（汽油、柴油）及其油号
 */
public class OilOnListBean {
    public String oil_type_name;
    public List<OilListItemBean> oil_list;
}
