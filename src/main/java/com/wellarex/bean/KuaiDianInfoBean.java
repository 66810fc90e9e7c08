/*
 * Plain model holding a station detail's page url and seq string.
 */
package com.wellarex.bean;

import com.http.IBaseModel;

/**
 * 充电站详情：充电页地址与流水号
 */
public class KuaiDianInfoBean implements IBaseModel {
    public String url;
    public String seq;
}
