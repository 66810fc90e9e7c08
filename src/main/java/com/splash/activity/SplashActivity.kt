/*
 * Shows the splash layout, then after a one-second delay posted on the main looper starts
 * MainsActivity and finishes itself, so pressing back does not return here.
 */
package com.splash.activity

import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.base.BaseActivity
import com.call.mengdou.R
import com.main.activity.MainsActivity

/**
 * 启动页：显示片刻后进入首页（MainsActivity）
 */
class SplashActivity : BaseActivity() {

    private val handler = Handler(Looper.getMainLooper())

    override fun getLayoutResource(): Int = R.layout.activity_splash

    override fun initData() {
        handler.postDelayed({
            startActivity(Intent(this, MainsActivity::class.java))
            finish()
        }, 1000)
    }

    override fun onDestroy() {
        // Passing null clears every pending post, so leaving the splash early does not open the
        // home page afterwards.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
