package com.landalix.bean;

import com.http.IBaseModel;

/**
 * 加油站列表的一项
 */
public class GasListBean implements IBaseModel {
    public String gas_id;
    public String gas_name;
    public String gas_address;
    public String gas_address_longitude;
    public String gas_address_latitude;
    public String distance;
    public String price;
    public String oil_name;
}
