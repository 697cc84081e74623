/*
 * Holds the teacher-side request URLs, each built by appending a path to the shared server
 * address.
 */
package com.zenreren.practice.utily;

public class ConstantTeacher {
	/** 教员返回个人资料接口 */
	public static final String USER_PROFILE_URL_TEACHER = Constant.RequestUrl.SERVER
			+ "/user/profile";
	
	/**教员注册*/
	public static final String REGISTER_URL = Constant.RequestUrl.SERVER
			+ "/user/teacher-register";
}
