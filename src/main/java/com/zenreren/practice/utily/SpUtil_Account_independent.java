/*
 * Keeps settings in a SharedPreferences file of its own, apart from SpUtil's, so SpUtil.clearCache
 * leaves them in place. It holds the vibrate and sound config pairs, a first-launch marker, a
 * trade number, visitor flags and a visitor session, a UUID, and its own copies of name, phone and
 * course choices. Plain string values go through the getValue/setValue pair, which defaults to an
 * empty string. The boolean and config setters use their own editors and return commit's result.
 */
package com.zenreren.practice.utily;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenreren.practice.modle.SystemConfigBean;

/**
 * 与账户无关的独立信息
 */
public class SpUtil_Account_independent {
	public static final String SP_KEY_PHP_SESSION = "PHP_SESSION";
	public static final String SP_NAME = "sp_pnl_1.6.0_Account_Independent";
	private static String role;
	//震动设置
	public static SystemConfigBean getSystemConfig_Virbrate(Context context){
		SharedPreferences sp = context.
				getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		SystemConfigBean bean=new SystemConfigBean();
		// Each field reads as "" until setSystemConfig_Virbrate has stored it.
		bean.type=sp.getString("type_virbrate", "");
		bean.value=sp.getString("value_virbrate", "");
		return bean;
	}

	public static boolean setSystemConfig_Virbrate(Context context, SystemConfigBean bean){
		SharedPreferences sp = context.
				getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		// Type and value are written in one commit, so they always change together; bean must be
		// non-null.
		return sp.edit().putString("type_virbrate", bean.type).putString("value_virbrate", bean.value).commit();
	}

	//声音设置
	public static SystemConfigBean getSystemConfig_Sound(Context context){
		SharedPreferences sp = context.
				getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		SystemConfigBean bean=new SystemConfigBean();
		bean.type=sp.getString("type_sound", "");
		bean.value=sp.getString("value_sound","");
		return bean;
	}

	public static boolean setSystemConfig_Sound(Context context,SystemConfigBean bean){
		SharedPreferences sp = context.
				getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		// Same pairing as the vibrate setting, under the keys type_sound and value_sound.
		return sp.edit().putString("type_sound", bean.type).putString("value_sound",bean.value).commit();
	}

	public static boolean setIsFirst(Context context){
		SharedPreferences sp = context.
				getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		return sp.edit().putString("isFirst","1").commit();
	}
	public static boolean getIsFirst(Context context){
		// Reads true until setIsFirst has stored "1"; the missing-key default "-1" keeps the first
		// launch detected.
		return !"1".equals(context.
				getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
				.getString("isFirst","-1"));

	}

	public static boolean setOutTradeNo(Context context,String trade_no){
		SharedPreferences sp = context.
				getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		return sp.edit().putString("out_trade_no",trade_no).commit();
	}
	public static String getOutTradeNo(Context context){
		return context.
				getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
				.getString("out_trade_no","-1");
	}

	public static boolean isHaveVistor(Context context){
		// Separate from isNowVistor: this flag and isNowVistor use different keys and are set
		// independently.
		return context.
				getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
				.getBoolean("isHaveVistor",false);
	}
	public static boolean setisHaveVistor(Context context, boolean isVistor) {
		SharedPreferences sp = context.
				getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		return sp.edit().putBoolean("isHaveVistor",isVistor).commit();
	}


	public static String getUserName(Context context){
		return getValue(context, "username");
	}

	public static void setUserName(Context context, String value) {
		setValue(context,"username",value);
	}

	public static String getPhoneNumber(Context context){
		return getValue(context, "phoneNumber");
	}

	public static void setPhoneNumber(Context context, String value) {
		setValue(context,"phoneNumber",value);
	}

	public static String getUserCourseType(Context context){
		return getValue(context, "course_type");
	}

	public static void setUserCourseType(Context context, String value) {
		setValue(context,"course_type",value);
	}

	public static void setDefine(Context context, String value){
		setValue(context,"define",value);
	}

	public static String getDefine(Context context){
		return getValue(context, "define");
	}

	public static String getUserInstrumentsName(Context context){
		return getValue(context, "course_name");
	}

	public static void setUserInstrumentsName(Context context, String value) {
		setValue(context,"course_name",value);
	}

	public static void setInstrument(Context context, String value) {
		setValue(context,"instrument",value);
	}

	public static void setVistorSession(Context context, String value) {
		// The visitor session uses key "SESSION", distinct from SpUtil's PHP_SESSION file and key.
		setValue(context,"SESSION",value);
	}

	public static String getVistorSession(Context context){
		String session = getValue(context, "SESSION");
		return session;
	}

	public static String getInstrument(Context context){
		return getValue(context, "instrument");
	}

	public static void setValue(Context context,String key,String value) {
		SharedPreferences sp = context.
				getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		// The commit result is discarded, so the void setters here report no failure.
		sp.edit().putString(key,value).commit();
	}

	public static String getValue(Context context,String key) {
		return context.
				getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
				.getString(key, "");
	}

	public static boolean isNowVistor(Context context){
		return context.
				getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
				.getBoolean("isNowVistor",false);
	}
	public static boolean setIsVistor(Context context,boolean isNowVistor){
		SharedPreferences sp = context.
				getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		return sp.edit().putBoolean("isNowVistor",isNowVistor).commit();
	}

	public static String getUUID(Context context) {
		// Returns "" until setUUID has stored a value.
		return getValue(context, "UUID");
	}
	public static boolean setUUID(Context context,String UUID){
		SharedPreferences sp = context.
				getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		return sp.edit().putString("UUID", UUID).commit();

	}
}
