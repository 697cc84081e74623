package com.zenreren.practice.modle;

/**
 * <p/>
 * desc:<老师指定投给某个学生任务总结结果>
 */
public class TeacherOtherStudentsStataus {
    /**
     * 0 代表 单次
     * 1 代表包月
     */
    public String single;
    /**
     * 0    代表正在陪
     * 1	代表没有在陪
     * 可能会为null
     */
    public String isPei;
    /**
     *  投稿时间
     */
    public String time;
}
