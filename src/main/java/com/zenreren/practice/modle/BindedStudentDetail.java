/*
 * Serializable bean with one student's profile, counts, prices and note name, all kept as strings,
 * so no numeric parsing happens here. Its hand-written toString is the only behavior, and any new
 * field must be added to it by hand to appear in logs.
 */
package com.zenreren.practice.modle;

import java.io.Serializable;

/**
 * 老师已绑定的学生详情
 */
public class BindedStudentDetail implements Serializable {
    public String id;
    public String mobile;
    public String name;
    public String head_icon;
    public String instrument_type;
    public String like_num;
    public String sapling;
    public String role;
    public String cash;
    public String email;
    public String add_time;
    public String star;
    public String age;
    public String city;
    public String is_perfect;
    public String bind_id;
    public String peipei;
    public String total_days;//上课天数
    public String total_tasks;//完成作业总数
    public String sign_day;//学生连续签到的天数
    public String next_class;//下次上课时间,
    public String prepay_class; //预约了多少课

    /**
     * toString prints this one unquoted, unlike the price strings below it.
     */
    public String monthly_left;
    public String total_uncorrect;
    public String early_uncorrect;
    public String price_month;
    public String price_once;
    public String price_class;

    public String total_star;//总星数

    public String note_name;

    /**
     * Most values print quoted, but peipei, total_days and monthly_left print bare, so an unset
     * one shows as peipei=null while an unset id shows as id='null'. Fields print in their own
     * order, with total_star between total_tasks and sign_day, and note_name is not printed.
     */
    @Override
    public String toString() {
        return "BindedStudentDetail{" +
                "id='" + id + '\'' +
                ", mobile='" + mobile + '\'' +
                ", name='" + name + '\'' +
                ", head_icon='" + head_icon + '\'' +
                ", instrument_type='" + instrument_type + '\'' +
                ", like_num='" + like_num + '\'' +
                ", sapling='" + sapling + '\'' +
                ", role='" + role + '\'' +
                ", cash='" + cash + '\'' +
                ", email='" + email + '\'' +
                ", add_time='" + add_time + '\'' +
                ", star='" + star + '\'' +
                ", age='" + age + '\'' +
                ", city='" + city + '\'' +
                ", is_perfect='" + is_perfect + '\'' +
                ", bind_id='" + bind_id + '\'' +
                ", peipei=" + peipei +
                ", total_days=" + total_days +
                ", total_tasks='" + total_tasks + '\'' +
                ", total_star='" + total_star + '\'' +
                ", sign_day='" + sign_day + '\'' +
                ", next_class='" + next_class + '\'' +
                ", prepay_class='" + prepay_class + '\'' +
                ", monthly_left=" + monthly_left +
                ", total_uncorrect='" + total_uncorrect + '\'' +
                ", early_uncorrect='" + early_uncorrect + '\'' +
                ", price_once='" + price_once + '\'' +
                ", price_month='" + price_month + '\'' +
                ", price_class='" + price_class + '\'' +
                '}';
    }
}
