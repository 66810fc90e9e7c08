package com.elrara.bean

import com.http.IBaseModel

/**
 * 删除地址返回
 */
class DelAddressBean : IBaseModel
