package com.elvevo.activity

/**
 * 联系人详情
 */
class ContactsDetailActivity : PhoneTitleActivity("联系人详情")
