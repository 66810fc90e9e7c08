package com.ralvevio.adapter

/** 收藏的积分商品：与商品格子同样显示 */
typealias RalveVioCollectionAdapter = RalveVioCommodityGridAdapter
