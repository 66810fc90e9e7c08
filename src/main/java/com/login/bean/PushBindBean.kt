package com.login.bean

import com.http.IBaseModel

/**
 * 推送绑定返回
 */
class PushBindBean : IBaseModel
