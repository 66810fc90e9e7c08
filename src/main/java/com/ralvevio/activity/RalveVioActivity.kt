package com.ralvevio.activity

import com.base.SimplePageActivity

/**
 * 积分商城首页
 */
class RalveVioActivity : SimplePageActivity("积分商城")
