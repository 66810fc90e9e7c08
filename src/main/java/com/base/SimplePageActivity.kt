/*
 * Subclasses pass only a fallback title. initView reads the launching intent once to fill the
 * title bar and the extras list, and setListener wires the back button after it, following the
 * base class order.
 */
package com.base

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.call.mengdou.R

/**
 * 只有标题栏的页面：标题取 extra "title"（空时用默认标题），showBack 为 "show"（默认）时显示返回，其余 extra 列在页面上
 */
open class SimplePageActivity(private val defaultTitle: String) : BaseActivity() {

    override fun getLayoutResource(): Int = R.layout.activity_hub_page

    override fun initView() {
        val title = intent.getStringExtra("title")
        // TextUtils.isEmpty treats null and "" alike, so a missing title extra and an empty one
        // both fall back to defaultTitle.
        findViewById<TextView>(R.id.centerText).text = if (TextUtils.isEmpty(title)) defaultTitle else title
        val showBack = intent.getStringExtra("showBack")
        // Any other showBack value removes the back button with GONE, so it takes no space.
        findViewById<View>(R.id.backLayout).visibility =
                if (TextUtils.isEmpty(showBack) || "show" == showBack) View.VISIBLE else View.GONE
        val extras = intent.extras
        // extrasText may be absent from the layout, so the lookup is nullable and then nothing is
        // set. With no extras the text becomes null. For example, extras title=A and id=5 print
        // just "id：5".
        findViewById<TextView?>(R.id.extrasText)?.text = extras?.keySet()?.filter { it !in HIDDEN }
                ?.joinToString("\n") { "$it：${extras.get(it)}" }
    }

    override fun setListener() {
        findViewById<View>(R.id.backLayout).setOnClickListener { finish() }
    }

    companion object {
        private val HIDDEN = setOf("title", "showBack", "from")
    }
}
