/*
 * Collect-merchant reply; is_collect starts empty, and "1" marks the merchant as collected.
 */
package com.draderia.bean

import com.http.IBaseModel

/**
 * 收藏商家的结果："1" 已收藏
 */
class NearShopCollectBean : IBaseModel {
    var is_collect = ""
}
