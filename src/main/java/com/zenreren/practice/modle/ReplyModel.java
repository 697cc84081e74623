/*
 * Carries one reply's ids, text content, timestamp, author name, icon and role, like count and
 * type as strings, plus an array of photo references, and is Serializable.
 */
package com.zenreren.practice.modle;

import cn.shinsoft.Model;

import java.io.Serializable;

/**
 * <p/>
 * desc:处理后的回复模型
 */
public class ReplyModel extends Model implements Serializable {

    public String uid;
    public String id;
    public String reply_id;
    public String content;
    public String add_time;
    public String[] photo_arr;
    public String head_icon;
    public String name;// 名字
    public String role;// 回复角色
    public String is_good;
    public String good_num;
    public String type;// 1:文本 2:音频
}
