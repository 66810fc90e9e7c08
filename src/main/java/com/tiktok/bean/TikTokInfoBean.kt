/*
 * Models one video item. info may be null, and its douhuo part, also nullable, carries
 * dy_video_url, first_frame and the other video fields; the remaining fields default to empty
 * strings.
 */
package com.tiktok.bean

import com.http.IBaseModel

/**
 * 一条商品视频，nextid 为下一条的请求id（没有下一条时为空）
 */
class TikTokInfoBean : IBaseModel {
    var nextid: String? = null
    var info: InfoBean? = null

    class InfoBean {
        var item_id = ""
        var item_type = ""
        var title = ""
        var shop_log: String? = null
        var end_price = ""
        var old_price = ""
        var sales = ""
        var is_like = "0"
        var douhuo: DouhuoBean? = null
    }

    class DouhuoBean {
        var dy_video_url = ""
        var first_frame: String? = null
        var guide_article = ""
        var sellernick = ""
        var couponmoney = ""
    }
}
