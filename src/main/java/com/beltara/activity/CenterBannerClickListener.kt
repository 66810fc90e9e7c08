/*
 * Sends a center banner tap to CommonClickHelper, with the host activity, the key "center_banner",
 * the tapped position and the bean of the bound item.
 */
package com.beltara.activity


import com.beltara.bean.PersonalCenterMultipleItem
import com.utils.CommonClickHelper
import com.youth.banner.listener.OnBannerListener

class CenterBannerClickListener (private val adapter: PersonalCenterActivity.PersonalCenterAdapter, private val item: PersonalCenterMultipleItem) : OnBannerListener {
    override fun OnBannerClick(position: Int) {
        CommonClickHelper.commonClickListener(adapter.activity.mBaseActivity(), "center_banner", position, item.bean)
    }
}
