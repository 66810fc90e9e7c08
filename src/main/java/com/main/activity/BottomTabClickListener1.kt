package com.main.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import com.login.activity.LoginActivity
import com.main.bean.BottomTabBean
import com.utils.IntentHelper
import com.utils.PreferenceHelper

/**
 * Handles clicks on bottom tab 0.
 */
class BottomTabClickListener1(private val outer: MainsActivity,
                              private val data:BottomTabBean) :View.OnClickListener{
    override fun onClick(v: View?) {
        // Any need_login other than "0", including null, requires a stored account first.
        if ("0" != data.layout[0].need_login){
            if (TextUtils.isEmpty(PreferenceHelper.getInstance(outer.mBaseActivity() as Context).account)){
                val intent = Intent(outer.mBaseActivity() as Context,LoginActivity::class.java)
                intent.putExtra("from","main")
                // Request code 0 matches this tab's index; returning here skips the page switch.
                outer.startActivityForResult(intent,0)
                return
            }
        }
        // "sysurl" tabs open their link in the system browser instead of switching page
        if (outer.bottomBeanOne?.type != null && "sysurl" == outer.bottomBeanOne?.type){
            // A null url is passed as "".
            IntentHelper.openSystemWebView(outer.mBaseActivity() as Context,outer.bottomBeanOne?.func_arg?.url?:"")
        } else {
            outer.setCurrentPosition(0)
        }
    }
}
