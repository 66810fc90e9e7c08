/*
 * Binds each oil card to a row with logo, company name and card number; only a type of exactly
 * cnpc shows the CNPC logo and name, so any other or empty type shows Sinopec.
 */
package com.landalix.adapter

import android.widget.ImageView
import com.call.mengdou.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.landalix.bean.OilCardListBean

/**
 * 我的油卡：公司与卡号
 */
class MyOilCardAdapter(dataList: ArrayList<OilCardListBean>) : BaseQuickAdapter<OilCardListBean, BaseViewHolder>(R.layout.item_my_oil_card, dataList) {

    override fun convert(helper: BaseViewHolder, item: OilCardListBean) {
        val cnpc = "cnpc" == item.type
        helper.getView<ImageView>(R.id.cardImageView).setImageResource(if (cnpc) R.mipmap.petro_china_image else R.mipmap.sinopec_image)
        helper.setText(R.id.cardNameText, if (cnpc) "中石油" else "中石化")
        helper.setText(R.id.cardIdText, item.oilcard)
    }
}
