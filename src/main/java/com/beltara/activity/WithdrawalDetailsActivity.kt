package com.beltara.activity

/**
 * 提现明细
 */
class WithdrawalDetailsActivity : FormPageActivity("提现明细")
