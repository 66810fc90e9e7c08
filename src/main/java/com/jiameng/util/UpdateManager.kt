/*
 * Shows an update dialog with the release notes and, on confirm, queues the download URL with the
 * system DownloadManager, notifying on completion. When forced, the dialog cannot be cancelled,
 * the cancel button and its divider are hidden, and confirming leaves the dialog open.
 */
package com.jiameng.util

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.view.Gravity
import android.view.View
import com.call.mengdou.R
import com.jiameng.lib.custom.CustomDialog
import com.utils.ToastHelper

/**
 * 版本更新提示：显示更新说明，"立即更新" 交给系统下载新安装包；强制更新时没有"以后再说"，提示框也关不掉
 */
class UpdateManager(private val context: Context, private val content: String?, private val downloadUrl: String?) {

    /**
     * The dialog is built on this context, while download uses the constructor's context for the
     * system service and toasts.
     */
    fun updatePrompt(context: Context, force: Boolean) {
        val dialog = CustomDialog(context, R.layout.dialog_prompt_common)
        dialog.setGravity(Gravity.CENTER)
        dialog.setCancelable(!force)
        dialog.show()
        dialog.setText(R.id.contentText, "发现新版本\n" + (content ?: ""))
        dialog.setText(R.id.confirmBtn, "立即更新")
        dialog.setText(R.id.cancelBtn, "以后再说")
        if (force) {
            dialog.getView<View>(R.id.cancelBtn).visibility = View.GONE
            dialog.getView<View>(R.id.centerLine).visibility = View.GONE
        }
        dialog.setOnItemClickListener(R.id.cancelBtn) { dialog.dismiss() }
        dialog.setOnItemClickListener(R.id.confirmBtn) {
            // In forced mode the dialog stays up, so each further tap queues another download.
            if (!force) dialog.dismiss()
            download()
        }
    }

    private fun download() {
        val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        try {
            manager.enqueue(DownloadManager.Request(Uri.parse(downloadUrl))
                    .setTitle(context.getString(R.string.app_name))
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED))
            ToastHelper.shortToast(context, "正在下载新版本")
        } catch (e: Exception) {
            // A null or non-http URL makes the request or enqueue throw; the user sees a toast
            // instead of a crash.
            ToastHelper.shortToast(context, "下载地址无效")
        }
    }
}
