package com.zenreren.practice.modle;

/**
 * 打败同行统计信息
 */
public class TeacherBeatInfoModel {
    /**
     * All counts are strings; parse them before comparing or summing.
     */
    public String send_student;// 打败同行人数
    public String send_work;// 投交任务数
    public String more_than;// 超越多少
    public String not_modify;// 未修改花苗（超时）
}
