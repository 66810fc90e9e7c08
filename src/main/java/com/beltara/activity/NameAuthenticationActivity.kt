package com.beltara.activity

/**
 * 实名认证
 */
class NameAuthenticationActivity : FormPageActivity("实名认证")
