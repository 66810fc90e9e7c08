package com.beltara.activity

import com.base.SimplePageActivity

/**
 * 分销中心：收益明细
 */
class DistributionCenterActivity : SimplePageActivity("分销中心")
