package com.zenreren.practice.modle;

import cn.shinsoft.Model;

import java.io.Serializable;

/**
 * 绑定消息
 */
public class BindMessageModel extends Model implements Serializable {

    /**
     * Flags and counts are strings, so compare them with literals such as "1" rather than as
     * numbers.
     */
    public String id;
    public String user_id_from;//发送人
    public String user_id_to;//接受人
    public String fname;//发送人的名字
    public String fhead_icon;//发送人的头像
    public String frole;//发送人角色
    public String tname;//接收人的名字
    public String thead_icon;//接收人的头像
    public String trole;//接收人角色
    public String time;//请求时间
    public String status;//是否同意对方的请求。0:待处理；1:已同意；2:已拒绝
    public String detail_address;
    public String picture;
    public String tp_name;
    public String count_unread;//未读消息数
    public String is_activity;//是否是活动通知
    public String activity_id;
    public String is_student_binding;//是否绑定了老师(学生第一次绑定老师的时候没有 1)
    public String is_student_allocated;//是否已经被分配老师(1:学生已被分配老师,0:未分配老师)
    public String is_teacher_binding;//老师是否绑定了学生
    public String is_teacher_allocated;//老师是否 已经被分配老师	0:未分配,1:已分配

    public String is_unbind;//是否是 解绑关系,自动分配	1:已被解绑并分配给平台  0 普通

    public String instrument_id_prefer;//学生请求绑定的乐器ID
    public String instrument_name_prefer;// 学生请求绑定的乐器名称
    /**
     * The no-preference value is the string "-1", not a number.
     */
    public String teacher_id_prefer;//学生请求绑定的老师ID,-1:无偏好

}
