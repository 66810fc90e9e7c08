/*
 * Fills a personal center grid cell from a ControlBean's type_arg: the icon, the button text and
 * its color, and an optional corner marker label. The marker view is shown only when its label is
 * non-empty and is hidden otherwise.
 */
package com.beltara.adapter

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.base.bean.ControlBean
import com.call.mengdou.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.utils.GlideHelper

class PersonalCenterBtnGridAdapter(data: List<ControlBean>?) :
    BaseQuickAdapter<ControlBean, BaseViewHolder>(R.layout.item_personal_center_btn_grid, data) {

    override fun convert(helper: BaseViewHolder, bean: ControlBean) {
        GlideHelper.loadImage(mContext, helper.getView(R.id.imageView), bean.type_arg.ico)
        helper.getView<TextView>(R.id.textView)?.text = bean.type_arg.btn_value
        // Color.parseColor expects a string such as #RRGGBB, and any text it cannot parse makes it
        // throw.
        helper.getView<TextView>(R.id.textView)?.setTextColor(Color.parseColor(bean.type_arg.btn_label_color))
        val lableTextView = helper.getView<TextView>(R.id.lableText)

        if (!TextUtils.isEmpty(bean.type_arg.corner_marker_label)) {
            lableTextView?.visibility = View.VISIBLE
            lableTextView?.text = bean.type_arg.corner_marker_label
            lableTextView?.setTextColor(Color.parseColor(bean.type_arg.corner_marker_color))
        } else {
            // The view is hidden explicitly because a recycled cell may still be visible from an
            // earlier item.
            lableTextView?.visibility = View.GONE
        }
    }
}
