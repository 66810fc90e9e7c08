/*
 * Gives every screen one startup order: the subclass supplies a layout id, and onCreate inflates
 * it before the three empty hooks run, so each hook can already look up views.
 */
package com.base

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.utils.StatusBarHelper

/**
 * 页面基类：setContentView(getLayoutResource()) 后依次调用 initView、setListener、initData
 */
abstract class BaseActivity : AppCompatActivity() {

    abstract fun getLayoutResource(): Int

    open fun initView() {}

    open fun setListener() {}

    open fun initData() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutResource())
        initView()
        setListener()
        initData()
    }

    /**
     * Returns this instance typed as BaseActivity, so code holding a subclass can pass it as a
     * context.
     */
    fun mBaseActivity(): BaseActivity {
        return this
    }

    /**
     * 状态栏颜色
     */
    fun setTopColor(colorRes: Int) {
        StatusBarHelper.setTopColor(this, colorRes)
    }
}
