// Stand-in for Matisse's image loading engine (com.zhihu.matisse.engine.ImageEngine).
package com.zhihu.matisse.engine

import android.content.Context
import android.net.Uri
import android.widget.ImageView

interface ImageEngine {
    fun loadImage(context: Context, imageView: ImageView, uri: Uri)
}
