package com.ralvevio.activity

import com.base.SimplePageActivity

/**
 * 积分商城订单（extra position：1 待付款、2 待发货、3 已发货、4 已完成）
 */
class RalveVioOrderActivity : SimplePageActivity("积分订单")
