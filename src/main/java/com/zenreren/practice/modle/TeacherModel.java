package com.zenreren.practice.modle;

import cn.shinsoft.Model;

import java.io.Serializable;
import java.util.List;

/**
 * 老师模型
 */
public class TeacherModel extends Model implements Serializable {

    /**
     * List elements must also be Serializable, or serializing this model throws.
     */
    public String id;// 老师ID
    public String name;// 老师名称
    public String type;
    public String role;
    public String cash;// 余额
    public String head_icon;// 头像
    public String sapling;// 花苗
    public String like_num;
    public String add_time;// 加入时间
    public String mobile;// 手机号
    public String email;// 邮箱
    public String times_free;// 免费批改次数
    public String is_perfect;// 是否完善信息标志位（1：已完善，0：未完善）
    public String price_month;// 包月的价格
    public String is_in_monthly;// 是否处于包月状态1:是 0:否
    public String time_monthly_left;// 剩余可用包月天数
    public String star;// 得分率
    /**
     * Example: "1,2,3" splits on commas into three instrument type IDs.
     */
    public String instrument_type;// 学生正在学习乐器种类ID列表：1,2,3（吉他 钢琴 小提琴） 逗号隔开
    public String price;// 老师修改后的价格 work_id为空时存在

    public String tid;// 且不为空（不为老师）
    public String peipei;// 陪陪星级 老师返回 |老师作业批改价格
    public String is_receive_task;// 是否接受任务|老师标签
    public String price_once;// 老师批改价格
    public String timeout;// 超时时间
    public String star_five;// 得分率
    public String time_monthly;// 包月时间
    public String have_claimed;// 领取的状态
    public String total_corrected;// 总批改
    public String total_good_task;// good task count
    public String star_percent;// 打败同行
    /**
     * The only field with a default value, "0"; all others start null.
     */
    public String isSendToPerformer = "0";// 是否发表至表演者 默认不发表
    /**
     * Held as a list of Instrument, while UserModle holds the same name as a String.
     */
    public List<Instrument> instrument_apply_list;// 借口字段范例：1:吉他:0:1,2:钢琴1:1

    //道具服务
    public String courseId;
    public String courseLevel;
    public String coupon_id;
}
