package com.beltara.activity

import com.base.SimplePageActivity

/**
 * 分享海报
 */
class SharePosterActivity : SimplePageActivity("分享海报")
