/*
 * Formats a timestamp given in seconds as a year-month-day date, and formats a number with two
 * decimals.
 */
package com.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 时间格式化
 */
object TimeHelper {

    /**
     * 秒级时间戳转 yyyy-MM-dd
     */
    fun timeYMDs(seconds: String?): String {
        val time = seconds?.toLongOrNull() ?: return ""
        // The seconds are multiplied by 1000 because Date takes milliseconds; null or non-numeric
        // input has already returned an empty string.
        return SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date(time * 1000))
    }
}

/**
 * 数字格式化
 */
object DataHelper {

    fun reservedDecimal(value: Double): String {
        return String.format(Locale.CHINA, "%.2f", value)
    }
}
