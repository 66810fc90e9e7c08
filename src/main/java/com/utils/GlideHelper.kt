/*
 * Loads images with Glide, either as rounded, circular or plain images, or with caller-supplied
 * options. Every method asserts a non-null context, so a null context throws. The rounded and
 * circular loaders pass imageView only to their listeners, while the plain loaders set it
 * directly.
 */
package com.utils

import android.annotation.SuppressLint
import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

/**
 * Glide 图片加载帮助类
 */
object GlideHelper {

    /**
     * 圆角图像
     */
    fun setFilletPicture(context: Context?, imageView: ImageView?, imageUrl: Any?) {
        val screenHelper = ScreenHelper.getInstance(context!!)
        val radius = screenHelper!!.dip2px(10f)
        // The corner radius comes from dip2px(10f), and the output is fixed at 300 by 300 pixels.
        val options = RequestOptions.bitmapTransform(RoundedCorners(radius)).override(300, 300)
        // submit() loads into a detached target, so Glide does not set imageView here. The view
        // reaches only the listener.
        Glide.with(context).load(imageUrl).apply(options).listener(FilletPictureListener(imageView)).submit()
    }

    /**
     * 圆形图像
     */
    fun setRoundPicture(context: Context?, imageView: ImageView?, imageUrl: Any?) {
        val options = RequestOptions.circleCropTransform()
        // Like the rounded loader, this loads through submit() and hands the view only to its
        // listener.
        Glide.with(context!!).load(imageUrl).apply(options).listener(RoundPictureListener(imageView)).submit()
    }

    fun loadImage(context: Context?, imageView: ImageView?, imageUrl: Any?) {
        val options = RequestOptions()
        // A null imageView throws here because of the non-null assertion.
        Glide.with(context!!).load(imageUrl).apply(options).into(imageView!!)
    }


    /**
     * The caller supplies the RequestOptions, and the image loads straight into imageView.
     */
    @SuppressLint("CheckResult")
    fun loadImage(context: Context?, imageView: ImageView?, imageUrl: Any?, options: RequestOptions) {
        Glide.with(context!!).load(imageUrl).apply(options).into(imageView!!)
    }

}
