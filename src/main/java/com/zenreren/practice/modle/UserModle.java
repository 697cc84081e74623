/*
 * Holds a user's basic profile plus counters for tasks, saplings, cash, rankings, bindings and
 * sign-in, mostly as raw strings. The bound-account and claim flags are primitive booleans, so
 * they read false until they are set. cityModel starts as an empty MCityModel, so it is non-null
 * unless it is overwritten.
 */
package com.zenreren.practice.modle;

import cn.shinsoft.Model;

/**
 * 包装用户基本信息
 */
public class UserModle extends Model {
    public String id;
    public String name;
    public String true_name;
    public String age;
    public String mobile;
    public String head_icon;
    public String type;
    public String role;
    public String like_num;
    public String add_time;
    public String email;
    public String sex;
    public String star_sum;
    public String price_once;
    public String timeout;
    public String is_perfect;// 该老师是否完善信息
    public String peipei;// 陪练
    public boolean is_wechat_bound;
    public boolean is_qq_bound;
    public String is_receive_task;// 是否接受任务
    /**
     * A primitive boolean here, while TeacherModel keeps have_claimed as a string.
     */
    public boolean have_claimed;// 有未领取
    public String rec_num;// 领花苗次数
    public String wait_for_check;// 待校
    public String cash;
    /**
     * Kept as a single string, unlike the List<Instrument> field with the same name in
     * StudentUserCenterModel and TeacherModel.
     */
    public String instrument_apply_list;
    public String sign_days;// 连续签到
    public String total_not_correct;// 修改中
    public String ranking;// 排名
    public String ranking_change;// 打败多少好友
    public String past_day;// 老师总共有多少未批改 使用花苗批改次数
    public String is_sign;// 是否签到
    public String coupon_count;
    public String count_unread;// 消息数
    public String sapling;// 花苗指
    public String praise;// 正赞率
    public String total_corrected;// 已批改
    public String total_send_task;// 总投稿
    public String back_task;// 返回
    public String beated_teacher;// 打败同行多少
    public String cash_unlocked;// 可提现
    public String cash_locked;// 已提现
    public String star;// 星级
    public String times_free;// 免费批改次数
    public String wait_for_claim;// 未领取
    public String no_price_student;// 未指定价格
    public String teacher_apply_binding;// 解绑老师ID，解绑对象,正在被冻结
    public String student_apply_binding;// 等于true的是不能够直接解绑，等于false是可以解绑的
    public String is_check_by_student;// 解绑信息与 课程限制的解绑信息一同返回，包含此字段：0-解绑时不需走核对学生流程,
    /**
     * Created at construction, so reading cityModel never yields null unless it is reassigned.
     */
    public MCityModel cityModel = new MCityModel();
}
