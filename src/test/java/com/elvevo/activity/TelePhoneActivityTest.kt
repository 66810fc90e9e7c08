/*
 * Drives the dialer screen under Robolectric, with the system call log replaced by an in-memory
 * provider. Each test registers a fresh CallLogProvider and seeds it through call(). It then opens
 * TelePhoneActivity through start() or open(), which grant the phone, contact and call-log
 * permissions unless told not to. callLog() switches to the call-log tab and returns its list,
 * whose rows are read through the shared PhoneScreen helpers and awaited with Backend.waitUntil.
 * Calls inserted after the screen is up reach it only through the provider's change notification.
 */
package com.elvevo.activity

import android.Manifest.permission.CALL_PHONE
import android.Manifest.permission.READ_CALL_LOG
import android.Manifest.permission.READ_CONTACTS
import android.Manifest.permission.WRITE_CALL_LOG
import android.Manifest.permission.WRITE_CONTACTS
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.CallLog
import android.provider.CallLog.Calls
import android.provider.Settings
import android.support.v7.widget.RecyclerView
import com.call.mengdou.R
import com.elvevo.service.ContactService
import com.test.Backend
import com.test.PhoneScreen.click
import com.test.PhoneScreen.rows
import com.test.PhoneScreen.started
import com.test.PhoneScreen.tapRow
import com.test.PhoneScreen.text
import com.test.PhoneScreen.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/** The phone's call log as the device holds it: rows inserted by the test, newest first, changes notified. */
class CallLogProvider : ContentProvider() {
    /**
     * Rows stay in insertion order with duplicates kept; query sorts a copy and never reorders
     * this list.
     */
    private val calls = ArrayList<ContentValues>()

    override fun onCreate() = true

    /**
     * Selection, arguments and sort order are ignored. Every query returns all rows by DATE
     * descending, each projected to the requested columns, with null for a column a row lacks. A
     * null projection fails at projection!!. For example, dates 1000, 2000 and 3000 come back as
     * 3000, 2000, 1000, and a row without DATE sorts after all dated rows.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?) =
            MatrixCursor(projection).apply { calls.sortedByDescending { it.getAsLong(Calls.DATE) }.forEach { call -> addRow(projection!!.map { call.get(it) }) } }

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        calls.add(values!!)
        // Notifying the given uri is what lets an open call-log list see a later insert; without
        // it the follow-up checks in the change tests would never see a new row.
        context!!.contentResolver.notifyChange(uri, null)
        // Returns the collection uri itself, not a per-row uri.
        return uri
    }

    override fun getType(uri: Uri): String? = null
    /**
     * Delete and update change nothing and report zero rows.
     */
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}

@RunWith(RobolectricTestRunner::class)
class TelePhoneActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        Backend.reset()
        // Registering under CallLog.AUTHORITY makes Calls.CONTENT_URI resolve here, and a new
        // provider each test starts with an empty log.
        Robolectric.setupContentProvider(CallLogProvider::class.java, CallLog.AUTHORITY)
    }

    private fun open(grant: Boolean = true) = start(grant).get()

    private fun start(grant: Boolean = true): ActivityController<TelePhoneActivity> {
        // With grant false none of the five permissions is given, which is the path
        // deniedPermissionsSendTheUserToTheSettings checks.
        if (grant) shadowOf(app).grantPermissions(CALL_PHONE, READ_CONTACTS, WRITE_CONTACTS, READ_CALL_LOG, WRITE_CALL_LOG)
        val intent = Intent().putExtra("from", "main").putExtra("showBack", "hide").putExtra("title", "拨号")
        // setup() takes the activity through create, start and resume before returning.
        return Robolectric.buildActivity(TelePhoneActivity::class.java, intent).setup()
    }

    private fun call(number: String, date: Long, name: String? = null) {
        app.contentResolver.insert(Calls.CONTENT_URI, ContentValues().apply {
            // Every seeded call is a 30-second outgoing call; a null name stores a null
            // CACHED_NAME, which the list shows with the unknown-caller label.
            put(Calls.NUMBER, number); put(Calls.DATE, date); put(Calls.DURATION, 30); put(Calls.TYPE, Calls.OUTGOING_TYPE); put(Calls.CACHED_NAME, name)
        })
    }

    private fun callLog(activity: TelePhoneActivity): RecyclerView {
        click(activity, R.id.twoLayout)
        // The fragment's view appears only after the tab click is processed, so its presence is
        // awaited before findViewById.
        Backend.waitUntil { activity.supportFragmentManager.findFragmentByTag("callLogFragment")?.view != null }
        return activity.supportFragmentManager.findFragmentByTag("callLogFragment")!!.view!!.findViewById(R.id.recyclerView)
    }

    @Test
    fun opensTheDialTabAndStartsTheContactService() {
        val activity = open()
        // Only the next queued service start is read, so the contact service has to be the first
        // one started.
        assertEquals(ContactService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        assertEquals("拨号", text(activity, R.id.centerText))
        assertTrue(activity.supportFragmentManager.findFragmentByTag("callFragment")!!.isVisible)
    }

    @Test
    fun deniedPermissionsSendTheUserToTheSettings() {
        open(grant = false)
        assertEquals("请打开权限后再使用", ShadowToast.getTextOfLatestToast())
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started().action)
        // No service start may be queued when permissions are refused.
        assertNull(shadowOf(app).nextStartedService)
    }

    @Test
    fun callLogShowsOneRowPerNumberNewestFirstAndFollowsChanges() {
        call("13900000003", 1_000, "张三")
        call("13900000004", 2_000)
        call("13900000003", 3_000, "张三")
        val activity = open()
        val list = callLog(activity)
        assertEquals("通话记录", text(activity, R.id.centerText))
        // Three inserts for two numbers collapse into two rows. 13900000003 has two calls, shown
        // as "(2)", and its newest date 3000 beats 2000, so it leads.
        Backend.waitUntil { rows(list).size == 2 }
        assertTrue(rows(list)[0], rows(list)[0].startsWith("张三 (2) 13900000003"))
        assertTrue(rows(list)[1].startsWith("未知 13900000004"))

        // Date 4000 is newer than every seeded call, so the new number must come first once the
        // provider's notification reloads the list.
        call("13800000009", 4_000)
        Backend.waitUntil { rows(list).size == 3 }
        assertTrue(rows(list)[0].startsWith("未知 13800000009"))
        click(activity, R.id.oneLayout)
        assertEquals("拨号", text(activity, R.id.centerText))
    }

    @Test
    fun aCallAfterTheScreenClosedIsNotReadIntoIt() {
        call("13900000003", 1_000, "张三")
        val screen = start()
        val list = callLog(screen.get())
        Backend.waitUntil { rows(list).size == 1 }
        screen.pause().stop().destroy()
        call("13900000004", 2_000)
        // Idling the main looper runs whatever the insert queued, so an observer still registered
        // after destroy would have updated the list before the count check.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, rows(list).size)
    }

    @Test
    fun callLogRowOpensTheContact() {
        call("13900000003", 1_000, "张三")
        val list = callLog(open())
        Backend.waitUntil { rows(list).size == 1 }
        tapRow(list, 0)
        val intent = started()
        assertEquals(ContactsDetailActivity::class.java.name, intent.component!!.className)
        val detail = Robolectric.buildActivity(ContactsDetailActivity::class.java, intent).setup().get()
        // Positions 1 and 2 among the detail screen's texts are the title and the line holding
        // name and number.
        val shown = texts(detail.window.decorView)
        assertEquals("联系人详情", shown[1])
        assertTrue(shown[2], "张三" in shown[2] && "13900000003" in shown[2])
    }

    @Test
    fun billsButtonOpensTheCallBills() {
        val activity = open()
        // The bills button is checked on the call-log tab, so the tab is opened first and its list
        // ignored.
        callLog(activity)
        click(activity, R.id.rightLayout)
        assertEquals(BillRecordActivity::class.java.name, started().component!!.className)
    }
}
