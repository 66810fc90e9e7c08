/*
 * Image engine for the picker that loads each URI straight into its view with Glide, with no
 * sizing or placeholder.
 */
package com.utils

import android.content.Context
import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.zhihu.matisse.engine.ImageEngine

/**
 * 图片选择器的 Glide 加载引擎
 */
class MyGlideEngine : ImageEngine {
    override fun loadImage(context: Context, imageView: ImageView, uri: Uri) {
        Glide.with(context).load(uri).into(imageView)
    }
}
