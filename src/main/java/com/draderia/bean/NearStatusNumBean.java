/*
 * Nearby order counts per status, kept as strings, each "0" until the server fills it.
 */
package com.draderia.bean;

import com.http.IBaseModel;

/**
 * 附近订单各状态数量：待提货、待备货、已提货、已完成
 */
public class NearStatusNumBean implements IBaseModel {
    public String wait = "0";
    public String plan = "0";
    public String send = "0";
    public String success = "0";
}
