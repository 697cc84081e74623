package com.zenreren.practice.modle;

import cn.shinsoft.Model;

/**
 * One flat record shared by several search and list results. Every field is a string, so numeric
 * codes such as status or instrument_type are compared as text, e.g. "1".
 */
public class YourInterestSearchResult extends Model {
	public String id,// 搜索内容id ;用于网络请求
			uid,
			/** 搜索发起人ID */
			user_id_from,
			user_id_auth,
			sapling;
	
	public String trade_sn;// 订单表唯一性标识
	public String ignore_time;// 忽略结束时间
	public String time_claimed;// 时间被抢走
	public String time_updated;
	/**
	 * status_bit reuses codes 0 and 1 with a meaning different from status.
	 */
	public String is_monthly, is_good,// 是否是月考:0=普通，1=默写，2=视奏
			status, status_bit,// 付款状态: 0未付款;1已付款;99无效 ;0替学生付款;1学生自己付款;2月考免单;3拼课
			instrument_type,// 乐器类型 0:钢琴;1:小提琴;2:架子鼓;3:小军鼓;4:大军鼓;5:其他;6:贝斯;7:电子琴;8:定音鼓;9:萨克斯;10:笛子;11:长笛;12:大号;
							// 13:称琴;
							// 15:声乐14:吉他
			level_prefer,// 级别
			is_correct_public,// 是否点评并发表;1=是；0=否
			music_score,// 乐谱情况;0=未使用；1=用了;2=自建
			error_num, comment_times, view_times, zan_times,student_head_icon,student_name;
	public String star;
	public String add_time,// 添加时间
			done_time, modify_time,
			visit_time,// 访问时间
			last_back_teacher;// 点评老师ID

	public String content;// 内容
	public String comment;
	public String vcomment;

	public String courses_id;// 课程ID
	public String book_id;// 作品ID
	public String coupon_id;

	public String reply_id;

	public String music_file_path;
	public String music_file_name;
	public String cash;

	public String fromTeacher;// 是否处理过作品:1=老师，0=未处理

	public String course_name;

	public String purchaseType; // 拼课类型
}
