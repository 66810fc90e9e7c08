package com.base.bean;

/**
 * 跑马灯的一条文字
 */
public class DataSourceBean {
    public String string;
}
