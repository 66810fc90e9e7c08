/*
 * Handles taps on the fifth bottom tab, and layout must have at least five entries, because index
 * 4 is read on every tap.
 */
package com.main.activity

import android.content.Intent
import android.text.TextUtils
import android.view.View
import com.login.activity.LoginActivity
import com.main.bean.BottomTabBean
import com.utils.IntentHelper
import com.utils.PreferenceHelper

class BottomTabClickListener5(private val mainsActivity: MainsActivity,
                              private val data:BottomTabBean) :View.OnClickListener{
    override fun onClick(v: View?) {
        // A need_login of "0" skips the account check entirely, and with a non-empty account the
        // tap proceeds just as for a tab without login.
        if ("0" != data.layout[4].need_login){

            if (TextUtils.isEmpty(PreferenceHelper.getInstance(mainsActivity.mBaseActivity()).account)){
                val intent = Intent(mainsActivity.mBaseActivity(),LoginActivity::class.java)
                intent.putExtra("from","main")
                // Request code 4 equals the position passed to setCurrentPosition below.
                mainsActivity.startActivityForResult(intent,4)
                return
            }
        }
        if (mainsActivity.bottomBeanFive?.type != null && "sysurl" == mainsActivity.bottomBeanFive?.type){
            IntentHelper.openSystemWebView(mainsActivity.mBaseActivity(),mainsActivity.bottomBeanFive?.func_arg?.url?:"")
        } else {
            mainsActivity.setCurrentPosition(4)
        }

    }
}
