/*
 * Receives the result of the storage permission request made for an app update. When every
 * requested permission is granted, it builds an UpdateManager from the version bean's content and
 * download URL and shows the update prompt. If any permission is refused, it shows a toast and
 * opens the permission settings page.
 */
package com.main.activity

import com.base.bean.VersionBean
import com.hjq.permissions.OnPermission
import com.hjq.permissions.XXPermissions
import com.jiameng.util.UpdateManager
import com.utils.ToastHelper

 class VersionPermissionListener(private val resultListener: VersionResultListener<*>, val bean: VersionBean) : OnPermission {


     override fun hasPermission(granted: List<String>, isAll: Boolean) {
         // A partial grant does nothing here.
         if (isAll) {
             val updateManager = UpdateManager(resultListener.mainsActivity.mBaseActivity(), bean.content, bean.donwload_url)
             // Only the exact string "0" passes false to updatePrompt; any other value passes
             // true.
             if ("0" == bean.is_constraint_switch) {
                 updateManager.updatePrompt(resultListener.mainsActivity.mBaseActivity(), false)
             } else {
                 updateManager.updatePrompt(resultListener.mainsActivity.mBaseActivity(), true)
             }
         }
     }

     override fun noPermission(denied: List<String>, quick: Boolean) {
         ToastHelper.shortToast(resultListener.mainsActivity.mBaseActivity(), "请打开权限后再使用")

         // 如果有任何一个权限被拒绝了，那么则直接打开权限设置页面
         XXPermissions.gotoPermissionSettings(resultListener.mainsActivity.mBaseActivity())
     }
 }
