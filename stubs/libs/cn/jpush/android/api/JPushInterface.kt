// Stands in for JPush's JPushInterface: this device's registration id and its alias, kept in own preferences.
package cn.jpush.android.api

import android.content.Context
import java.util.UUID

object JPushInterface {

    private fun prefs(context: Context) = context.getSharedPreferences("jpush", Context.MODE_PRIVATE)

    @JvmStatic
    fun getRegistrationID(context: Context): String {
        val prefs = prefs(context)
        return prefs.getString("registration_id", null)
            ?: UUID.randomUUID().toString().replace("-", "").also { prefs.edit().putString("registration_id", it).apply() }
    }

    @JvmStatic
    fun setAlias(context: Context, sequence: Int, alias: String) {
        prefs(context).edit().putString("alias", alias).apply()
    }
}
