/*
 * Shows the device call log as a single-column list with one row per phone number. Each row is the
 * newest call from that number, and its counter is raised for every older call. initData attaches
 * the adapter, registers a call-log observer and asks for the call-log permissions. Once all of
 * them are granted, queryCallLog asks again and refills dataList from the provider. The observer
 * reruns queryCallLog on every call-log change until onDestroyView unregisters it, and tapping a
 * row opens the contact detail screen.
 */
package com.elvevo.fragment

import android.content.Intent
import android.database.ContentObserver
import android.database.Cursor
import android.os.Handler
import android.provider.CallLog
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import com.base.BaseFragment
import com.hjq.permissions.OnPermission
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.ntsshop.taobaoke.R
import com.elvevo.activity.ContactsDetailActivity
import com.elvevo.adapter.CallLogAdapter
import com.elvevo.bean.CallLogBean
import com.utils.ToastHelper
import java.util.TreeMap

/**
 * 拨号页面
 */
class CallLogFragment : BaseFragment() {

    /**
     * The adapter and the click handler both hold this exact list, so reloads must clear and
     * refill it in place. Assigning a new list would leave the adapter showing the old one.
     */
    private var dataList = ArrayList<CallLogBean>()
    private var mAdapter: CallLogAdapter? = null

    override fun getLayout(): Int {
        return com.call.mengdou.R.layout.fragment_call_log
    }

    override fun initView() {
        // A grid with one span lays the rows out as a plain vertical list.
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = GridLayoutManager(mContext(), 1)
    }

    override fun initData() {
        initAdapter()

        // Passing true also reports changes under child URIs of the call log. The matching
        // unregister is in onDestroyView.
        mContext().contentResolver.registerContentObserver(
            CallLog.Calls.CONTENT_URI,
            true, mCallLogObserver
        )

        dataList.clear()
        mAdapter?.notifyDataSetChanged()

        XXPermissions.with(activity)
            .constantRequest() //可设置被拒绝后继续申请，直到用户授权或者永久拒绝
            .permission(Permission.READ_CALL_LOG, Permission.WRITE_CALL_LOG)
            .request(object : OnPermission {

                override fun hasPermission(granted: List<String>, isAll: Boolean) {
                    // A partial grant loads nothing and leaves the list empty.
                    if (isAll) {
                        queryCallLog()
                    }
                }

                // Runs on any denial, whether quick is set or not, so every refusal opens the
                // app's permission settings.
                override fun noPermission(denied: List<String>, quick: Boolean) {
                    ToastHelper.shortToast(mContext(), "请打开权限后再使用")
                    //如果是被永久拒绝就跳转到应用权限系统设置页面
                    XXPermissions.gotoPermissionSettings(mContext())
                }
            })

    }

    override fun setListener() {
    }

    /**
     * 适配器
     */
    private fun initAdapter() {
        mAdapter = CallLogAdapter(dataList)
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter = mAdapter
        //item点击事件
        mAdapter?.setOnItemClickListener { adapter, view, position ->
            val intent = Intent(mContext(), ContactsDetailActivity::class.java)
            // position indexes dataList directly, which matches the adapter rows because the
            // adapter was built on this same list.
            intent.putExtra("name", dataList[position].name)
            intent.putExtra("phone", dataList[position].number)
            startActivity(intent)
        }
    }

    /**
     * 获取通话记录
     */
    private fun queryCallLog() {
        // Requests the permissions again before reading, so every caller, the observer included,
        // passes the same check before the query runs.
        XXPermissions.with(activity)
            .constantRequest() //可设置被拒绝后继续申请，直到用户授权或者永久拒绝
            .permission(Permission.READ_CALL_LOG, Permission.WRITE_CALL_LOG)
            .request(object : OnPermission {

                override fun hasPermission(granted: List<String>, isAll: Boolean) {
                    if (isAll) {
                        var cursor: Cursor? = null
                        try {
                            // Clearing first means a null cursor leaves an empty list rather than
                            // stale rows.
                            dataList.clear()
                            mAdapter?.notifyDataSetChanged()
                            val projection = arrayOf(
                                CallLog.Calls._ID,
                                CallLog.Calls.NUMBER,
                                CallLog.Calls.DATE,
                                CallLog.Calls.DURATION,
                                CallLog.Calls.TYPE,
                                CallLog.Calls.CACHED_NAME,
                                CallLog.Calls.CACHED_NUMBER_TYPE,
                                CallLog.Calls.CACHED_NUMBER_LABEL
                            )
                            // DEFAULT_SORT_ORDER puts the newest calls first, so the first row met
                            // for a number is its latest call, and that is the one the map keeps.
                            cursor = activity!!.contentResolver.query(
                                CallLog.Calls.CONTENT_URI,
                                projection,
                                null,
                                null,
                                CallLog.Calls.DEFAULT_SORT_ORDER
                            )
                            // Returning here still runs the finally block, which then has nothing
                            // to close.
                            if (cursor == null) {
                                return
                            }

                            //拨号图的Key是电话号码
                            //同一个电话号码只保留最新一条数据
                            val map = TreeMap<String, CallLogBean>()
                            // The TreeMap is used only for lookups, and dataList keeps cursor
                            // order. Example: rows for 111, 222 and 111 give dataList [111, 222]
                            // and raise the count of the 111 entry once.
                            while (cursor.moveToNext()) {
                                val beanLog = CallLogBean()
                                // Every column, including type, date and duration, is stored as
                                // its raw string.
                                beanLog.name =
                                    cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_NAME))
                                beanLog.number =
                                    cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER))
                                beanLog.type =
                                    cursor.getString(cursor.getColumnIndex(CallLog.Calls.TYPE))
                                beanLog.date =
                                    cursor.getString(cursor.getColumnIndex(CallLog.Calls.DATE))
                                beanLog.duration =
                                    cursor.getString(cursor.getColumnIndex(CallLog.Calls.DURATION))

                                // Calls whose cached name is null or empty show a placeholder
                                // label.
                                if (TextUtils.isEmpty(beanLog.name)) {
                                    beanLog.name = "未知"
                                }

                                if (map.containsKey(beanLog.number)) {
                                    map[beanLog.number]!!.count += 1
                                } else {
                                    map[beanLog.number] = beanLog
                                    dataList.add(beanLog)
                                }
                            }
                            // One notify after the loop redraws all the rows at once.
                            mAdapter?.notifyDataSetChanged()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        } finally {
                            // Runs on every path, including the early return and after an
                            // exception. Errors thrown by close are ignored.
                            cursor?.let {
                                try {
                                    it.close()
                                } catch (e: Exception) { }
                            }
                        }
                    }
                }

                override fun noPermission(denied: List<String>, quick: Boolean) {
                    ToastHelper.shortToast(mContext(), "请打开权限后再使用")
                    //如果是被永久拒绝就跳转到应用权限系统设置页面
                    XXPermissions.gotoPermissionSettings(mContext())
                }
            })

    }

    override fun onDestroyView() {
        super.onDestroyView()
        mContext().contentResolver.unregisterContentObserver(mCallLogObserver)
    }

    /**
     * 监听通话记录
     */
    private val mCallLogObserver = object : ContentObserver(Handler()) {
        override fun onChange(selfChange: Boolean) {
            queryCallLog()
            mAdapter?.notifyDataSetChanged()
        }
    }

}
