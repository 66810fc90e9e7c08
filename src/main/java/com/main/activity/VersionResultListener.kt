/*
 * Handles the version-check response. It compares the server's version with the installed version
 * code. When the server's is higher, it requests storage permissions and hands the bean to
 * VersionPermissionListener, which shows the update prompt. Any non-200 code shows the server
 * message instead.
 */
package com.main.activity

import android.Manifest
import com.base.bean.VersionBean
import com.hjq.permissions.XXPermissions
import com.http.HttpResult
import com.http.IBaseModel
import com.http.INetListenner
import com.utils.SoftHelper
import com.utils.ToastHelper

 class VersionResultListener<T:IBaseModel>(val mainsActivity: MainsActivity) : INetListenner<IBaseModel> {

     override fun onResult(model: IBaseModel?) {
         val result = model as HttpResult<VersionBean?>
         if (result.errcode == 200) {
             val bean = result.data as VersionBean
             val versionCode = bean.version

             //当前版本小于线上最新版本则更新
             if (versionCode!!.toInt() > SoftHelper.getVersionCode(mainsActivity.mBaseActivity()).toInt()) {
                 // The listener receives this object so it can reach the activity later.
                 XXPermissions.with(mainsActivity.mBaseActivity()).constantRequest().permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                         .request(VersionPermissionListener(this, bean))
             }
         } else {
             ToastHelper.shortToast(mainsActivity.mBaseActivity(), result.errmsg)
         }
     }

 }
