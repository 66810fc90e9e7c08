package com.landalix.activity

import com.elvevo.activity.PhoneTitleActivity

/**
 * 加油订单
 */
class OilOrderActivity : PhoneTitleActivity("加油订单")
