package com.zenreren.practice.modle;

import cn.shinsoft.Model;

/**
 * One student's rated comment; star and add_time are strings, so parse them before comparing or
 * sorting.
 */
public class StudentCommentOnTeacherBean extends Model {
	/** id */
	public String id;
	/** 作品id */
	public String work_id;
	/** 作品名称 */
	public String book_name;
	/** 课程名称 */
	public String course_name;
	/** 曲目名称 */
	public String note_name;
	/** 学生id */
	public String student_id;
	/** 学生名称 */
	public String student_name;
	/** 学生头像 */
	public String student_head_icon;
	/** 时间 */
	public String add_time;
	/** 星级 */
	public String star;
	/** 评论 */
	public String comment;
	
	
}
