/*
 * Rebuilds the shared request URLs from the current server address and user role, so it has to run
 * again whenever either one changes.
 */
package com.zenreren.practice.utily;

public class ModeController { //线上版本调用
	public static boolean ISONLINE = true;
	/**
	 * 选择模式
	 *
	 */
	public static void ChangeMode(){
		Constant.RequestUrl.LOGIN_URL=Constant.RequestUrl.SERVER + "/user/login";
		Constant.RequestUrl.CHECK_MOBILE_CODE_URL = Constant.RequestUrl.SERVER + "/user/send-verify-code-mobile";
		// A user who is neither a teacher nor a student keeps whatever profile and register URLs
		// were set before this call.
		if (Constant.isTeacher()) { //老师地址
			Constant.RequestUrl.USER_PROFILE_URL = ConstantTeacher.USER_PROFILE_URL_TEACHER;
			Constant.RequestUrl.REGISTER_URL = ConstantTeacher.REGISTER_URL;
		}else if (Constant.isStudent()) { //学生地址
			Constant.RequestUrl.USER_PROFILE_URL = ConstantStudent.USER_PROFILE_URL_STUDENT;
			Constant.RequestUrl.REGISTER_URL = ConstantStudent.REGISTER_URL;
		}
	}
}
