/*
 * Handles the personal center layout response: each returned block becomes a typed item in the
 * activity's dataList, the adapter is notified, then user data is refreshed and follow-up requests
 * fire. On a non-200 errcode only the server's errmsg is shown.
 */
package com.beltara.activity


import com.http.HttpResult
import com.http.IBaseModel
import com.http.INetListenner
import com.login.bean.LoginBean
import com.ntsshop.taobaoke.R
import com.beltara.bean.LayoutPersonalBean
import com.beltara.bean.PersonalCenterMultipleItem
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.utils.DataRefreshBack
import com.utils.DataRefreshHelper
import com.utils.ToastHelper

//获取个人中心布局
internal class LayoutPersonalListener<T : IBaseModel>(
	private val activity: PersonalCenterActivity,
) : INetListenner<IBaseModel> {
	override fun onResult(model: IBaseModel?) {
		val httpResult = model as HttpResult<*>
		(activity.findViewById(R.id.refreshLayout) as SmartRefreshLayout?)?.finishRefresh()
		// The refresh indicator was already finished above, so it stops on failures too.
		if (httpResult.errcode == 200) {
			val data = httpResult.data as LayoutPersonalBean
			// An empty layout leaves both lists and the adapter unchanged.
			if (data.layout.isNotEmpty()) {
				// layoutDataList is replaced, while new items are appended to what dataList
				// already holds.
				activity.layoutDataList.clear()
				activity.layoutDataList.addAll(data.layout)
				val size = activity.layoutDataList.size
				for (index in 0 until size) {
					// Known type strings map to view types 1 to 11 and unknown ones are skipped;
					// blocks [ct_persion_info, ct_center_banner with empty control,
					// ct_shoporder_area] append types 1 and 7.
					when (activity.layoutDataList[index].type) {
						"ct_persion_info" -> activity.dataList.add(PersonalCenterMultipleItem(1, activity.layoutDataList[index]))
						"ct_persion_balance_info" -> activity.dataList.add(PersonalCenterMultipleItem(2, activity.layoutDataList[index]))
						"ct_led_vertical" -> if (activity.layoutDataList[index].type_arg.data_source!!.isNotEmpty()) {
							// Added only when data_source has entries.
							activity.dataList.add(PersonalCenterMultipleItem(3, activity.layoutDataList[index]))
						}
						"ct_led_horizontal" -> activity.dataList.add(PersonalCenterMultipleItem(4, activity.layoutDataList[index]))
						"ct_persion_withdrawal" -> activity.dataList.add(PersonalCenterMultipleItem(5, activity.layoutDataList[index]))
						"ct_pointorder_area" -> activity.dataList.add(PersonalCenterMultipleItem(6, activity.layoutDataList[index]))
						"ct_shoporder_area" -> activity.dataList.add(PersonalCenterMultipleItem(7, activity.layoutDataList[index]))
						"ct_point_shop_order" -> activity.dataList.add(PersonalCenterMultipleItem(8, activity.layoutDataList[index]))
						"ct_center_banner" -> if (activity.layoutDataList[index].type_arg.control.isNotEmpty()) {
							// This and both button group blocks are added only when control has
							// entries.
							activity.dataList.add(PersonalCenterMultipleItem(9, activity.layoutDataList[index]))
						}
						"ct_btn_group_area_1" -> if (activity.layoutDataList[index].type_arg.control.isNotEmpty()) {
							activity.dataList.add(PersonalCenterMultipleItem(10, activity.layoutDataList[index]))
						}
						"ct_btn_group_area_2" -> if (activity.layoutDataList[index].type_arg.control.isNotEmpty()) {
							activity.dataList.add(PersonalCenterMultipleItem(11, activity.layoutDataList[index]))
						}
					}
				}
				activity.mAdapter?.notifyDataSetChanged()
			}
			// A 200 from the user refresh redraws the list; any other code toasts msg.
			DataRefreshHelper.dataRefresh(activity.mBaseActivity(), false, object : DataRefreshBack {
				override fun back(code: Int, msg: String, bean: LoginBean?) {
					if (code == 200) {
						activity.mAdapter?.notifyDataSetChanged()
					} else {
						ToastHelper.shortToast(activity.mBaseActivity(), msg)
					}
				}
			})
			// Run on every 200 response, even with an empty layout.
			activity.requestNoReadMsg()
			activity.requestNearStatusNum()
			activity.requestPointStatusNum()
		} else {
			ToastHelper.shortToast(activity.mBaseActivity(), httpResult.errmsg)
		}
	}
}
