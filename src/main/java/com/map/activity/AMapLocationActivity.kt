/*
 * Shows a location-selection screen with a title bar whose back button and title text can be set
 * through intent extras. initView stores the instance in the companion, and initData applies the
 * extras.
 */
package com.map.activity

import android.text.TextUtils
import android.view.View

import com.base.BaseActivity
import com.call.mengdou.R
import kotlinx.android.synthetic.main.activity_a_map_location.*

class AMapLocationActivity : BaseActivity() {
    // Only the exact value "show" leaves the back button visible; any other non-empty "showBack"
    // extra hides it.
    private var showBack = "show"   //是否显示返回按钮
    private var titleText = "位置选择"   //标题文字
    companion object Companion{
        lateinit var mActivity: AMapLocationActivity
    }
    override fun getLayoutResource(): Int {
        return R.layout.activity_a_map_location
    }

    override fun initView() {
        mActivity = this
    }

    override fun setListener() {
        backLayout?.setOnClickListener {
            finish()
        }
    }

    override fun initData() {
        //是否显示返回按钮
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))){
            showBack = intent.getStringExtra("showBack")
        }

        if ("show" == showBack){
            backLayout?.visibility = View.VISIBLE
        }else{
            backLayout?.visibility = View.GONE
        }

        // An empty or missing "title" extra keeps the default title.
        if (!TextUtils.isEmpty(intent.getStringExtra("title"))){
            titleText = intent.getStringExtra("title")
        }
        //设置标题文字
        centerText?.text = titleText
    }
}
