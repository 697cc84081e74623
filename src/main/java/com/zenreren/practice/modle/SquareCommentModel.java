package com.zenreren.practice.modle;

import cn.shinsoft.Model;

/**
 * <p/>
 * desc:<作业评论模型>
 */
public class SquareCommentModel extends Model {
    public String user_id;
    public String user_head_icon;
    public String user_name;
    public String note_name;
    public String comment_type;// 0：星，2：语音
    public String star;
    public String content;// type为语音时，content为MP3，如aa.mp3
    public String code;// 0:未备注 1：备注了（备注了：显示 来自（note_name）老师vcomment
    // 语音评论地址   ：  上传 ）
    public String vcomment_url;
    public String time_created;// 时间
    /**
     * commentType defaults to 1 and uses its own codes, not those of comment_type.
     */
    public int commentType = 1;// 0:文字 1：语音 9:数据库中未写入
}
