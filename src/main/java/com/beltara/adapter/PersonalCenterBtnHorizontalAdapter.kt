/*
 * Binds each ControlBean to a cell of a horizontal button row, showing only its type_arg icon and
 * button text. Unlike the grid variant, it applies no colors and no corner marker.
 */
package com.beltara.adapter

import com.base.bean.ControlBean
import com.call.mengdou.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.utils.GlideHelper

class PersonalCenterBtnHorizontalAdapter(data: List<ControlBean>?) :
    BaseQuickAdapter<ControlBean, BaseViewHolder>(R.layout.item_personal_center_btn_horizontal, data) {

    override fun convert(helper: BaseViewHolder, bean: ControlBean) {
        GlideHelper.loadImage(mContext, helper.getView(R.id.imageView), bean.type_arg.ico)
        helper.setText(R.id.textView, bean.type_arg.btn_value)
    }
}
