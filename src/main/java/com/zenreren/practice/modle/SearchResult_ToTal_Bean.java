/*
 * Groups search results into users, courses and grading exams, each kind with a total count string
 * and a list of results.
 */
package com.zenreren.practice.modle;

import java.util.List;

/**
 * 搜索结果 model
 * 
 */
public class SearchResult_ToTal_Bean {
	/** 用户总数 */
	public String userCount;
	/** 课程总数 */
	public String courseCount;
	/** 评级考级 总数 */
	public String levelCount;


	public List<YourInterestSearchResult> userBeans;
	public List<YourInterestSearchResult> operns;
	public List<YourInterestSearchResult> levelBeans;
}
