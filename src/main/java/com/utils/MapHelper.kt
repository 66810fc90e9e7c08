/*
 * Starts route planning in one of three map apps. It builds that app's URI and sends it to that
 * package only; if no activity resolves, a toast names the missing app.
 */
package com.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * 用地图应用导航：高德、百度、腾讯，坐标为高德（国测局）坐标，百度的先经 gaoDeToBaidu 换算
 */
object MapHelper {

    fun openGaoDeMap(context: Context, appName: String, fromName: String, lat: Double, lng: Double, toName: String) {
        open(context, "com.autonavi.minimap", "高德地图", "amapuri://route/plan/?sourceApplication=" + Uri.encode(appName) +
                "&sname=" + Uri.encode(fromName) + "&dlat=$lat&dlon=$lng&dname=" + Uri.encode(toName) + "&dev=0&t=0")
    }

    fun openBaiDuMap(context: Context, fromName: String, lat: Double, lng: Double, toName: String) {
        // The coordinates go out unchanged but labelled bd09ll, so callers convert them with
        // gaoDeToBaidu first.
        open(context, "com.baidu.BaiduMap", "百度地图", "baidumap://map/direction?origin=" + Uri.encode(fromName) +
                "&destination=" + Uri.encode("latlng:$lat,$lng|name:$toName") + "&coord_type=bd09ll&mode=driving")
    }

    fun openTenCentMap(context: Context, fromName: String, lat: Double, lng: Double, toName: String) {
        open(context, "com.tencent.map", "腾讯地图", "qqmap://map/routeplan?type=drive&from=" + Uri.encode(fromName) +
                "&tocoord=$lat,$lng&to=" + Uri.encode(toName))
    }

    /**
     * 高德坐标换成百度坐标，返回 [经度, 纬度]
     */
    fun gaoDeToBaidu(lat: Double, lng: Double): DoubleArray {
        // Works in polar form: the radius and angle get small corrections, then fixed offsets are
        // added. At (0, 0) the angle becomes 0.000003 and the result is [0.0065, 0.006].
        val pi = Math.PI * 3000.0 / 180.0
        val z = sqrt(lng * lng + lat * lat) + 0.00002 * sin(lat * pi)
        val theta = atan2(lat, lng) + 0.000003 * cos(lng * pi)
        // The arguments are (lat, lng), but the array is [longitude, latitude].
        return doubleArrayOf(z * cos(theta) + 0.0065, z * sin(theta) + 0.006)
    }

    private fun open(context: Context, packageName: String, name: String, uri: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(packageName)
        // resolveActivity checks for a handler before starting, so an uninstalled app gives the
        // toast rather than an exception.
        if (context.packageManager.resolveActivity(intent, 0) != null) {
            context.startActivity(intent)
        } else {
            ToastHelper.shortToast(context, "未安装$name")
        }
    }
}
