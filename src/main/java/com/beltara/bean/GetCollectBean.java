/*
 * One collected product row, with the same four string fields as a browsed item.
 */
package com.beltara.bean;

import com.http.IBaseModel;

/**
 * 收藏的商品
 */
public class GetCollectBean implements IBaseModel {
    public String item_id;
    public String pic;
    public String title;
    public String coupon_price;
}
