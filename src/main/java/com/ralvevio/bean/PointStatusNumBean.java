/*
 * Order counts per status, kept as strings that default to "0" when missing.
 */
package com.ralvevio.bean;

import com.http.IBaseModel;

/**
 * 积分订单各状态数量：待付款、待发货、已发货、已完成
 */
public class PointStatusNumBean implements IBaseModel {
    public String status_0 = "0";
    public String status_1 = "0";
    public String status_2 = "0";
    public String status_3 = "0";
}
