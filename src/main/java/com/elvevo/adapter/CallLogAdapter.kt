/*
 * Call log and contact row adapter: shows the name and number as given, the count in brackets only
 * when it is above 1, and the date parsed as epoch milliseconds.
 */
package com.elvevo.adapter

import com.call.mengdou.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.elvevo.bean.CallLogBean
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 通话记录（或联系人）：名称、号码、通话次数、最近通话时间
 */
class CallLogAdapter(dataList: ArrayList<CallLogBean>) : BaseQuickAdapter<CallLogBean, BaseViewHolder>(R.layout.item_call_log, dataList) {

    override fun convert(helper: BaseViewHolder, item: CallLogBean) {
        helper.setText(R.id.nameText, item.name)
        helper.setText(R.id.numberText, item.number)
        // For example, a count of 3 shows "(3)", while 1 shows nothing.
        helper.setText(R.id.countText, if (item.count > 1) "(${item.count})" else "")
        val time = item.date?.toLongOrNull()
        // A missing or non-numeric date shows blank; valid values are formatted in the device's
        // default time zone.
        helper.setText(R.id.dateText, if (time == null) "" else SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(Date(time)))
    }
}
