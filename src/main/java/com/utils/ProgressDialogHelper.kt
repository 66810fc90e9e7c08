/*
 * Keeps at most one progress dialog in a shared field. Showing a new one first cancels the current
 * one, and only an Activity that is not finishing can show one.
 */
package com.utils

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context

/**
 * 加载进度框，同一时间只显示一个
 */
object ProgressDialogHelper {

    private var dialog: ProgressDialog? = null

    fun showProgressDialog(context: Context?, msg: String) {
        if (context !is Activity || context.isFinishing) return
        cancelProgressDialog()
        dialog = ProgressDialog(context).apply {
            setMessage(msg)
            setCancelable(true)
            show()
        }
    }

    fun cancelProgressDialog() {
        try {
            dialog?.dismiss()
        } catch (e: Exception) {
            // A failed dismiss is only printed. The field is cleared regardless, so the next call
            // starts fresh.
            e.printStackTrace()
        }
        dialog = null
    }
}
