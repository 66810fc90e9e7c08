/*
 * Gives fragments the same startup order as the activity base. onCreateView inflates the subclass
 * layout, and once that view exists onViewCreated runs the three hooks, so they can look up views.
 */
package com.base

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * Fragment 基类：视图创建后依次调用 initView、setListener、initData
 */
abstract class BaseFragment : Fragment() {

    abstract fun getLayout(): Int

    open fun initView() {}

    open fun setListener() {}

    open fun initData() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayout(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        setListener()
        initData()
    }

    /**
     * requireContext throws while the fragment is not attached, instead of returning null.
     */
    fun mContext(): Context {
        return requireContext()
    }
}
