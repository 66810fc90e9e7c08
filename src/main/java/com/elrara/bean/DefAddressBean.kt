package com.elrara.bean

import com.http.IBaseModel

/**
 * 设为默认地址返回
 */
class DefAddressBean : IBaseModel
