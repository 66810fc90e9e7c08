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
 * Handles clicks on bottom tab 4. Any need_login other than "0", including null, requires a stored
 * account.
 */
class BottomTabClickListener5(private val outer: MainsActivity,
                              private val data:BottomTabBean) :View.OnClickListener{
    override fun onClick(v: View?) {
        if ("0" != data.layout[4].need_login){

            if (TextUtils.isEmpty(PreferenceHelper.getInstance(outer.mBaseActivity() as Context).account)){
                val intent = Intent(outer.mBaseActivity() as Context,LoginActivity::class.java)
                intent.putExtra("from","main")
                // Request code 4 matches the tab index; returning skips the page switch.
                outer.startActivityForResult(intent,4)
                return
            }
        }
        if (outer.bottomBeanFive?.type != null && "sysurl" == outer.bottomBeanFive?.type){
            // Only a "sysurl" type opens the browser; a null url is passed as "".
            IntentHelper.openSystemWebView(outer.mBaseActivity() as Context,outer.bottomBeanFive?.func_arg?.url?:"")
        } else {
            outer.setCurrentPosition(4)
        }

    }
}
