/*
 * Produces lowercase hex MD5 digests of UTF-8 text; getSign sorts the map by key first, so
 * insertion order never changes a signature.
 */
package com.http

import java.security.MessageDigest

/**
 * 接口签名
 */
object MD5Helper {

    fun md5(text: String): String {
        val bytes = MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
        // Each byte becomes two hex digits, giving 32 characters.
        return bytes.joinToString("") { String.format("%02x", it) }
    }

    /**
     * 参数按键名升序拼成 k1=v1&k2=v2&key=appKey 后取 MD5
     */
    fun getSign(appKey: String?, map: Map<String, String>): String {
        val text = map.toSortedMap().entries.joinToString("&") { it.key + "=" + it.value }
        return md5(text + "&key=" + appKey)
    }
}
