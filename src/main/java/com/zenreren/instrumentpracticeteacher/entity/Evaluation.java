/*
 * One comment under a homework: its text and the commenter's name and avatar, with getters and
 * setters named after the server's JSON keys. toString leaves out the avatar.
 */
package com.zenreren.instrumentpracticeteacher.entity;

/**
 * 作业下的一条评论(task/get-comment-list的一行)
 */
public class Evaluation {
	private String content;
	private String user_head_icon;
	private String user_name;

	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
	public String getUser_head_icon() { return user_head_icon; }
	public void setUser_head_icon(String user_head_icon) { this.user_head_icon = user_head_icon; }
	public String getUser_name() { return user_name; }
	public void setUser_name(String user_name) { this.user_name = user_name; }

	@Override
	public String toString() {
		return "Evaluation [content=" + content + ", user_name=" + user_name + "]";
	}
}
