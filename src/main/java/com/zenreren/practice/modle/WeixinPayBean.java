/*
 * Holds payment parameters as strings: app id, nonce, package, prepay id, signature, timestamp and
 * order number.
 */
package com.zenreren.practice.modle;

import com.google.gson.annotations.SerializedName;

public class WeixinPayBean {
    public String appid;
    public String noncestr;
    /**
     * Gson reads the JSON key package into package_, since package cannot be a field name.
     */
    @SerializedName("package")
    public String package_;
    public String prepayid;
    public String sign;
    public String timestamp;
    public String out_trade_no;
}
