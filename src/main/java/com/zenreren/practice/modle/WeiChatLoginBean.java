/*
 * Carries third-party login data: token, openid, role, device, profile name and image, account
 * credentials and login type. Role, device and type have defaults, and the constructor sets
 * imageUrl.
 */
package com.zenreren.practice.modle;

import cn.shinsoft.Model;

import java.io.Serializable;

/**
 * 第三方登录Bean
 */
public class WeiChatLoginBean extends Model implements Serializable {

    public String access_token;
    public String openid;
    public String role = "s";// S：学生，T：老师
    public String device = "android";// 设备来源
    public String name;
    public String imageUrl;
    public String account;
    public String pwd;
    /**
     * 图片上传成功后的新地址
     */
    public String loadImagepath;
    /**
     * 第三方类型
     */
    public String thirdType;
    /**
     * 登陆类型 1.微信 2.QQ
     */
    public String type = "1";


    public WeiChatLoginBean() {
        super();
        // imageUrl starts as an empty string rather than null; the other unset strings stay null.
        imageUrl = "";
    }

    @Override
    public String toString() {
        // Lists most fields but leaves out account, pwd and thirdType.
        return "WeiChatLoginBean [access_token=" + access_token + ", openid="
                + openid + ", role=" + role + ", device=" + device + ", name="
                + name + ", type=" + type + ", imageUrl=" + imageUrl
                + ", loadImagepath=" + loadImagepath + "]";
    }

}
