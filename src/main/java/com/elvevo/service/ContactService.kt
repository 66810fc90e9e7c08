/*
 * Queries the contacts provider for each phone entry's display name and number, sorted by name,
 * and publishes the list in the companion's contacts, then stops itself; binding is not supported.
 */
package com.elvevo.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.provider.ContactsContract.CommonDataKinds.Phone
import com.elvevo.bean.CallLogBean

/**
 * 读取手机联系人（姓名、号码）供拨号页显示，读完即停止
 */
class ContactService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val list = ArrayList<CallLogBean>()
        // A null cursor skips the loop, so contacts is still replaced, with an empty list.
        contentResolver.query(Phone.CONTENT_URI, arrayOf(Phone.DISPLAY_NAME, Phone.NUMBER), null, null, Phone.DISPLAY_NAME)?.use {
            // A null number becomes an empty string, while a null name is kept as null.
            while (it.moveToNext()) list.add(CallLogBean().apply { name = it.getString(0); number = it.getString(1) ?: "" })
        }
        contacts = list
        stopSelf(startId)
        return START_NOT_STICKY
    }

    companion object {
        var contacts: List<CallLogBean> = ArrayList()
    }
}
