/*
 * Pairs fragments with titles by index. The page count comes from fragmentList only, so a shorter
 * titleList leaves the extra pages untitled instead of failing.
 */
package com.base.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import com.base.bean.CommonTabLayoutTitleBean

/**
 * 标签页 ViewPager 适配器：每页一个 Fragment，页标题为对应标题的 titleName
 */
class CommonTabLayoutAdapter(
    fm: FragmentManager,
    private val titleList: List<CommonTabLayoutTitleBean>,
    private val fragmentList: List<Fragment>
) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int) = fragmentList[position]

    override fun getCount() = fragmentList.size

    override fun getPageTitle(position: Int) = titleList.getOrNull(position)?.titleName
}
