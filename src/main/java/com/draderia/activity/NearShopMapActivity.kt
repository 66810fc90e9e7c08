package com.draderia.activity

import com.beltara.activity.FormPageActivity

/**
 * 选择店铺位置：交回地址、省市区名与经纬度
 */
class NearShopMapActivity : FormPageActivity("店铺位置", "address" to "地址", "provinceName" to "省", "cityName" to "市", "adName" to "区县", "lat" to "纬度", "lng" to "经度")
