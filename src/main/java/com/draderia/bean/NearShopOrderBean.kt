package com.draderia.bean

import com.http.IBaseModel

/**
 * 附近商铺下单的返回
 */
class NearShopOrderBean : IBaseModel
