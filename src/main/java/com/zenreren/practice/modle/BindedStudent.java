/*
 * Serializable Model holding one bound student's row. total_days and peipei are Integer rather
 * than int, so they are null when unset and must be checked before unboxing.
 */
package com.zenreren.practice.modle;

import cn.shinsoft.Model;

import java.io.Serializable;
import java.util.List;

/**
 * 老师已绑定的学生
 */

public class BindedStudent extends Model implements Serializable {
    public String id;
    public String add_time;
    public String name;
    public String note_name;
    public String sid;
    public String star;
    public String head_icon;
    public String mobile;
    public String price;
    public String total_tasks;
    public String times_free;
    /**
     * Holds several string values rather than one.
     */
    public List<String> type;
    public Integer total_days;//和老师一起学习的总天数
    public String is_in_monthly;//是否月度服务	0:否,1:是
    public String time_monthly_left;//月度服务剩余时间(秒) 0到期
    public String teacher_name_allocated;
    public String teacher_id_allocated;
    public String price_month;

    public Integer peipei;

}
