/*
 * Converts dp values to pixels, reads the screen size from display metrics, and supplies a Glide
 * listener that puts a loaded drawable into an ImageView. ScreenHelper uses the density of the
 * context it is built with. DensityHelper needs no context because it uses the system resources.
 * MyImageSpan draws an image inside text, aligned to the text baseline.
 */
package com.utils

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan
import android.util.DisplayMetrics
import android.widget.ImageView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * 屏幕尺寸换算
 */
class ScreenHelper private constructor(context: Context) {

    private val density = context.resources.displayMetrics.density

    fun dip2px(dp: Float): Int {
        // Adding 0.5 before truncating rounds a positive result to the nearest pixel: at density
        // 2.75, 10 dp gives 27.5 + 0.5 = 28.
        return (dp * density + 0.5f).toInt()
    }

    companion object {
        fun getInstance(context: Context): ScreenHelper? {
            // Builds a new ScreenHelper on each call, so the density comes from the context passed
            // this time.
            return ScreenHelper(context)
        }
    }
}

object PhoneScreenHelper {

    /**
     * The !! makes a null context throw instead of returning a size.
     */
    private fun metrics(context: Context?): DisplayMetrics = context!!.resources.displayMetrics

    fun getScreenWidth(context: Context?): Int = metrics(context).widthPixels

    fun getScreenHeight(context: Context?): Int = metrics(context).heightPixels
}

object DensityHelper {

    fun dp2px(dp: Int): Int {
        return (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
    }
}

/**
 * 图片加载完成后设到 ImageView（主线程）
 */
open class RoundPictureListener(private val imageView: ImageView?) : RequestListener<Drawable> {

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
        return false
    }

    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
        // Without an ImageView nothing is set. Returning false still lets Glide deliver the
        // resource to its target as well.
        val view = imageView ?: return false
        (view.context as? Activity)?.runOnUiThread { view.setImageDrawable(resource) } ?: view.post { view.setImageDrawable(resource) }
        return false
    }
}

class FilletPictureListener(imageView: ImageView?) : RoundPictureListener(imageView)

/**
 * 与文字居中对齐的图片
 */
class MyImageSpan(drawable: Drawable) : ImageSpan(drawable, ImageSpan.ALIGN_BASELINE)
