/*
 * Privilege category with an id and a title, both empty by default.
 */
package com.briletra.bean

import com.http.IBaseModel

/**
 * 特权分类
 */
class PrivilegeItemClassBean : IBaseModel {
    var id: String = ""
    var title: String = ""
}
