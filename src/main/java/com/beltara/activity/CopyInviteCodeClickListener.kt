/*
 * Copies the stored user's invite code to the clipboard on click, followed by a success or failure
 * message.
 */
package com.beltara.activity

import android.view.View

import com.utils.ClipboardManagerHelper
import com.utils.PreferenceHelper

//复制邀请码
internal class CopyInviteCodeClickListener(
	private val adapter: PersonalCenterActivity.PersonalCenterAdapter,
) : View.OnClickListener {

	override fun onClick(v: View?) {
		// A null userinfo or invite_code copies an empty string.
		ClipboardManagerHelper.copy(
			adapter.activity.mBaseActivity(),
			PreferenceHelper.getInstance(adapter.activity.mBaseActivity()).userInfo.userinfo?.invite_code.orEmpty(),
			"复制成功",
			"复制失败"
		)
	}
}
