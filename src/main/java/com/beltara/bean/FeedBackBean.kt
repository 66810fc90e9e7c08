package com.beltara.bean

import com.http.IBaseModel

/**
 * 意见反馈返回
 */
class FeedBackBean : IBaseModel
