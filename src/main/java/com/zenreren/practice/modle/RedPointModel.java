package com.zenreren.practice.modle;

import cn.shinsoft.Model;

/**
 * Red-dot indicator values per section, every one held as a String.
 */
public class RedPointModel extends Model {

    public String my;

    public String task_other;// 他人任务评价的红点
    public String task_mine;// 该生自己的任务中老师对该生的回复
    public String my_square;// 课程
    public String talk;// 私信 会为null
    public String corrected;// 自己任务中批改后产生的红点
    public String uncorrect;// 未批改任务数
}
