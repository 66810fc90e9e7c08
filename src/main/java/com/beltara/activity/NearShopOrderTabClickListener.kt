/*
 * Switches the two-tab order area to the near-shop side by swapping the shared background, the
 * colours of the two labels and the visible list. PointOrderTabClickListener does the reverse, so
 * both must change the same views. Only nearOrderText must be present, and each nullable view that
 * is missing is skipped without error.
 */
package com.beltara.activity

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.call.mengdou.R
import com.utils.ColorHelper

class NearShopOrderTabClickListener (private val adapter: PersonalCenterActivity.PersonalCenterAdapter, private val orderRootLayout: LinearLayout?, private val pointOrderText: TextView?, private val nearOrderText: TextView, private val pointOrderLayout: LinearLayout?, private val nearOrderLayout: LinearLayout?) : View.OnClickListener {
    // Switches the order area to the nearby-shop tab
    override fun onClick(view: View) {
        // The right-hand background marks the near-shop tab as selected, and the points-shop
        // listener sets the left-hand one.
        if (orderRootLayout != null) orderRootLayout.setBackgroundResource(R.mipmap.point_shop_order_right_bg)
        // The unselected label is greyed with gray_9, and the selected one below turns black_3.
        if (pointOrderText != null) pointOrderText.setTextColor(ColorHelper.getColor(adapter.activity.mBaseActivity(),R.color.gray_9))
        nearOrderText.setTextColor(ColorHelper.getColor(adapter.activity.mBaseActivity(),R.color.black_3))
        // Hiding one list and showing the other keeps exactly one list on screen whenever both
        // layouts exist.
        if (pointOrderLayout != null) pointOrderLayout.visibility = View.GONE
        if (nearOrderLayout != null) nearOrderLayout.visibility = View.VISIBLE
    }
}
