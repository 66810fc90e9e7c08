package com.draderia.bean

import com.http.IBaseModel

/**
 * 更新购物车的返回
 */
class UpShopCartBean : IBaseModel
