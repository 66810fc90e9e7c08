/*
 * Fills an open TelroZoCommodityDetailActivity from a detail response. It first closes the
 * progress dialog. On any errcode other than 200 it shows errmsg and stops. Otherwise it copies
 * the images, commodity fields, shop, HTML content, collection state and recommendations into the
 * activity's own lists and views. The exchange, coupon and shop layouts then get listeners built
 * from this callback and the parsed bean, so they act on the latest response. Both banner
 * listeners below do nothing.
 */
package com.telrozo.activity

import android.support.v4.view.ViewPager
import com.http.HttpResult
import com.http.IBaseModel
import com.http.INetListenner
import com.telrozo.adapter.bindCommodity
import com.telrozo.bean.TelroZoDetailBean
import com.utils.GlideHelper
import com.utils.ProgressDialogHelper
import com.utils.ToastHelper
import com.youth.banner.listener.OnBannerListener
import kotlinx.android.synthetic.main.activity_tao_shop_commodity_detail.*

/**
 * 商品详情的回调：填充详情页，给领券购买、立即领券和店铺入口设置点击
 */
class DetailRequestCallback(val activity: TelroZoCommodityDetailActivity) : INetListenner<IBaseModel> {

    override fun onResult(model: IBaseModel?) {
        val result = model as HttpResult<*>
        ProgressDialogHelper.cancelProgressDialog()
        if (result.errcode != 200) {
            ToastHelper.shortToast(activity, result.errmsg)
            return
        }
        val data = result.data as TelroZoDetailBean
        // Both banner lists are cleared before refilling, so a repeated response replaces the
        // images instead of adding to them. bannerImageList holds only the img URLs, in image
        // order.
        activity.bannerDataList.clear()
        activity.bannerDataList.addAll(data.images)
        activity.bannerImageList.clear()
        data.images.mapTo(activity.bannerImageList) { it.img }
        activity.setBannerData(activity.bannerImageList)
        bindCommodity(activity.topRootLayout, data)
        activity.shopNameText.text = data.shop.shop_title
        GlideHelper.loadImage(activity, activity.shopLogoImage, data.shop.shop_logo)
        activity.initWeb(data.content)
        // Only the string "1" counts as collected; the bean default "0" or any other value shows
        // not collected.
        activity.isCollection = "1" == data.collection
        activity.refreshCollectionState()
        activity.dataList.clear()
        activity.dataList.addAll(data.recommend)
        // mAdapter may be null, in which case the list is refilled without a redraw.
        activity.mAdapter?.notifyDataSetChanged()
        activity.exchangeLayout.setOnClickListener(ExchangeClickListener(this, data))
        activity.couponLayout.setOnClickListener(ExchangePromptClickListener(this, data))
        activity.shopLayout.setOnClickListener(ShopUrlClickListener(this, data))
    }
}

/**
 * 详情图片轮播的点击与翻页：与积分商品详情的轮播一样不做处理
 */
object DetailBannerClickListener : OnBannerListener {
    override fun OnBannerClick(position: Int) {}
}

class DetailBannerPageChangeListener : ViewPager.SimpleOnPageChangeListener()
