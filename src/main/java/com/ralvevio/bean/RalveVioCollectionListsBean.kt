package com.ralvevio.bean

/** 收藏的积分商品列表：同商品列表的一页 */
typealias RalveVioCollectionListsBean = RalveVioItemsBean

/** 收藏的一件积分商品 */
typealias RalveVioCollectionListBean = RalveVioItemBean
