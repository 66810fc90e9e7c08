/*
 * Pages a fixed list of ready-made views; a null list gives no pages.
 */
package com.telrozo.adapter

import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup

/**
 * 由现成的页面组成的 ViewPager 适配器
 */
class ViewPagerAdapter(private val views: List<View>?) : PagerAdapter() {

    override fun getCount(): Int = views?.size ?: 0

    override fun isViewFromObject(view: View, any: Any): Boolean = view === any

    /**
     * Adds the stored view and returns it as its key, which isViewFromObject matches by identity.
     * destroyItem only detaches the view, so it can be added again later.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any = views!![position].also { container.addView(it) }

    override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
        container.removeView(any as View)
    }
}
