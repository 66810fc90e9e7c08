/*
 * One merchant review; nickname and content both default to empty strings.
 */
package com.draderia.bean

/**
 * 商家的一条评论
 */
class NearShopEvalBean {
    var nickname = ""
    var content = ""
}
