/*
 * price and score default to "0" so priceText can parse them.
 */
package com.ralvevio.bean

/**
 * 积分商城列表里的一件商品
 */
class RalveVioItemBean {
    var id = ""
    var title = ""
    var img = ""
    var price = "0"
    var score = "0"
}
