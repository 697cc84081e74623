package com.zenreren.practice.modle;

import cn.shinsoft.Model;

/**
 * 学生对老师的评价 (老师主页). star and add_time are strings.
 */
public class StudentComment extends Model {
	public String id;
	public String comment;// 评论内容
	public String student_id;// 学生ID
	public String student_head_icon;// 学生头像
	public String star;// 学生评分
	public String student_name;// 学生姓名
	public String add_time;// 评论时间
	public String work_id;// 作业id

	public String getComment() {
		return comment;
	}

	public String getStudent_head_icon() {
		return student_head_icon;
	}

	public String getStar() {
		return star;
	}

	public String getStudent_name() {
		return student_name;
	}

	public String getAdd_time() {
		return add_time;
	}
}
