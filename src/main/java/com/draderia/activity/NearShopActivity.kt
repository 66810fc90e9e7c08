package com.draderia.activity

import com.base.SimplePageActivity

/**
 * 附近商城首页
 */
class NearShopActivity : SimplePageActivity("附近商城")
