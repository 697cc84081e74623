package com.zenreren.practice.modle;

import cn.shinsoft.Model;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable, so each Model in replyModelList must be serializable as well.
 */
public class WeChatModel extends Model implements Serializable {

    public String question_id;// 问题ID
    public String uid;// 用户ID
    public String content;// 问题内容
    public String add_time;// 提问时间
    public String name;// 提问人姓名
    public String head_icon;// 提问人头像
    public String reply_num;// 回复数目
    public String status;// 该问题的解决状态(0代表未解决,1代表已解决)
    public String[] photo_arr;// 图片数组
    public String accept_id;// 如果不为空，则id就是回复人的用户ID
    /**
     * Holds the base Model type, so items must be cast to their concrete type.
     */
    public List<Model> replyModelList;
    public String code;// 拖动备注
    public String note_name;// 拖动备注属于拖动备注 关注状态
    public String if_notice;// 关注 显示取消状态 取消 关注状态
    /**
     * 1:文本 2:语音
     */
    public String type;
}
