/*
 * Privilege category fragment: transmitData stores the category id in the arguments bundle, and
 * initView later shows it in categoryText.
 */
package com.briletra.fragment

import android.os.Bundle
import android.widget.TextView
import com.base.BaseFragment
import com.call.mengdou.R

/**
 * 特权分类页：显示传入的分类 id
 */
class PrivilegeFragment : BaseFragment() {

    override fun getLayout() = R.layout.fragment_privilege

    fun transmitData(map: HashMap<String, String>) {
        // Replaces the whole arguments bundle, so call this before the fragment is attached; a
        // missing "id" key stores null and leaves the text blank.
        arguments = Bundle().apply { putString("id", map["id"]) }
    }

    override fun initView() {
        view?.findViewById<TextView>(R.id.categoryText)?.text = arguments?.getString("id")
    }
}
