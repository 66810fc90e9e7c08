package com.beltara.activity

/**
 * 绑定支付宝
 */
class BindAliPayActivity : FormPageActivity("绑定支付宝")
