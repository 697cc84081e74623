package com.zenreren.practice.modle;

/**
 * 教师（作品）评论和点评的总数
 * 
 */
public class CommentTotalBean {
	/**如果是作品,评论数;如果是老师,约课数*/
	public String comment2;
	/**如果是作品,点评数;*/
	public String comment3;
	/**如果是老师,评论数*/
	public String comment_star_total;
}
