/*
 * Plain model for one station in a list; its coordinates, distance and price are all kept as
 * strings.
 */
package com.wellarex.bean;

import com.http.IBaseModel;

/**
 * 充电站列表的一项
 */
public class KuaiDianListBean implements IBaseModel {
    public String stationId;
    public String stationName;
    public String address;
    public String stationLng;
    public String stationLat;
    public String distance;
    public String price;
}
