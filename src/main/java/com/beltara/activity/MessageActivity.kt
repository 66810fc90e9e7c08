package com.beltara.activity

import com.base.SimplePageActivity

/**
 * 我的消息
 */
class MessageActivity : SimplePageActivity("我的消息")
