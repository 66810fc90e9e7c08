package com.test

import android.app.Activity
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Bundle
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelbase.BaseResp
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The WeChat app as host for the tests: installs it, and hands the app's wxapi entry the answer WeChat would give.
 */
object WeChat {

    fun install() {
        val app = RuntimeEnvironment.getApplication()
        val info = ApplicationInfo().apply {
            packageName = "com.tencent.mm"
            metaData = Bundle().apply { putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayEntry") }
        }
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm"; applicationInfo = info })
    }

    /** Starts [entry] (WXEntryActivity or WXPayEntryActivity) with [resp] as WeChat sends it. */
    fun answer(entry: Class<out Activity>, resp: BaseResp) {
        val app = RuntimeEnvironment.getApplication()
        MMessageActV2.send(app, MMessageActV2.Args().apply {
            targetPkgName = app.packageName
            targetClassName = entry.name
            bundle = Bundle().also { resp.toBundle(it) }
        })
        val intent: Intent = shadowOf(app).nextStartedActivity.putExtra("wx_token_key", "com.tencent.mm.openapi.token")
        Robolectric.buildActivity(entry, intent).setup()
    }
}
