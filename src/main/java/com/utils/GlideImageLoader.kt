/*
 * Lets the banner widget load each image path, of any type, through GlideHelper.loadImage.
 */
package com.utils

import android.content.Context
import android.widget.ImageView
import com.youth.banner.loader.ImageLoader

/**
 * Loads the banner's images with Glide.
 */
class GlideImageLoader : ImageLoader() {
    override fun displayImage(context: Context, path: Any, imageView: ImageView) {
        GlideHelper.loadImage(context, imageView, path)
    }
}
