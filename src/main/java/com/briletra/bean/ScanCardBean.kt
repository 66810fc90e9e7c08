package com.briletra.bean

import com.http.IBaseModel

/**
 * 扫码查询特权卡返回
 */
class ScanCardBean : IBaseModel
