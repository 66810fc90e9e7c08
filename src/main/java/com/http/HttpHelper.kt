/*
 * Sends form-encoded POST requests on a cached thread pool, parses the JSON envelope into an
 * HttpResult and delivers it to the listener on the main thread. post copies the caller's params
 * before adding the stored login token, so the caller's map is left untouched. request turns any
 * exception, whether from the network, a non-JSON body or a missing errcode, into ERROR_CODE with
 * a fixed message, so callers only ever test errcode.
 */
package com.http

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.utils.LogHelper
import com.utils.PreferenceHelper
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.Executors

/**
 * 网络请求：表单 POST（带登录 token），返回 {errcode, errmsg, data}，data 按给定类解析，数组解析为列表
 */
object HttpHelper {

    const val ERROR_CODE = -1

    private val executor = Executors.newCachedThreadPool()
    private val handler = Handler(Looper.getMainLooper())
    private val gson = Gson()

    fun post(context: Context?, url: String, params: Map<String, *>, clazz: Class<*>, listener: INetListenner<in IBaseModel>) {
        val form = HashMap<String, Any?>(params)
        // A token entry supplied by the caller is overwritten; with no saved token an empty value
        // is still sent.
        form["token"] = PreferenceHelper.getInstance(context).token ?: ""
        executor.execute {
            val result = request(url, form, clazz)
            // Posting through the main-looper handler lets listeners update views directly.
            handler.post { listener.onResult(result) }
        }
    }

    private fun request(url: String, form: Map<String, Any?>, clazz: Class<*>): HttpResult<Any> {
        val result = HttpResult<Any>()
        try {
            val body = form.entries.joinToString("&") {
                URLEncoder.encode(it.key, "UTF-8") + "=" + URLEncoder.encode(it.value?.toString() ?: "", "UTF-8")
            }
            val connection = URL(url).openConnection() as HttpURLConnection
            connection.requestMethod = "POST"
            connection.connectTimeout = 10000
            connection.readTimeout = 15000
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            connection.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
            val text = connection.inputStream.bufferedReader().use { it.readText() }
            LogHelper.i("http===", "$url $body -> $text")
            result.text = text
            val json = JsonParser().parse(text).asJsonObject
            // errcode is required: a body without it throws and ends in the catch below.
            result.errcode = json.get("errcode").asInt
            result.errmsg = json.get("errmsg")?.takeIf { !it.isJsonNull }?.asString
            val data = json.get("data")
            if (data != null && !data.isJsonNull) {
                // An array becomes an ArrayList of clazz instances, so [{…},{…}] gives two
                // elements; an object becomes one instance; missing or null data leaves data null.
                result.data = if (data.isJsonArray) data.asJsonArray.mapTo(ArrayList()) { gson.fromJson(it, clazz) }
                else gson.fromJson(data, clazz)
            }
        } catch (e: Exception) {
            LogHelper.i("http===", "$url failed: $e")
            // text keeps the raw body when the failure came after it was read, such as a parse
            // error.
            result.errcode = ERROR_CODE
            result.errmsg = "网络连接失败，请稍后重试"
            result.data = null
        }
        return result
    }
}
