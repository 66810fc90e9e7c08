/*
 * Countdown for a code button: each tick disables clicks and shows whole seconds left, so 59400 ms
 * shows 59s; on finish the button reads retry and is clickable again. A null view is ignored.
 */
package com.jiameng.util

import android.os.CountDownTimer
import android.widget.TextView

/**
 * 获取验证码按钮倒计时：计时中不可点击并显示剩余秒数
 */
class CountDownTimerUtils(private val textView: TextView?, millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {

    override fun onTick(millisUntilFinished: Long) {
        textView?.isClickable = false
        textView?.text = "${millisUntilFinished / 1000}s"
    }

    override fun onFinish() {
        textView?.text = "重新获取"
        textView?.isClickable = true
    }
}
