package com.elvevo.activity

/**
 * 充值记录
 */
class PhoneBillRechargeRecordActivity : PhoneTitleActivity("充值记录")
