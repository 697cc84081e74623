/*
 * Holds a student's profile and dashboard data: identity, balances, sign-in and ranking figures,
 * bound accounts, instruments, teacher bindings and city. Many counters are boxed Integer or
 * Boolean rather than primitives, so each one can be null when it is not set. Unboxing such a null
 * throws a NullPointerException.
 */
package com.zenreren.practice.modle;

import java.util.List;

public class StudentUserCenterModel {
    public String id;
    public String name;
    public String age;
    public String mobile;
    public String head_icon;
    public String type;
    public String role;
    public String cash;
    public String sapling;
    public String like_num;
    public String add_time;
    public String email;
    public String sign_days;
    public String star;
    public String is_perfect;// 该学生是否完善信息
    public String rec_num;// 领花苗人数
    public String wait_for_check;// 待校验人数
    public Integer count_unread;// 消息数
    public Integer ranking;// 排名
    public Boolean ranking_change;// 排名变化
    public Integer past_day;// 打败*天前你的旧朋友
    public Integer send_task_by_sapling;
    /**
     * A reference field with no initializer, so it stays null until it is assigned.
     */
    public List<Instrument> instrument_apply_list;// 乐器学习列表
    public Boolean is_wechat_bound;
    public Integer star_sum;
    public Integer is_sign;
    public String total_send_task;// 总发表
    public Boolean is_qq_bound;
    /**
     * 与老师绑定关系，格式：老师ID,老师姓名,老师当前是否批改我的作业,老师接受邀请状态；多条以分号隔开
     */
    public String teacher_apply_binding;
    public Integer peipei;// 陪练总星级
    public CityInfo city_info;
    public String city;
}
