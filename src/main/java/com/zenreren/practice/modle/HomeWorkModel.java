package com.zenreren.practice.modle;

import cn.shinsoft.Model;

/**
 * 我的作业的 数据model
 */
public class HomeWorkModel extends Model {
    /**
     * Every field here is a string, flags, counts and timestamps included, and stays null until
     * set.
     */
    public String code;
    public String is_thanks;
    public String is_complain;
    public String user_id_from;
    public String book_id;
    public String book_name;
    public String add_time;
    public String is_corrected;
    public String image;
    public String logo;
    public String music_file_name;
    public String music_file_path;
    public String type;

    public String work_id;// 挑选出来的课时作业ID
    public String comment_times;// 点评次数,-1:未点评，>=0:已经点评 ，无点评以-1形式存在
    public String zan_times;// 评逗数量
    public String status;// 状态
    public String courses_id;// 课程ID
    public String courses_name;// 课程名称
    public String level;
    /**
     * submit_works *
     * 参数 说明
     * is_auth 认证老师否 是否认证老师 0否 1 是
     * head_icon 老师的头像
     * name 老师的名字
     * status	状态	0:正常发表 1:提交单个作业状态， 2:审核状态
     * image 老师点评作业的主图
     * comment 评论
     * mp3 点评老师的录音
     * vcomment 录音的时长
     * work_id 作业id
     * is_student_undo 这个作业是否允许撤销
     * is_claimed 改作业是否被认领
     * book_id 书籍的id
     * book_name 书籍的名字
     * courses_id 专业课程的id
     * courses_name 专业课程的名字
     * level 老师的等级
     */
    public String is_auth;
    public String is_auth_teacher;
    public String head_icon;
    public String teacher_head_icon;
    public String teacher_name;
    public String comment;
    public String mp3;
    public String vcomment;
    public String view_times;
    public String is_student_undo;
    public String is_claimed;

    public String age;
    public String cash;
    public String city;
    public String[] photo_arr;
    public String[] photo_arr_origin;
    public String sex;
    public String name;
    public String sid;

    public String is_noticed_today;


    public String is_binding;
    public String is_notice;
    public String note_name;

    public String sapling;

    /**
     * Null until assigned; check it before reading its fields.
     */
    public CorrectInfo correctInfo;//	点评的信息

    public String ptype;//优惠类型	0.普通 1.优惠卷
    public String price_once;//优惠类型	课时收费
    public String price_month;
    public String trade_sn;
    public String is_purchased;//	WEB这个后台上面是否已购买
    public String purchased;//是否处于预约中的点评	0：非预约中 1：预约中
    public String send_back_comment;//	是否 发送过 低于三星的评论	0:否,1:是
    public String star;//这次作业的总体星数
    public String reply_id;//	学生关闭点评答复时候: 0:关闭,>0:已关闭

    public String student_name;//学生的名字
    public String student_head_icon;//学生的头像
    public String tid;//老师的id
    public String experience;//老师的经验

    public String is_in_square;//上传专业作业进入广场的 学生是否已被分配老师 0:未分配 ，1:已分配

    /**
     * Parse it as a number and test the bits. For example, 16 is 1 << 4 and sets only bit4, the
     * submitted flag.
     */
    public String status_bit;//位状态	二进制转为十进制 bit4-bit7:4位，16进制，每1位代表意思，bit4:是否提交过
    public String done_time;//发表时间戳
    public String is_student_view;//浏览：0：未浏览状态，1：浏览状态
    public String time_updated;
    public String is_student_submit;//提交：0：未提交状态，1：提交状态
    public String is_back;//专业作业二点评态：0：通花瓣作业状态，1：积分作业

    /**
     * Counted in seconds, so multiply by 1000 before building a java.util.Date.
     */
    public String time_claimed;//最近认领的时间,时间戳(秒数)
    public String time_claimed_left;//认领剩余时间
}
