/*
 * One browsed product row: id, picture, title and coupon price, all nullable strings.
 */
package com.beltara.bean;

import com.http.IBaseModel;

/**
 * 浏览过的商品
 */
public class GetBrowseBean implements IBaseModel {
    public String item_id;
    public String pic;
    public String title;
    public String coupon_price;
}
