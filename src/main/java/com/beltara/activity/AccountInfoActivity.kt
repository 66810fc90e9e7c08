/*
 * Shows a form screen whose back row and header text come from the launching intent. initData
 * keeps the defaults when the "showBack" or "title" extra is missing or empty, and tapping the
 * back row finishes the activity.
 */
package com.beltara.activity

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.base.BaseActivity
import com.ntsshop.taobaoke.R

class AccountInfoActivity : BaseActivity() {
    private var getShowBack = "show"
    private var getTitle: String = "设置"
    override fun getLayoutResource(): Int {
        return com.call.mengdou.R.layout.activity_form_page
    }

    override fun setListener() {
        findViewById<LinearLayout>(R.id.backLayout)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    override fun initData() {
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))) {
            getShowBack = intent.getStringExtra("showBack")
        }
        // Any showBack value other than exactly "show" hides the back row with GONE, so it also
        // takes no layout space.
        if ("show" == getShowBack) {
            findViewById<LinearLayout>(R.id.backLayout)?.visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.backLayout)?.visibility = View.GONE
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            getTitle = intent.getStringExtra("title")
        }
        findViewById<TextView>(R.id.centerText)?.text = getTitle
    }

    override fun initView() {
    }
}
