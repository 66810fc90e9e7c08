/*
 * Binds each commission report entry to a row, showing its username, balance and created time as
 * plain text in three text views; it loads no images and sets no click handlers.
 */
package com.beltara.adapter

import com.call.mengdou.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.beltara.bean.ReportListBean

class CommissionReportAdapter(data: List<ReportListBean>?) :
    BaseQuickAdapter<ReportListBean, BaseViewHolder>(R.layout.item_commission_record, data) {

    override fun convert(helper: BaseViewHolder, item: ReportListBean?) {
        helper.setText(R.id.user_name, item?.username)
        helper.setText(R.id.user_balance, item?.balance)
        helper.setText(R.id.create_time, item?.created)
    }
}
