// Stand-in for the zxing scanner screen (com.uuzuche.lib_zxing.activity.CaptureActivity): the code is typed instead of scanned.
package com.uuzuche.lib_zxing.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout

/** Confirm hands back RESULT_OK with RESULT_SUCCESS and the typed code, or RESULT_FAILED when nothing was typed. */
class CaptureActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val input = EditText(this).apply { hint = "请输入二维码内容" }
        val confirm = Button(this).apply { text = "确定" }
        confirm.setOnClickListener {
            val code = input.text.toString()
            val result = Intent().putExtra(CodeUtils.RESULT_TYPE, if (code.isEmpty()) CodeUtils.RESULT_FAILED else CodeUtils.RESULT_SUCCESS)
                .putExtra(CodeUtils.RESULT_STRING, code)
            setResult(RESULT_OK, result)
            finish()
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(input)
            addView(confirm)
        })
    }
}
