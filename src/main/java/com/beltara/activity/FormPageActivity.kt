/*
 * Builds its form at runtime inside formLayout. initData sets the title and back button, prints
 * each received extra except title, then adds one EditText per field with the result key stored as
 * its tag. A page without fields stops there and never shows the confirm button.
 */
package com.beltara.activity

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.base.BaseActivity
import com.call.mengdou.R
import com.utils.ToastHelper

/**
 * 标题栏带返回的页面：标题取参数 title（否则为默认标题），并列出收到的其他参数。
 * 有 fields（结果参数名 to 输入提示）时逐项填写，确定后以 RESULT_OK 交回这些参数
 */
open class FormPageActivity(private val defaultTitle: String, private vararg val fields: Pair<String, String>) : BaseActivity() {

    override fun getLayoutResource() = R.layout.activity_form_page

    override fun initData() {
        val title = intent.getStringExtra("title")
        findViewById<TextView>(R.id.centerText).text = if (title.isNullOrEmpty()) defaultTitle else title
        findViewById<View>(R.id.backLayout).setOnClickListener { finish() }
        val form = findViewById<LinearLayout>(R.id.formLayout)
        val extras = intent.extras
        // Each extra other than title becomes one line; for example, title=X and uid=7 add only
        // "uid：7".
        extras?.keySet()?.filter { it != "title" }?.forEach { form.addView(TextView(this).apply { text = "$it：${extras.get(it)}" }) }
        val inputs = fields.map { (key, hint) -> EditText(this).also { it.tag = key; it.hint = hint; form.addView(it) } }
        if (inputs.isEmpty()) return
        findViewById<TextView>(R.id.confirmBtn).apply { visibility = View.VISIBLE }.setOnClickListener {
            // firstOrNull stops at the first blank input in field order and toasts its hint
            // instead of returning a result. In BusinessCategoryActivity, a filled cid with a
            // blank topName toasts the topName hint.
            val empty = inputs.firstOrNull { it.text.isEmpty() }
            if (empty != null) return@setOnClickListener ToastHelper.shortToast(this, empty.hint)
            // The tag of each input holds its key, so the result intent carries one string extra
            // per field, such as cid, topName and name.
            setResult(RESULT_OK, Intent().apply { inputs.forEach { putExtra(it.tag as String, it.text.toString()) } })
            finish()
        }
    }
}
