/*
 * Serializable so it can sit inside a serialized TypeArgBean's data_source list.
 */
package com.base.bean;

/**
 * 跑马灯的一条文字
 */
public class DataSourceBean implements java.io.Serializable {
    public String string;
}
