package com.base.bean

import com.http.IBaseModel

/**
 * 发送短信验证码返回
 */
class SendBean : IBaseModel
