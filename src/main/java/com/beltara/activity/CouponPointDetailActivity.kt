package com.beltara.activity

import com.base.SimplePageActivity

/**
 * 兑换余额、积分与余额明细
 */
class CouponPointDetailActivity : SimplePageActivity("余额明细")
