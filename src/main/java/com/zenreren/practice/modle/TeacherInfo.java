/*
 * Holds a teacher's profile, pricing, rating, timeout and bound-account data, and is Serializable.
 */
package com.zenreren.practice.modle;

import cn.shinsoft.Model;

import java.io.Serializable;

public class TeacherInfo extends Model implements Serializable {
    public String id;
    public String email;
    public String name;
    public String mobile;
    public String head_icon;
    public String type;
    public String role;
    public String sapling;
    public String like_num;
    public String add_time;
    public String star;
    public String price_once;
    public String star_sum;
    public String timeout;
    public Boolean is_wechat_bound;
    public Boolean is_qq_bound;
    /**
     * A boxed Double rather than a string like most fields here, so it can be null and throws if
     * it is unboxed while null.
     */
    public Double        beated_teacher;
    public Integer peipei;//陪陪星级
    public Integer past_day;//打败同行多少天
    /** 老师版学生列表(my-teacher-list)里的单次/包月价格和老师id */
    public String price;
    public String price_month;
    public String tid;
}
