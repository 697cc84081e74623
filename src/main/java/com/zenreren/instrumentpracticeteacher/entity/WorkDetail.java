/*
 * Homework detail: score pages, audio, ignore time, instrument, people and status, all read-only.
 * getPhoto_arr_origin flattens the page objects into a new list of their image URLs.
 */
package com.zenreren.instrumentpracticeteacher.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 作业详情(task/work-detail的data)
 */
public class WorkDetail {
	/** 乐谱页:每页的图片地址在image_url里 */
	private List<Page> photo_arr_origin;
	private String mp3;
	/** "0" 未被忽略 */
	private String ignore_time;
	private String instrument_type;
	private String head_icon;
	private String student_name;
	private String teacher_name;
	private String work_status;

	/**
	 * Returns an empty list rather than null when there are no pages; a page without image_url
	 * adds a null entry.
	 */
	public List<String> getPhoto_arr_origin() {
		List<String> urls = new ArrayList<String>();
		if (photo_arr_origin != null) {
			for (Page p : photo_arr_origin) {
				urls.add(p.image_url);
			}
		}
		return urls;
	}
	public String getMp3() { return mp3; }
	public String getIgnore_time() { return ignore_time; }
	public String getInstrument_type() { return instrument_type; }
	public String getHead_icon() { return head_icon; }
	public String getStudent_name() { return student_name; }
	public String getTeacher_name() { return teacher_name; }
	public String getWork_status() { return work_status; }

	public static class Page {
		private String image_url;
	}
}
