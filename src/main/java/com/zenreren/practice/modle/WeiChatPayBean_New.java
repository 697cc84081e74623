/*
 * Holds a WeChat Pay response's app and merchant ids, nonce, sign, result and return codes, prepay
 * id, trade type and timestamp, all as strings.
 */
package com.zenreren.practice.modle;

import com.google.gson.annotations.SerializedName;

/**
 * 微信支付对象
 */
public class WeiChatPayBean_New {
    public String appid;
    public String mch_id;
    public String nonce_str;
    public String sign;
    public String result_code;
    public String prepay_id;
    public String trade_type;
    public String return_code;
    public String return_msg;

    public String timestamp;
    /**
     * package is a Java keyword, so Gson maps the JSON key package onto package_.
     */
    @SerializedName("package")
    public String package_;
}
