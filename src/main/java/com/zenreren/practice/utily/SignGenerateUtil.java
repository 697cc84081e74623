/*
 * Builds the uppercase MD5 signature for a WeChat Pay client payment request from the fields of a
 * WeiChatPayBean_New.
 */
package com.zenreren.practice.utily;

import com.zenreren.practice.modle.WeiChatPayBean_New;

import net.sourceforge.simcpux.MD5;

public class SignGenerateUtil {
    //按字段顺序拼接参数并附加商户密钥，取MD5大写作为签名
    public static String generateSign(WeiChatPayBean_New bean) {
        if (bean == null) {
            return null;
        }
       // The keys appear in ascending order (appid, noncestr, package, partnerid, prepayid,
       // timestamp) and key comes last; a null bean returns null.
       String SignTemp =
                "appid=" + bean.appid
                        + "&noncestr=" + bean.nonce_str
                        + "&package=" + bean.package_
                        + "&partnerid=" + bean.mch_id
                        + "&prepayid=" + bean.prepay_id
                        + "&timestamp=" + bean.timestamp
                        + "&key=YOUR_WECHAT_PAY_API_KEY";

        // getBytes() uses the platform default charset, and the digest hex is uppercased.
        String sign = MD5.getMessageDigest(SignTemp.toString().getBytes())
                .toUpperCase();

        return sign;
    }
}
