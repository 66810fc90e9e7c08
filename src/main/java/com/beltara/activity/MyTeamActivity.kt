package com.beltara.activity

import com.base.SimplePageActivity

/**
 * 我的团队
 */
class MyTeamActivity : SimplePageActivity("我的团队")
