/*
 * Handles a user-info refresh response. On success it stores the raw text, and it hands every
 * result, successful or not, to onBack, which DataRefreshListener forwards to a DataRefreshBack.
 */
package com.utils

import android.content.Context
import com.http.HttpResult
import com.http.IBaseModel
import com.http.INetListenner
import com.login.bean.LoginBean

/**
 * 刷新用户信息：成功时保存返回内容，再把结果交给 back
 */
open class DataRefreshNoBackListener(private val isShowProgress: Boolean, private val context: Context?) : INetListenner<IBaseModel> {

    override fun onResult(t: IBaseModel?) {
        // Closes the dialog only when the caller asked for one to be shown.
        if (isShowProgress) ProgressDialogHelper.cancelProgressDialog()
        val result = t as HttpResult<*>
        if (result.errcode == 200) PreferenceHelper.getInstance(context).setUserInfo(result.text)
        onBack(result)
    }

    open fun onBack(result: HttpResult<*>) {}
}

class DataRefreshListener(isShowProgress: Boolean, context: Context?, private val back: DataRefreshBack) :
        DataRefreshNoBackListener(isShowProgress, context) {

    override fun onBack(result: HttpResult<*>) {
        // A null errmsg is passed as an empty string, and data may be null.
        back.back(result.errcode, result.errmsg ?: "", result.data as LoginBean?)
    }
}
