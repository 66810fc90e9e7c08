package com.http

/**
 * 网络请求结果的标记接口
 */
interface IBaseModel
