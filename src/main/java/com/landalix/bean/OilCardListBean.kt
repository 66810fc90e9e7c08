package com.landalix.bean

import com.http.IBaseModel

/**
 * 油卡：type 为 sinopec（中石化）或 cnpc（中石油），oilcard 为卡号；id 为 "0" 表示未绑定
 */
class OilCardListBean : IBaseModel {
    var id: String = ""
    var type: String = ""
    var oilcard: String = ""
}
