/*
 * Holds the student-side request URLs, each built by appending a path to the shared server
 * address.
 */
package com.zenreren.practice.utily;

public class ConstantStudent {
	/** 返回个人资料接口 */
	public static final String USER_PROFILE_URL_STUDENT = Constant.RequestUrl.SERVER
			+ "/user/student-profile";

	
	
	/**学生注册*/
	public static final String REGISTER_URL = Constant.RequestUrl.SERVER
			+ "/user/student-register";
	
}
