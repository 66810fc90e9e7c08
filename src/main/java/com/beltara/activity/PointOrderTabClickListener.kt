/*
 * Switches the two-tab order area to the points-shop side, the mirror of
 * NearShopOrderTabClickListener. It sets the left background, turns pointOrderText black_3 and
 * nearOrderText gray_9, then shows the points list and hides the near-shop list. Here
 * pointOrderText must be present, while each of the other views may be null and is then skipped.
 */
package com.beltara.activity

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.call.mengdou.R
import com.utils.ColorHelper

class PointOrderTabClickListener (private val adapter: PersonalCenterActivity.PersonalCenterAdapter, private val orderRootLayout: LinearLayout?, private val pointOrderText: TextView, private val nearOrderText: TextView?, private val pointOrderLayout: LinearLayout?, private val nearOrderLayout: LinearLayout?) : View.OnClickListener {
    // Switches the order area to the points-shop tab
    override fun onClick(view: View) {
        if (orderRootLayout != null) orderRootLayout.setBackgroundResource(R.mipmap.point_shop_order_left_bg)
        pointOrderText.setTextColor(ColorHelper.getColor(adapter.activity.mBaseActivity(),R.color.black_3))
        // The safe call does the same as the explicit null checks around it and skips a missing
        // label.
        nearOrderText?.setTextColor(ColorHelper.getColor(adapter.activity.mBaseActivity(),R.color.gray_9))
        // Showing this list and hiding the other keeps a single list visible, in the reverse of
        // the near-shop tab.
        if (pointOrderLayout != null) pointOrderLayout.visibility = View.VISIBLE
        if (nearOrderLayout != null) nearOrderLayout.visibility = View.GONE
    }
}
