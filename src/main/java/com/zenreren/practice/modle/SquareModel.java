package com.zenreren.practice.modle;

import cn.shinsoft.Model;

import java.io.Serializable;

/**
 * <p/>
 * desc:<作业社区模型>
 */
public class SquareModel extends Model implements Serializable {
    /**
     * Every field except position is a String, so counts, flags and times need parsing first.
     */
    public String modify_time;// classtime
    public String vcomment;// mp3（老师点评语音评论地址）:处理前
    /**
     * photo_arr and photo_arr_origin are independent arrays that stay null until set.
     */
    public String[] photo_arr;
    public String[] photo_arr_origin;
    public String comment;// 老师文字点评
    public String student_name;// 学生姓名
    public String student_head_icon;// 学生头像
    public String student_id;// 学生ID
    public String time_updated;// 提交作业时间
    public String course_name;// 学生选择的请求教程名/课程名/相应的是课程的title
    public String user_id_from;// id：任务发出者的id，可能是发起人也可能是学生
    public String student_note_name;// 老师给这个学生的备注名
    public String teacher_name;// 老师姓名|单独老师不返回字段
    public String time_created;
    public String thead_icon;// 老师的头像
    public String ghead_icon;// 小组的头像
    public String gname;// 小组的名字
    public String gid;
    public String teacher_peipei;
    public String status_bit;// 红点

    public String music_file_name;// 分享成功的回调地址
    public String reply_id;// 回复id
    public String instrument_type;
    public String book_instrument_type;
    public String task_id;
    public String book_id;
    public String purchaseType;// 包月|1(包月的为0) 单次任务就是1代表是包月的，0代表不是包月
    public String if_notice;// 自己 的任务我都判断他只有在发布的时候才调用，所以是否关注字段标识就可以在社区界面和我的任务界面显示为“0”
    public String fromTeacher;// 白花苗
    public String age;
    public String add_time;
    public String view_times;
    public String trade_sn;
    public String zan_times;
    public String city;
    public String cash;
    public String experience;// 经验值
    public String star;// 分数
    public String is_in_square;// 是否在社区
    public String is_correct_public;
    public String mp3;
    public String work_status;// 作业状态
    public String visit_time;
    /**
     * uid and student_id are both labelled student ID; this class sets neither from the other.
     */
    public String uid;// 学生ID
    public String done_time;// 收到的时间
    public String time_claimed;// 领取时间
    public String book_name;// 教材名称
    public String course_id;// 课程ID
    public String purchased;// 花苗数
    public String sapling;// 标识花苗数
    public String sex;// 性别
    public String comment_times;// 评论次数
    public String error_num;// 只有要花苗的时候才返回的，最初生成的5个误
    public String is_thanks;// 是否感谢0有bug才用
    public String code;// 0是默认可以修改（5个花苗或修改时间超出24小时） 1是不可修改的
    /**
     * if_zan uses 0 for liked and 1 for not, the reverse of RoastModel's is_zan.
     */
    public String if_zan;// 0 有赞 1没赞
    public String if_binding;// 1老师是绑定关系，0代表没有绑定关系
    public String ptype;// 支付方式，针对钱包支付和微信支付 0：未支付 1：微信 2：钱包
    public String ignore_time;
    /**
     * position defaults to 0 until assigned, which is also a valid first index.
     */
    public int position;
    public String status;
}
