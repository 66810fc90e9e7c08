package com.beltara.activity

/**
 * 绑定手机号
 */
class PhoneBindActivity : FormPageActivity("绑定手机号")
