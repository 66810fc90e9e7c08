package com.telrozo.adapter

/**
 * diy 页面的按钮组：与个人中心的按钮宫格是同一个适配器
 */
typealias BtnGroupAdapter = com.beltara.adapter.PersonalCenterBtnGridAdapter
