/*
 * Holds one chat session's ids, the other user's name and icon, timestamps and the unread count,
 * and is Serializable.
 */
package com.zenreren.practice.modle;

import cn.shinsoft.Model;

import java.io.Serializable;

/**
 * 用户会话实体
 */
public class SessionModel extends Model implements Serializable {

    public String session_id;
    public String user_id;
    public String user_icon;
    public String user_name;
    public String time_created;
    public String time_updated;
    public Integer count_unread;// 消息数
}
