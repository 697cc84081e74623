/*
 * Holds one private message: its id, session, sender, read flag, text content, sender icon, and a
 * picture model next to a message type field.
 */
package com.zenreren.practice.modle;

import cn.shinsoft.Model;

public class SecretModelBean extends Model {
    public String id;
    public String time_created;
    public String message_type;//1代表普通成员，2代表图片
    public PicutureModel picture_;
    public String session_id;
    public String from_uid;
    public String is_read;//0代表未读,1代表已读
    public String content;
    public String head_icon;


}
