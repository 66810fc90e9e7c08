/*
 * Handles taps on the first bottom tab. If the tab needs login and no account is stored, it sends
 * the user to LoginActivity; otherwise the tab either opens its URL externally or becomes the
 * current page.
 */
package com.main.activity

import android.content.Intent
import android.text.TextUtils
import android.view.View
import com.login.activity.LoginActivity
import com.main.bean.BottomTabBean
import com.utils.IntentHelper
import com.utils.PreferenceHelper

class BottomTabClickListener1(private val mainsActivity: MainsActivity,
                              private val data:BottomTabBean) :View.OnClickListener{
    override fun onClick(v: View?) {
        // Any need_login other than the string "0", including null, demands login, and layout must
        // hold at least one entry or indexing throws.
        if ("0" != data.layout[0].need_login){
            if (TextUtils.isEmpty(PreferenceHelper.getInstance(mainsActivity.mBaseActivity()).account)){
                val intent = Intent(mainsActivity.mBaseActivity(),LoginActivity::class.java)
                intent.putExtra("from","main")
                mainsActivity.startActivityForResult(intent,0)
                return
            }
        }
        // "sysurl" tabs open their link in the system browser instead of switching page
        if (mainsActivity.bottomBeanOne?.type != null && "sysurl" == mainsActivity.bottomBeanOne?.type){
            IntentHelper.openSystemWebView(mainsActivity.mBaseActivity(),mainsActivity.bottomBeanOne?.func_arg?.url?:"")
        } else {
            mainsActivity.setCurrentPosition(0)
        }
    }
}
