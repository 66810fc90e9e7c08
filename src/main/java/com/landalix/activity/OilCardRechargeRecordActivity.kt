package com.landalix.activity

import com.elvevo.activity.PhoneTitleActivity

/**
 * 充值记录
 */
class OilCardRechargeRecordActivity : PhoneTitleActivity("充值记录")
