package com.beltara.bean

import com.http.IBaseModel

/**
 * 每日签到返回
 */
class SignInBean : IBaseModel
