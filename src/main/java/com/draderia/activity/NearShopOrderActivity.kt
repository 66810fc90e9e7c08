package com.draderia.activity

import com.base.SimplePageActivity

/**
 * 附近商城订单（extra position：1 待提货、2 待备货、3 已提货、4 已完成）
 */
class NearShopOrderActivity : SimplePageActivity("附近订单")
