package com.landalix.bean;

/**
 * 一个油号
 */
public class OilListItemBean {
    public String oil_no;
    public String oil_name;
}
