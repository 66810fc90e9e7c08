package com.utils

import com.zhihu.matisse.filter.Filter
import java.io.File

/**
 * 过滤GIF：宽高小于最小值或文件大于最大字节数的GIF不可选，其他文件都可选
 */
class GifSizeFilter(private val minWidth: Int, private val minHeight: Int, private val maxSize: Int) : Filter() {

    override fun accepts(path: String): Boolean {
        val file = File(path)
        // A GIF header is "GIF8" followed by the version; width and height are little-endian shorts at bytes 6-9.
        val head = ByteArray(10)
        val read = runCatching { file.inputStream().use { it.read(head) } }.getOrDefault(0)
        if (read < 10 || String(head, 0, 4, Charsets.US_ASCII) != "GIF8") return true
        val width = (head[6].toInt() and 0xFF) or ((head[7].toInt() and 0xFF) shl 8)
        val height = (head[8].toInt() and 0xFF) or ((head[9].toInt() and 0xFF) shl 8)
        return width >= minWidth && height >= minHeight && file.length() <= maxSize
    }
}
