package com.telrozo.activity

import com.base.SimplePageActivity

/**
 * 品牌精选
 */
class BrandSelectionActivity : SimplePageActivity("品牌精选")
