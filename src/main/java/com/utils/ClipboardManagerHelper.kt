/*
 * Copies non-empty text to the system clipboard and shows the success toast. Empty or null content
 * shows only the failure toast.
 */
package com.utils

import android.content.ClipboardManager
import android.content.Context
import android.text.TextUtils

/**
 * 将内容复制黏贴
 */
object ClipboardManagerHelper {

    /**
     * 复制黏贴内容
     *  (失败内容只有在复制内容为空的情况下才启用)
     */
    fun copy(context: Context?, content: String, successMsg: String, failMsg: String) {
        // With a null context cm is null, so nothing is copied, yet the success toast is still
        // requested.
        if (!TextUtils.isEmpty(content)) {
            //获取剪贴板管理器：
            val cm =
                context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
            //复制
            cm?.text = content
            ToastHelper.shortToast(context, successMsg)
        } else {
            ToastHelper.shortToast(context, failMsg)
        }
    }

}
