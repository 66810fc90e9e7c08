/*
 * Builds SpannableStrings that show an icon in front of some text. Each method prefixes msg with
 * two spaces and lays an image span over the first one. The first two methods pick their drawable
 * from a flag string, and the last two always use one fixed drawable. All four size the drawable
 * to its intrinsic width and height before wrapping it in MyImageSpan.
 */
package com.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ImageSpan
import com.call.mengdou.R

/**
 * 前面加商品图片
 */

object CommodityImageHelper {

    fun setCommodityLeftImage(
        context: Context,
        flag: String,
        msg: String
    ): SpannableString {
        // Index 0 will be covered by the image and index 1 stays as a gap before msg. Example:
        // "Shoe" becomes "  Shoe" with the span on character 0.
        val spannableString = SpannableString("  $msg")
        var drawable: Drawable
        // Flags "0" to "5" and "100" each select their own icon. Any other value, including an
        // unknown or empty one, gets the fallback icon.
        when (flag) {
            "0" -> drawable = context.resources.getDrawable(R.mipmap.commodity_icon_taobao)
            "1" -> drawable = context.resources.getDrawable(R.mipmap.commodity_icon_tianmao)
            "2" -> drawable = context.resources.getDrawable(R.mipmap.commodity_icon_jingdong)
            "3" -> drawable = context.resources.getDrawable(R.mipmap.commodity_icon_pinduoduo)
            "4" -> drawable = context.resources.getDrawable(R.mipmap.commodity_icon_mogujie)
            "5" -> drawable = context.resources.getDrawable(R.mipmap.commodity_icon_suning)
            "100" -> drawable = context.resources.getDrawable(R.mipmap.commodity_icon_qianggou)
            else -> drawable = context.resources.getDrawable(R.mipmap.commodity_icon_taobaotianmao)
        }
        // ImageSpan sizes itself from the drawable bounds, so without this the image would take up
        // no space.
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        val span: ImageSpan = MyImageSpan(drawable)
        // The range 0 to 1 covers only the first space. EXCLUSIVE_EXCLUSIVE keeps text inserted at
        // either edge out of the span.
        spannableString.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannableString
    }


    fun setCommodityLeftBGImage(
        context: Context,
        flag: String,
        msg: String
    ): SpannableString {
        val spannableString = SpannableString("  $msg")
        val drawable: Drawable
        // Only "0" to "4" are matched here. Every other flag falls back to the same drawable as
        // "0".
        when (flag) {
            "0" -> drawable = context.resources.getDrawable(R.mipmap.commodity_taobao)
            "1" -> drawable = context.resources.getDrawable(R.mipmap.commodity_tianmao)
            "2" -> drawable = context.resources.getDrawable(R.mipmap.commodity_jingdong)
            "3" -> drawable = context.resources.getDrawable(R.mipmap.commodity_pinduoduo)
            "4" -> drawable = context.resources.getDrawable(R.mipmap.commodity_mogujie)
            else -> drawable = context.resources.getDrawable(R.mipmap.commodity_taobao)
        }
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        val span: ImageSpan = MyImageSpan(drawable)
        spannableString.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannableString
    }

    /**
     * Uses the same prefix and span steps as above, with one fixed drawable and no flag.
     */
    fun setCommodityFreeMailImage(
        context: Context,
        msg: String
    ): SpannableString {
        val spannableString = SpannableString("  $msg")
        val drawable = context.resources.getDrawable(R.mipmap.free_mail)
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        val span: ImageSpan = MyImageSpan(drawable)
        spannableString.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannableString
    }

    /**
     * Uses the same pattern again with a different fixed drawable.
     */
    fun setCommodityEarnImage(
        context: Context,
        msg: String
    ): SpannableString {
        val spannableString = SpannableString("  $msg")
        val drawable = context.resources.getDrawable(R.mipmap.earn_image)
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        val span: ImageSpan = MyImageSpan(drawable)
        spannableString.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannableString
    }
}
