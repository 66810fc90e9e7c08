package com.beltara.activity

/**
 * 选择店铺分类：交回分类 id（cid）、一级分类名（topName）和分类名（name）
 */
class BusinessCategoryActivity : FormPageActivity("店铺分类", "cid" to "分类ID", "topName" to "一级分类", "name" to "二级分类")
