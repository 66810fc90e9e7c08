/*
 * One page of items; a missing items key leaves an empty list.
 */
package com.ralvevio.bean

import com.http.IBaseModel

/**
 * 积分商城商品的一页
 */
class RalveVioItemsBean : IBaseModel {
    var items = ArrayList<RalveVioItemBean>()
}
