/*
 * Favourite toggle result; collection stays 0 when the key is missing.
 */
package com.ralvevio.bean

import com.http.IBaseModel

/**
 * 收藏或取消收藏的结果：1 已收藏
 */
class RalveVioCommodityCollectionBean : IBaseModel {
    var collection = 0
}
