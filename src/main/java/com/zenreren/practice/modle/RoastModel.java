package com.zenreren.practice.modle;

import cn.shinsoft.Model;

/**
 * 老师吐槽
 */
public class RoastModel extends Model {
    public String user_id;
    public String name;
    public String head_icon;
    public String content;// 内容
    /**
     * zan and down are counts kept as strings; parse them before changing them on a toggle.
     */
    public String zan;// 赞
    public String down;// 踩
    public String time_created;
    public String time_update;
    public String is_zan;// 0：没赞，1.已赞能取消点赞
    public String is_down;// 0：没踩，1已踩能取消踩
    public String code;// 1:正常 2:手机 3.微信 4.qq
}
