/*
 * Posts a user-refresh request to the server, but only when a stored account exists. The two
 * overloads are identical apart from their listener. One wraps the caller's DataRefreshBack
 * together with the progress flag and context, and the other uses a listener with no callback.
 */
package com.utils

import android.content.Context
import android.text.TextUtils
import com.call.mengdou.R
import com.http.HttpHelper
import com.login.bean.LoginBean

/**
 * 数据刷新
 */
object DataRefreshHelper {

    /**
     * 更新用户信息
     */
    fun dataRefresh(context: Context?, isShowProgress: Boolean, back: DataRefreshBack) {

        // With no stored account, no dialog is shown, no request is sent and back is never called.
        val preferenceHelper = PreferenceHelper.getInstance(context)

        //账号是否为空
        if (!TextUtils.isEmpty(preferenceHelper.account)) {

            // The same flag is passed on to the listener.
            if (isShowProgress) ProgressDialogHelper.showProgressDialog(context, "")

            // No parameters are posted, and the map stays empty.
            val map = HashMap<String, Any>()
            HttpHelper.post(
                    context,
                    context?.getString(R.string.home_url) + "api/user/refresh",
                    map,
                    LoginBean::class.java,
                    DataRefreshListener(isShowProgress, context, back)
            )
        }

    }

    /**
     * 更新用户信息
     */
    fun dataRefresh(context: Context?, isShowProgress: Boolean) {

        // Follows the same account check and request as the overload above.
        val preferenceHelper = PreferenceHelper.getInstance(context)

        //账号是否为空
        if (!TextUtils.isEmpty(preferenceHelper.account)) {

            if (isShowProgress) ProgressDialogHelper.showProgressDialog(context, "")

            val map = HashMap<String, Any>()
            HttpHelper.post(
                    context,
                    context?.getString(R.string.home_url) + "api/user/refresh",
                    map,
                    LoginBean::class.java,
                    DataRefreshNoBackListener(isShowProgress, context)
            )
        }

    }
}
