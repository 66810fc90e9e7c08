/*
 * Adapts one page of a paged button grid. Each cell shows the type_arg icon and btn_value of an
 * item taken from a slice of the shared list, and reuses convertView when one is given.
 */
package com.telrozo.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.base.bean.ControlBean
import com.call.mengdou.R
import com.utils.GlideHelper

/**
 * 可滑动按钮组的一页：第 pageIndex 页的 pageSize 个按钮（图标与名称）
 */
class AllBtnGroupGridViewAdapter(private val context: Context, private val list: List<ControlBean>, pageIndex: Int, pageSize: Int) : BaseAdapter() {

    private val start = pageIndex * pageSize
    /**
     * Slice bounds: with 10 buttons and pageSize 8, page 0 has start 0 and count 8, and page 1 has
     * start 8 and count min(8, 2) = 2.
     */
    private val count = minOf(pageSize, list.size - start)

    override fun getCount(): Int = count

    override fun getItem(position: Int): ControlBean = list[start + position]

    /**
     * Ids are absolute positions in the full list, not positions within the page.
     */
    override fun getItemId(position: Int): Long = (start + position).toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_personal_center_btn_grid, parent, false)
        val item = getItem(position)
        GlideHelper.loadImage(context, view.findViewById<ImageView>(R.id.imageView), item.type_arg.ico)
        view.findViewById<TextView>(R.id.textView).text = item.type_arg.btn_value
        return view
    }
}
