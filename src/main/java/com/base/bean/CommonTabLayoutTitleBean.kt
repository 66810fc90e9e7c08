package com.base.bean

/**
 * 标签页的标题：id 为分类 id，titleName 为显示的标题
 */
class CommonTabLayoutTitleBean {
    var id = ""
    var titleName: String? = null
}
