/*
 * Reads an image file downsampled by a power of two.
 */
package com.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory

/**
 * 图片文件处理
 */
object FileUtils {

    /**
     * 按不小于 reqWidth × reqHeight 的最大 2 的幂缩小读取图片
     */
    fun getSmallBitmap(path: String, reqWidth: Int, reqHeight: Int): Bitmap {
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        // This pass only fills outWidth and outHeight and allocates no pixels.
        BitmapFactory.decodeFile(path, options)
        var sample = 1
        // Example: a 4000×3000 image with a 1000×750 request. Halving to 2000×1500 and then to
        // 1000×750 still fits, but 500×375 does not, so sample is 4.
        while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) sample *= 2
        options.inJustDecodeBounds = false
        options.inSampleSize = sample
        return BitmapFactory.decodeFile(path, options)
    }
}
