package com.beltara.bean

import com.http.IBaseModel

/**
 * 注销账号返回
 */
class DeleteUserBean : IBaseModel
