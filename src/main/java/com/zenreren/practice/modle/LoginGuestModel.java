/*
 * Model holding a guest login's user id, mobile, password, guest flag and peipei value.
 */
package com.zenreren.practice.modle;

import cn.shinsoft.Model;

/**
 * 登录游客用户用的model
 */
public class LoginGuestModel extends Model {
    public String user_id;
    public String mobile;
    public String password;

    public String is_guest;//是否是游客后判断是否需要向注册界面跳转
    public String peipei;
}
