/*
 * Stores the signed-in user's profile and session in one private SharedPreferences file named by
 * SP_NAME, and reads them back key by key. setUserInfo writes the whole server profile in one
 * commit and sets the login flag. The many small getters each read a single key, default to an
 * empty string, and a few turn sentinel values such as "-1" or "0" into something else. Role
 * checks compare the stored "role" string, and clearCache wipes every key in this file. Every
 * writer uses commit(), so the write is finished when the call returns.
 */
package com.zenreren.practice.utily;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenreren.practice.modle.TeacherOtherStudentsStataus;
import com.zenreren.practice.modle.UserModle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static and every call fetches the preferences again through the given Context,
 * so no handle or copy of the data is held between calls.
 */
public class SpUtil {
	/**
	 * Key under which setSession and getSession keep the server session string.
	 */
	public static final String SP_KEY_PHP_SESSION = "PHP_SESSION";
	/**
	 * Name of the preferences file; a different name opens a different, empty file, so every
	 * getter would fall back to its default.
	 */
	public static final String SP_NAME = "sp_pnl_1.5";
	private static String role;

	/**
	 * Returns the result of commit(), which is true only if the new session reached storage.
	 */
	public static boolean setSession(String session, Context context){
		SharedPreferences sp = context.
				getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);

		return sp.edit().putString(SP_KEY_PHP_SESSION, session).commit();
	}

	/**
	 * Reads the beated_teacher value written by setUserInfo, or an empty string if it was never
	 * stored.
	 */
	public static String getBeated(Context context){
		String beated = context.
				getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
				.getString("beated_teacher", "");


		return beated;
	}

	/**
	 * Gives an empty string before any setSession call or after clearCache.
	 */
	public static String getSession(Context context){
		String session = context.
				getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
				.getString(SP_KEY_PHP_SESSION, "");


		return session;
	}

	/**
	 * A null student writes nothing and returns false.
	 */
	public static boolean setUserInfo(Context context,UserModle student) {
		boolean result = false;
		if(student != null){
			SharedPreferences sp = context.
					getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
			// Role "0" sets Constant.role to "s"; any other value, including null, sets "t", so
			// role "3" also gives "t".
			if("0".equals(student.role)) {
				Constant.role="s";
			}else {
				Constant.role="t";
			}

			// One editor chain puts every field plus login=true into a single commit, so a reader
			// sees either the old profile or the new one. student.cityModel must be non-null
			// because its four fields are read directly.
			result = sp.
					edit().
					putString("is_sign", student.is_sign).
					putBoolean("is_qq_bound", student.is_qq_bound).
					putString("star", student.star).
					putString("sign_days", student.sign_days).
					putString("head_icon", student.head_icon).
					putString("sapling", student.sapling).
					putString("wait_for_check", student.wait_for_check).
					putString("star_sum", student.star_sum).
					putString("type", student.type).
					putString("id", student.id).
					putString("teacher_apply_binding", student.teacher_apply_binding).
					putString("peipei", student.peipei).
					putString("email", student.email).
					putString("sex", student.sex).
					putString("rec_num", student.rec_num).
					putString("name", student.name).
					putString("cash", student.cash).
					putString("role", student.role).
					putString("like_num", student.like_num).
					putString("add_time", student.add_time).
					putBoolean("is_wechat_bound", student.is_wechat_bound).
					putString("mobile", student.mobile).
					putString("ranking", student.ranking).
					putString("age", student.age).
					putString("is_perfect", student.is_perfect).
					putString("count_unread", student.count_unread).
					putString("coupon_count", student.coupon_count).
					putString("true_name", student.true_name).
					putString("times_free", student.times_free).
					putString("city_cname", student.cityModel.cname).
					putString("city_cname_cid", student.cityModel.cid).
					putString("city_pname", student.cityModel.pname).
					putString("city_pname_pid", student.cityModel.pid).
					putString("is_receive_task", student.is_receive_task).
					putString("price_once", student.price_once).
					putBoolean("have_claimed", student.have_claimed).
					putString("total_corrected", student.total_corrected).
					putString("timeout", student.timeout).
					putString("praise", student.praise).
					putString("cash_unlocked", student.cash_unlocked).
					putString("total_not_correct", student.total_not_correct).
					putString("student_apply_binding", student.student_apply_binding).
					putString("wait_for_claim", student.wait_for_claim).
					putString("cash_locked", student.cash_locked).
					putString("past_day", student.past_day).
					putString("no_price_student", student.no_price_student).
					putString("beated_teacher", student.beated_teacher).
					putString("is_check_by_student", student.is_check_by_student).
					putString("instrument_apply_list", student.instrument_apply_list).
					putString("total_send_task",student.total_send_task).
					putString("ranking_change",student.ranking_change).
					putString("back_task",student.back_task).
					putBoolean("login", true).commit();
		}
		// Holds the commit outcome, or false when no student was given.
		return result;
	}

	/**
	 * Uses key "AccountS", which is separate from the "mobile" key filled by setUserInfo and read
	 * by getMobilePhone.
	 */
	public static String getMobile(Context context){

		return getValue(context, "AccountS");
	}
	public static void setMobile(Context context,String mobile){
		setValue(context,"AccountS",mobile);
	}
	public static String getPassword(Context context){
		return getValue(context,"pwdS");
	}
	public static void setPassword(Context context,String password){
		setValue(context,"pwdS",password);
	}


	/**
	 * Writes "user_id", which is a different key from the "id" that setUserInfo stores and getUid
	 * reads.
	 */
	public static void setUserId(Context context,String userId){
		setValue(context,"user_id",userId);
	}
	public static String getUserId(Context context){
		return getValue(context,"user_id");
	}

	/**
	 * 面板 乐器类型
	 * @param context
	 * @return
     */
	public static String getUserCourseType(Context context){
		// "course_type" is written only by setUserCourseType and not by setUserInfo.
		String course_type = context.
				getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
				.getString("course_type", "");

		return course_type;
	}

	public static void setUserCourseType(Context context,String course_type){
		SharedPreferences sp = context.
				getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		sp.edit().putString("course_type", course_type).commit();
	}

	/**
	 * Reads "course_name", the key that setUserInstrumentsName writes.
	 */
	public static String getUserInstrumentsName(Context context){
		String course_type = context.
				getSharedPreferences(SP_NAME,Context.MODE_PRIVATE).
				getString("course_name", "");
		return course_type;
	}
	public static void setUserInstrumentsName(Context context,String course_type){
		SharedPreferences sp = context.
				getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		sp.edit().putString("course_name", course_type).commit();
	}

	public static String getAge(Context context){
		String age = context.
				getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
				.getString("age", "");
		// A stored "-1" is reported as "0"; an absent key still returns an empty string.
		if("-1".equals(age)){
			age = "0";
		}
		return age;
	}

	public static String getSex(Context context){
		String sex = context.
				getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
				.getString("sex", "");

		return sex;
	}

	public static String getCoupOn(Context context){
		String age = context.
				getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
				.getString("coupon_count", "");

		// Same mapping as getAge: a coupon_count of "-1" becomes "0".
		if("-1".equals(age)){
			age = "0";
		}
		return age;
	}

	public static String getUnRead(Context context){
		String result = context.
				getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
				.getString("count_unread", "");
		// A count of "0" becomes an empty string, so "0" gives "" while "5" stays "5".
		if("0".equals(result)){
			result = "";
		}
		return result;
	}

	public static String getPraise(Context context){
		String result = context.
				getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
				.getString("praise", "");

		return result;
	}

	public static boolean isSign(Context context){
		// True only when is_sign is exactly "1"; a missing key gives "" and so false.
		boolean isSign = "1".equals(context.
				getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
				.getString("is_sign", ""));


		return isSign;
	}


	/**
	 * Returns the city id that setUserInfo copied from cityModel.cid.
	 */
	public static String getCityId(Context context){
		String city_id = context.
				getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
				.getString("city_cname_cid", "");
		return city_id;
	}

	public static String getCityName(Context context){
		String city_name = context.
				getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
				.getString("city_cname", "");
		return city_name;
	}






	public static boolean isStudentPerfect(Context context) {
		String isperfect = context.
				getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
				.getString("is_perfect", "0");

		return "1".equals(isperfect);
	}

	/**
	 * Reads the same key as getCityName and returns the same value.
	 */
	public static String getAddRess(Context context) {
		String addres = context.
				getSharedPreferences(SP_NAME,Context.MODE_PRIVATE)
				.getString("city_cname", "");
		return addres;
	}

	/**
	 * Rebuilds a UserModle from the stored keys. Missing string keys come back as null, not "",
	 * and the two bound flags default to false. Fields not read here, such as true_name, ranking
	 * or the city entries, keep whatever UserModle gives them by default.
	 */
	public static UserModle getUserInfo(Context context) {
		SharedPreferences sp = context.
				getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);

		UserModle model = new UserModle();
		model.add_time = sp.getString("add_time", null);
		model.beated_teacher = sp.getString("beated_teacher", null);
		model.cash = sp.getString("cash", null);
		model.cash_locked = sp.getString("cash_locked", null);
		model.id = sp.getString("id", null);
		model.is_qq_bound = sp.getBoolean("is_qq_bound", false);
		model.is_sign = sp.getString("is_sign", null);
		model.type = sp.getString("type", null);
		model.sapling = sp.getString("sapling", null);
		model.head_icon = sp.getString("head_icon", null);
		model.sign_days = sp.getString("sign_days", null);
		model.star = sp.getString("star", null);
		model.star_sum = sp.getString("star_sum", null);
		model.wait_for_check = sp.getString("wait_for_check", null);
		model.mobile = sp.getString("mobile", null);
		model.is_wechat_bound = sp.getBoolean("is_wechat_bound",false);
		model.add_time = sp.getString("add_time", null);
		model.like_num = sp.getString("like_num", null);
		model.role = sp.getString("role", null);
		model.cash = sp.getString("cash", null);
		model.name = sp.getString("name", null);
		model.rec_num = sp.getString("rec_num", null);
		model.email = sp.getString("email", null);
		model.peipei = sp.getString("peipei",null);
		model.teacher_apply_binding = sp.getString("teacher_apply_binding", null);
		model.is_receive_task = sp.getString("is_receive_task", null);
		model.price_once = sp.getString("price_once", null);
		model.total_corrected = sp.getString("total_corrected", null);
		model.timeout = sp.getString("timeout", null);
		model.praise = sp.getString("praise", null);
		model.cash_unlocked = sp.getString("cash_unlocked", null);
		model.total_not_correct = sp.getString("total_not_correct", null);
		model.student_apply_binding = sp.getString("student_apply_binding", null);
		model.wait_for_claim = sp.getString("wait_for_claim", null);
		model.cash_locked = sp.getString("cash_locked", null);
		model.past_day = sp.getString("past_day", null);
		model.no_price_student = sp.getString("no_price_student", null);
		model.beated_teacher = sp.getString("beated_teacher", null);
		model.is_check_by_student = sp.getString("is_check_by_student", null);
		model.instrument_apply_list = sp.getString("instrument_apply_list", null);

		return model;
	}

	public static String getWaitForCheck(Context context) {
		String realTimeString = context.
				getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
				.getString("wait_for_check", "");

		return realTimeString;
	}
	/**
	 * Goes through getValue, so an absent back_task yields "".
	 */
	public static String getBackTask(Context context) {
		return  getValue(context,"back_task");

	}
	/**
	 * Reads the same total_send_task key as getTotalWorkTimes.
	 */
	public static String getTotalCount(Context context) {
		return getValue(context,"total_send_task");

	}

	public static String getRankingChange(Context context) {
		String length = context.
				getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
				.getString("ranking_change", "");

		return length;
	}

	public static String getPractiseDay(Context context) {
		String day = context.
				getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
				.getString("sign_days", "");
		return day;
	}
	public static String getPassedDays(Context context) {
		String day = context.
				getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
				.getString("past_day", "");
		return day;
	}

	public static String getStudentCurrentRank(Context context) {
		String day = context.
				getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
				.getString("ranking", "");
		return day;
	}


	public static String getOverAllStar(Context context) {
		String day = context.
				getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
				.getString("star_sum", "");
		return day;
	}

	public static String getTotalWorkTimes(Context context) {
		String day = context.
				getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
				.getString("total_send_task", "");
		return day;
	}

	public static String getAverageStar(Context context) {
		String day = context.
				getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
				.getString("star", "");
		return day;
	}
	public static String getRequestForBind(Context context) {
		String realState= context.
				getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
				.getString("teacher_apply_binding", "");
		return realState;
	}
	public static String getType(Context context) {
		String type= context.
				getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
				.getString("type", "");
		return type;
	}

	public static String getInstrumentApplyList(Context context) {
		return context.
				getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
				.getString("instrument_apply_list", "");

	}

	/**
	 * cash_locked value, the counterpart of cash_unlocked read by getCashReachDeadLine.
	 */
	public static String getCashUnReachDeadLine(Context context) {
		return context.
				getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
				.getString("cash_locked", "");
	}

	/**
	 * 已到期余额(cash_unlocked)
	 */
	public static String getCashReachDeadLine(Context context) {
		return context.
				getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
				.getString("cash_unlocked", "");
	}
	
	/**
	 * Only role "0" counts as a student; "" (logged out or cleared) gives false.
	 */
	public static boolean isStudent(Context context){
		return "0".equals(context.
				getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
				.getString("role", ""));
	}
	
	public static boolean isTeacher(Context context){
		String role = context.
				getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
				.getString("role", "");
		// Roles "1", "2" and "3" all count as teacher; any other value, including "", gives false.
		return "1".equals(role) || "2".equals(role) || "3".equals(role);
	}

	/**
	 * 获取幼苗值
	 * @param context
	 * @return
	 */
	public static String getsapling(Context context) {
		return context.
				getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
				.getString("sapling", "");
	}

	/**
	 * 账户余额
	 * @param context
	 * @return
	 */
	public static String getCash(Context context) {

		return context.
				getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
				.getString("cash", "");
	}


	public static String geUnprized(Context context) {
		return context.
				getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
				.getString("no_price_student", "");
	}

	public static String getUid(Context context) {
		return context.
				getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
				.getString("id", "");
	}

	public static String getMobilePhone(Context context) {
		return context.
				getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
				.getString("mobile", "");
	}

	/**
	 * The flag becomes true through setUserInfo or setLogin(true), and it reads false when absent,
	 * e.g. after clearCache.
	 */
	public static boolean isLogin(Context context){
		return context.
				getSharedPreferences(SP_NAME,Context.MODE_PRIVATE)
				.getBoolean("login", false);
	}

	public static String getHeadUrl(Context context) {
		return context.
				getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
				.getString("head_icon", "");
	}

	public static String getEmail(Context context) {
		return context.
				getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
				.getString("email", "");
	}

	public static String getUserName(Context context) {
		return context.
				getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
				.getString("name", "");
	}
	
	public static String getUserRealName(Context context){
		return context.
				getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
				.getString("true_name", "");
	}
	public static boolean setUserRealName(Context context,String trueName){
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		return sp.edit().putString("true_name", trueName).commit();
	}
	public static String getPeipei(Context context) {
		return context
				.getSharedPreferences(SP_NAME,
						Context.MODE_PRIVATE).getString("peipei", "");
	}
	public static void setPeipei(Context context,String peipei) {
		SharedPreferences sp =  context
				.getSharedPreferences(SP_NAME,
						Context.MODE_PRIVATE);
		sp.edit().putString("peipei",peipei).commit();
	}
	


	/**
	 * Returns the stored role unchanged; getRolel_ConsideringVerifiedInstrument may override it.
	 */
	public static String getRolel(Context context) {
		return context.
				getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
				.getString("role", "");
	}

	/**
	 * get current role,
     *
	 * must consider current role of application_verified to instruments.such, pass checked, return 3 ;
     */
	public static String getRolel_ConsideringVerifiedInstrument(Context context) {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		String role = sp.getString("role", "");
		String instrument_applylist= sp.getString("instrument_apply_list", "");
		// Parses instrument_apply_list as a JSON array, and the first element whose is_accept is
		// "1" makes the method return "3" whatever the stored role is. For example
		// [{"is_accept":"0"},{"is_accept":"1"}] returns "3", and [{"is_accept":"0"}] returns the
		// stored role.
		try {
			JSONArray mArray = new JSONArray(instrument_applylist);
			if (mArray != null) {
				for (int i=0;i<mArray.length();i++){
					JSONObject mJObject = mArray.optJSONObject(i);
					String isAccept = mJObject.optString("is_accept");
					if("1".equals(isAccept)){
						return "3";
					}
				}
			}
		} catch (JSONException e) {
			// A missing or malformed list throws while parsing, and the method then falls back to
			// the stored role.
			e.printStackTrace();
			return  role;
		}
		return role;
	}

	
	/**
	 * Looks only at the stored role being "3"; unlike getRolel_ConsideringVerifiedInstrument it
	 * does not look at the apply list.
	 */
	public static boolean isVerify(Context context){
		return "3".equals(context.
				getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
				.getString("role", ""));
	}

	public static TeacherOtherStudentsStataus getOtherStudent_Status(Context context) {
		// Missing keys default to "0" for is_receive_task and price_once and to "" for timeout.
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		TeacherOtherStudentsStataus status = new TeacherOtherStudentsStataus();
		status.isPei = sp.getString("is_receive_task", "0");
		status.single = sp.getString("price_once", "0");
		status.time = sp.getString("timeout", "");
		return status;
	}
	/**
	 * Fills a status object the same way as getPeiStatus but returns only whether is_receive_task
	 * equals "1"; a missing key defaults to "0" and so gives false.
	 */
	public static boolean getIsPei(Context context) {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		TeacherOtherStudentsStataus status = new TeacherOtherStudentsStataus();
		status.isPei = sp.getString("is_receive_task", "0");
		status.single = sp.getString("price_once", "0");
		status.time = sp.getString("timeout", "");
		return "1".equals(status.isPei);
	}

	public static TeacherOtherStudentsStataus getPeiStatus(Context context) {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		TeacherOtherStudentsStataus status = new TeacherOtherStudentsStataus();
		status.isPei = sp.getString("is_receive_task", "0");
		status.single = sp.getString("price_once", "0");
		status.time = sp.getString("timeout", "");
		return status;
	}
	/**
	 * 设置角色
	 * @param context
	 * @param role
     * @return
     */
	public static boolean setRole(Context context, String role){
		// Updates only the stored role; Constant.role is set only inside setUserInfo and is not
		// changed here.
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		
		return sp.edit().putString("role", role).commit();
	}
	
	/**
	 * 设置dou币
	 * @param context
	 * @param cash
     * @return
     */
	public static boolean setCash(Context context, String cash){
		SharedPreferences sp = context.getSharedPreferences(SP_NAME,Context.MODE_PRIVATE);
		return sp.edit().putString("cash", cash).commit();
	}
	/**
	 * 创建 文字 Instruments 键值对
	 * @param context
	 * @param insrumentst
     * @return
     */
	public static boolean setInstruments(Context context, String insrumentst){
		// The key is spelled "insrumentst", and getInstruments must read the exact same spelling.
		SharedPreferences sp = context.getSharedPreferences(SP_NAME,Context.MODE_PRIVATE);
		return sp.edit().putString("insrumentst", insrumentst).commit();
	}
	/**
	 * 获取key Instruments
	 * @param context
	 * @return
     */
	public static String getInstruments(Context context){
		return context.
				getSharedPreferences(SP_NAME,Context.MODE_PRIVATE)
				.getString("insrumentst", "");
	}
	/**
	 * 创建key define
	 * @param context
	 * @param define
     * @return
     */
	public static boolean setDefine(Context context, String define){
		// This "define" lives in SP_NAME's file; SpUtil_Account_independent keeps its own "define"
		// in a different file.
		SharedPreferences sp = context.getSharedPreferences(SP_NAME,Context.MODE_PRIVATE);
		return sp.edit().putString("define", define).commit();
	}
	/**
	 * 获取key define
	 * @param context
	 * @return
     */
	public static String getDefine(Context context){
		return context.
				getSharedPreferences(SP_NAME,Context.MODE_PRIVATE)
				.getString("define", "");
	}
	/**
	 * 设置是否登录
	 * @param context
	 * @param isLogin
     * @return
     */
	public static boolean setLogin(Context context,Boolean isLogin){
		SharedPreferences sp = context.getSharedPreferences(SP_NAME,Context.MODE_PRIVATE);
		return sp.edit().putBoolean("login", isLogin).commit();
	}
	
	
	public static void clearCache(Context context){
		// Removes every key in this file, including session, login flag and role; the file used by
		// SpUtil_Account_independent is not touched.
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		sp.edit().clear().commit();		
	}
	
	public static String getRole_T_S_Mode(Context context){

		// Gives "s" for role "0", "t" for "1" to "3", and "" for anything else, such as after
		// clearCache. setUserInfo maps unknown roles to "t" instead.
		return isStudent(context) ? "s" : isTeacher(context) ? "t" : "";
	}

	//是否已经领取
	public static boolean getClaimed(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences(SP_NAME,Context.MODE_PRIVATE);
		// An absent key reads as true.
		return sp.getBoolean("have_claimed", true);
	}

	//设置领取动作
	public static void setClaimed(Context mContext,boolean is) {
		SharedPreferences sp = mContext.getSharedPreferences(SP_NAME,Context.MODE_PRIVATE);
		sp.edit().putBoolean("have_claimed", is).commit();
	}
	public static String getFreeTimes(Context mContext) {
		return getValue(mContext,"times_free");
	}
	/**
	 * Shared string reader for the key-based accessors; an absent key yields "".
	 */
	public static String getValue(Context mContext, String key) {
		String value = mContext.
				getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
				.getString(key, "");
		return value;
	}
	public static void setValue(Context mContext, String key,String values) {
		SharedPreferences sp = mContext.getSharedPreferences(SP_NAME,Context.MODE_PRIVATE);
		// The commit result is dropped, so callers such as setMobile cannot tell whether the write
		// succeeded.
		sp.edit().putString(key, values).commit();
	}
    //缓存省份信息 省份信息是全局的都用这一个key
    public static String getProVinces(Context mContext) {
		// A null Context returns "" and does not touch any preferences.
		if(mContext == null) return "";
        return mContext.
                getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .getString("mProvinces_Global", "");
    }

	public static boolean setProvince(Context mContext, String mProvinces_Global) {
		// With a null Context nothing is written and false is returned.
		if(mContext != null) {
			SharedPreferences sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
			return sp.edit().putString("mProvinces_Global", mProvinces_Global).commit();
		}
		return false;
	}
}
