package com.telrozo.activity

import com.base.SimplePageActivity

/**
 * 淘宝商品订单
 */
class TelroZoOrderActivity : SimplePageActivity("淘宝订单")
