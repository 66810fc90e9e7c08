package com.beltara.activity

import android.content.Context
import android.view.View

import com.utils.ClipboardManagerHelper
import com.utils.PreferenceHelper

//复制邀请码
internal class CopyInviteCodeClickListener(
	private val adapter: PersonalCenterActivity.PersonalCenterAdapter,
) : View.OnClickListener {

	override fun onClick(v: View?) {
		ClipboardManagerHelper.copy(
			adapter.activity.mBaseActivity() as Context,
			PreferenceHelper.getInstance(adapter.activity.mBaseActivity() as Context).userInfo.userinfo?.invite_code.orEmpty(),
			"复制成功",
			"复制失败"
		)
	}
}
