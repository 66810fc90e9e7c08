/*
 * Forwards taps inside one personal center row to the shared click helper under the
 * "center_banner" tag.
 */
package com.beltara.activity

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.beltara.bean.PersonalCenterMultipleItem
import com.utils.CommonClickHelper

internal class ButtonRowItemClickListener(
	private val adapter: PersonalCenterActivity.PersonalCenterAdapter,
	private val item: PersonalCenterMultipleItem
) : BaseQuickAdapter.OnItemClickListener {
	override fun onItemClick(quickAdapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
		// Sends the host activity, the tapped position and the bean of the row this listener was
		// built for.
		CommonClickHelper.commonClickListener(
			adapter.activity.mBaseActivity(),
			"center_banner",
			position, item.bean
		)
	}
}
