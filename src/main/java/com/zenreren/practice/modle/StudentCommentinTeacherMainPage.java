package com.zenreren.practice.modle;

/**
 * Plain holder with no base class; star is a string and needs parsing.
 */
public class StudentCommentinTeacherMainPage {
    public String id;
    public String comment;//评论内容
    public String student_id;//学生ID
    public String student_head_icon;//学生头像
    public String star;//学生评分
    public String student_name;//学生姓名
    public String add_time;//评论时间
    public String work_id;//作业id
}
