/*
 * One homework item in the square list: task id, status, like state, like, comment and view
 * counts, star, comment, score names and student details, all as strings. It is Serializable,
 * which lets it go into an Intent or Bundle. Only the like state and the like and comment counts
 * have setters, so these are the only fields that can change after the object is filled.
 */
package com.zenreren.instrumentpracticeteacher.entity;

import java.io.Serializable;

/**
 * 广场上的一条作业(square/get-list的一行)
 */
public class Square implements Serializable {
	private String task_id;
	/** not_claim 未认领, claimed 已认领, corrected 已批改 */
	private String work_status;
	/** "1" 已赞 */
	private String if_zan;
	private String zan_times;
	private String comment_times;
	private String view_times;
	private String star;
	private String comment;
	private String book_name;
	private String course_name;
	private String student_name;
	private String student_head_icon;

	public String getTask_id() { return task_id; }
	public String getWork_status() { return work_status; }
	public String getIf_zan() { return if_zan; }
	public void setIf_zan(String if_zan) { this.if_zan = if_zan; }
	/**
	 * The counts are strings, so code that changes them must parse the number and format it back.
	 */
	public String getZan_times() { return zan_times; }
	public void setZan_times(String zan_times) { this.zan_times = zan_times; }
	public String getComment_times() { return comment_times; }
	public void setComment_times(String comment_times) { this.comment_times = comment_times; }
	public String getView_times() { return view_times; }
	public String getStar() { return star; }
	public String getComment() { return comment; }
	public String getBook_name() { return book_name; }
	public String getCourse_name() { return course_name; }
	public String getStudent_name() { return student_name; }
	public String getStudent_head_icon() { return student_head_icon; }

	@Override
	public String toString() {
		return "Square [task_id=" + task_id + ", work_status=" + work_status + ", student_name=" + student_name
				+ ", book_name=" + book_name + ", course_name=" + course_name + "]";
	}
}
