/*
 * A custom Application that sets up the app's shared services once at process start and keeps a
 * registry of open activities. onCreate first picks the online or test credential set from
 * ModeController.ISONLINE, records itself as the static instance and context, and initializes
 * ActiveAndroid and Fresco. It then initializes the AVOSCloud SDK with either the teacher or the
 * student credentials, based on the role stored in SpUtil. initRoleDynamic repeats that choice
 * later from Constant's current role, after logging out the current AVUser. Activities register
 * themselves through addActivity, so the most recent one, or all of them, can be finished from
 * here.
 */
package com.zenreren.practice;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.widget.Toast;

import cn.shinsoft.ActiveAndroid;

import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.PushService;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.zenreren.practice.activity.MainActivity;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.ModeController;
import com.zenreren.practice.utily.SpUtil;
import com.umeng.socialize.utils.Log;

import java.util.Stack;

public class NApplication extends Application {
	/**
	 * These are public static and non-final because initIdAndKeyLogic overwrites all four in
	 * onCreate before initAvosStudent or initAvosTeacher reads them.
	 */
	public static String APP_ID_STUDENT = "YOUR_STUDENT_APP_ID";
	public static String APP_KEY_STUDENT = "YOUR_STUDENT_APP_KEY";

	public static String APP_ID_TEACHER = "YOUR_TEACHER_APP_ID";
	public static String APP_KEY_TEACHER = "YOUR_TEACHER_APP_KEY";
	private static NApplication instance;
	/**
	 * Created lazily by the first addActivity call, so it stays null until an activity registers.
	 */
	private static Stack<Activity> activityList;
	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		// Must run before initRole, because initAvosStudent and initAvosTeacher read the four
		// credential fields.
		initIdAndKeyLogic();
		instance = this;
		// The static context has to be set before initRole, since the SpUtil role checks are
		// passed this context.
		context=this;
		ActiveAndroid.initialize(this);
		Fresco.initialize(this);
		initRole();
		Log.LOG = true;
	}

	private void initIdAndKeyLogic() {
		if (ModeController.ISONLINE) {
			APP_ID_STUDENT = "YOUR_STUDENT_APP_ID";
			APP_KEY_STUDENT = "YOUR_STUDENT_APP_KEY";
			APP_ID_TEACHER = "YOUR_TEACHER_APP_ID";
			APP_KEY_TEACHER = "YOUR_TEACHER_APP_KEY";

		} else {
			APP_ID_STUDENT = "YOUR_TEST_STUDENT_APP_ID";
			APP_KEY_STUDENT = "YOUR_TEST_STUDENT_APP_KEY";
			APP_ID_TEACHER = "YOUR_TEST_TEACHER_APP_ID";
			APP_KEY_TEACHER = "YOUR_TEST_TEACHER_APP_KEY";

		}
	}

	public void initAvosStudent() {
		AVOSCloud.initialize(this, APP_ID_STUDENT, APP_KEY_STUDENT);
		AVAnalytics.enableCrashReport(this.getApplicationContext(), true);
		AVOSCloud.setDebugLogEnabled(true);
		PushService.setDefaultPushCallback(this, MainActivity.class);
	}
	public void initAvosTeacher() {
		AVOSCloud.initialize(this, APP_ID_TEACHER, APP_KEY_TEACHER);
		AVAnalytics.enableCrashReport(this.getApplicationContext(), true);
		PushService.setDefaultPushCallback(this, MainActivity.class);
		AVOSCloud.setDebugLogEnabled(true);
	}
	/**
	 * A role of "t" is chosen only when SpUtil reports a teacher. The student branch and the
	 * fallback both set "s", so a device with no stored role is treated as a student.
	 */
	public void initRole(){
		if (SpUtil.isTeacher(context)) {
			Constant.role = "t";
			initAvosTeacher();
		} else if (SpUtil.isStudent(context)) {
			Constant.role = "s";
			initAvosStudent();
		} else {
			Constant.role = "s";
			initAvosStudent();
		}
	}
	/**
	 * Logs out the current AVUser before switching credentials. The teacher branch keeps
	 * Constant.role as it is, while every other case forces it to "s".
	 */
	public void initRoleDynamic(){
		AVUser.logOut();
		if (Constant.isTeacher()) {
			initAvosTeacher();
		} else if (Constant.isStudent()){
			Constant.role = "s";
			initAvosStudent();
		}else{
			Constant.role="s";
			initAvosStudent();
		}
	}
	@Override
	public void onTerminate() {
		super.onTerminate();
		ActiveAndroid.dispose();
	}

	/**
	 * After onCreate has run, this returns the instance recorded there.
	 */
	public static NApplication getInstance() {
		if (instance == null) {
			instance = new NApplication();
		}
		return instance;
	}

	/**
	 * Finishes the most recently added activity. At least one activity must have been registered,
	 * because lastElement on an empty stack throws.
	 */
	public void finishActivity() {
		Activity act = activityList.lastElement();
		finishActivity(act);
	}

	/**
	 * A null activity is ignored. Otherwise the activity is removed from the stack before it
	 * finishes, so later calls no longer see it.
	 */
	public void finishActivity(Activity act) {
		if (act != null) {
			if (activityList != null) {
				activityList.remove(act);
			}
			act.finish();
		}
	}

	public static void addActivity(Activity act) {
		if (activityList == null) {
			activityList = new Stack<Activity>();
		}
		activityList.add(act);
	}

	/**
	 * Finishes every registered activity in the order they were added, then ends the process with
	 * System.exit(0). If an exception is thrown, its text is shown in a toast instead.
	 */
	public static void exit() {
		try {
			if (activityList != null) {
				if (activityList.size() > 0) {
					for (Activity act : activityList) {
						act.finish();
					}
				}
			}
			System.exit(0);
		} catch (Exception e) {
			Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
		}
	}
}
