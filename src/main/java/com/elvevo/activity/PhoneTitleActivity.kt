/*
 * Title-bar screen whose subclasses pass in the title; it also lists the value of every Intent
 * extra, one per line.
 */
package com.elvevo.activity

import android.view.View
import android.widget.TextView
import com.base.BaseActivity
import com.call.mengdou.R

/**
 * 只有标题栏的页面：标题、返回，并列出打开时传入的内容
 */
open class PhoneTitleActivity(private val titleText: String) : BaseActivity() {

    override fun getLayoutResource(): Int {
        return R.layout.activity_phone_title
    }

    override fun initView() {
        findViewById<TextView>(R.id.centerText).text = titleText
        findViewById<View>(R.id.backLayout).setOnClickListener { finish() }
        val extras = intent.extras
        // Keys are left out. For example, the name and phone extras sent by CallFragment appear as
        // two lines of values, and no extras leave the text blank.
        findViewById<TextView>(R.id.extrasText).text = extras?.keySet()?.joinToString("\n") { "${extras.get(it)}" }
    }
}
