package com.beltara.adapter

import com.call.mengdou.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.beltara.bean.MemOrderBean

class CommissionRecordAdapter(data: List<MemOrderBean>?) :
    BaseQuickAdapter<MemOrderBean, BaseViewHolder>(R.layout.item_commission_record, data) {

    /**
     * Name, balance and creation time are shown exactly as received, with no formatting.
     */
    override fun convert(helper: BaseViewHolder, item: MemOrderBean?) {
        helper.setText(R.id.user_name, item?.username)
        helper.setText(R.id.user_balance, item?.balance)
        helper.setText(R.id.create_time, item?.created)
    }
}
