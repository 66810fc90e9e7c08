/*
 * Image loader for the multi-image picker that hands each URL to GlideHelper, passing context,
 * view and URL in the order that helper takes them.
 */
package com.beltara.utils

import android.content.Context
import android.widget.ImageView
import com.utils.GlideHelper
import imagepicker.ImageLoaderInterface

/**
 * 多图选择控件的图片加载
 */
class Loader : ImageLoaderInterface {
    override fun displayImage(context: Context, url: String, imageView: ImageView) {
        GlideHelper.loadImage(context, imageView, url)
    }
}
