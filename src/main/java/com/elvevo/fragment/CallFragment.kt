/*
 * Dialer tab: the call button dials the typed number through the system, and the list below shows
 * ContactService's contacts. The list refreshes on every resume and whenever the tab is shown
 * again. Tapping a row opens the contact detail screen with the contact's name and number.
 */
package com.elvevo.fragment

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.EditText
import android.widget.TextView
import com.base.BaseFragment
import com.call.mengdou.R
import com.elvevo.activity.ContactsDetailActivity
import com.elvevo.adapter.CallLogAdapter
import com.elvevo.bean.CallLogBean
import com.elvevo.service.ContactService
import com.utils.IntentHelper
import com.utils.ToastHelper

/**
 * 拨号页面：输入号码拨打，下方为 ContactService 读取的联系人
 */
class CallFragment : BaseFragment() {
    private val dataList = ArrayList<CallLogBean>()
    /**
     * Built together with the fragment, so it already exists when initView attaches it.
     */
    private val mAdapter = CallLogAdapter(dataList)

    override fun getLayout(): Int {
        return R.layout.fragment_call
    }

    override fun initView() {
        // Needs the fragment's view to exist, which holds by the time initView runs.
        val recyclerView = view!!.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(mContext())
        recyclerView.adapter = mAdapter
    }

    override fun setListener() {
        view!!.findViewById<TextView>(R.id.callBtn).setOnClickListener {
            val input = view!!.findViewById<EditText>(R.id.inputPhone)
            // An empty input toasts its hint instead of dialling.
            if (input.text.isEmpty()) ToastHelper.shortToast(mContext(), input.hint) else IntentHelper.systemCall(mContext(), input.text.toString())
        }
        mAdapter.setOnItemClickListener { _, _, position ->
            startActivity(Intent(mContext(), ContactsDetailActivity::class.java).putExtra("name", dataList[position].name).putExtra("phone", dataList[position].number))
        }
    }

    override fun onResume() {
        super.onResume()
        showContacts()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        // Show and hide transactions call this rather than onResume, so both paths refresh the
        // list.
        if (!hidden) showContacts()
    }

    private fun showContacts() {
        // Replaces the list contents with the current contacts each time, so no entries are
        // duplicated across refreshes.
        dataList.clear()
        dataList.addAll(ContactService.contacts)
        mAdapter.notifyDataSetChanged()
    }
}
