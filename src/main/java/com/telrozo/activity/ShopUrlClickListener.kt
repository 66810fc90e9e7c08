/*
 * Click handler that opens the detail's shop URL in an in-app web view through the helper, passing
 * an empty string as the second argument.
 */
package com.telrozo.activity

import android.view.View
import com.telrozo.bean.TelroZoDetailBean
import com.utils.TelroZoHelper

internal class ShopUrlClickListener(private val callback: DetailRequestCallback, private val data: TelroZoDetailBean) : View.OnClickListener {
    override fun onClick(view: View?) {
        //在应用内打开店铺页面
        TelroZoHelper.openWebView(callback.activity.mBaseActivity(), "", data.shop.shop_url)
    }
}
