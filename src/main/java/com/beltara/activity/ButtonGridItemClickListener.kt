/*
 * Sends a tap in the button grid to CommonClickHelper, with the host activity, the key
 * "ct_btn_group_area_1", the tapped position and the item's bean.
 */
package com.beltara.activity

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.beltara.bean.PersonalCenterMultipleItem
import com.utils.CommonClickHelper

class ButtonGridItemClickListener (private val adapter: PersonalCenterActivity.PersonalCenterAdapter, private val item: PersonalCenterMultipleItem) : BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // The qualified this@ is needed because the callback's own adapter parameter shadows the
        // constructor's adapter.
        CommonClickHelper.commonClickListener(this@ButtonGridItemClickListener.adapter.activity.mBaseActivity(), "ct_btn_group_area_1", position, item.bean)
    }
}
