package com.beltara.bean

import com.http.IBaseModel

/**
 * 绑定微信返回
 */
class BindWeChatBean : IBaseModel
