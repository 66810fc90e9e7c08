package com.elvevo.activity

/**
 * 话单记录
 */
class BillRecordActivity : PhoneTitleActivity("话单记录")
