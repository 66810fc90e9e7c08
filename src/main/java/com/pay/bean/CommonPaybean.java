/*
 * Payment order response carrying pay_type with either WeChat Pay request parameters or an Alipay
 * order string.
 */
package com.pay.bean;

import com.google.gson.annotations.SerializedName;
import com.http.IBaseModel;

/**
 * 支付下单的返回：微信支付参数或支付宝订单串
 */
public class CommonPaybean implements IBaseModel {
    public String pay_type;
    public WxPayData wx_pay_data;
    public AliPayData ali_pay_data;

    public static class WxPayData {
        public String appid;
        public String partnerid;
        public String prepayid;
        /**
         * package is a Java keyword, so the JSON key maps to packageValue.
         */
        @SerializedName("package")
        public String packageValue;
        public String noncestr;
        public String timestamp;
        public String sign;
    }

    public static class AliPayData {
        public String paystr;
    }
}
