package com.beltara.bean

import com.http.IBaseModel

/**
 * 修改头像昵称返回
 */
class ChangeInfoBean : IBaseModel
