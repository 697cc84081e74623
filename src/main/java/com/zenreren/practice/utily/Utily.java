package com.zenreren.practice.utily;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.zenreren.practice.modle.Instrument;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class Utily {

	/**
	 * 跳转界面. Each entry of params goes in as a String extra, each entry of seriParam as a
	 * Serializable extra; either map may be null.
	 */
	public static void go2Activity(Context context, Class<?> cls, HashMap<String, String> params,
			HashMap<String, ? extends Object> seriParam) {
		Intent intent = new Intent(context, cls);
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				intent.putExtra(entry.getKey(), entry.getValue());
			}
		}
		if (seriParam != null) {
			for (Map.Entry<String, ? extends Object> entry : seriParam.entrySet()) {
				intent.putExtra(entry.getKey(), (Serializable) entry.getValue());
			}
		}
		start(context, intent);
	}

	/**
	 * 跳转界面, handing over one bean; the receiver reads it as getSerializableExtra("mbean").
	 */
	public static void go2Activity(Context context, Class<?> cls, Serializable bean) {
		Intent intent = new Intent(context, cls);
		if (bean != null) {
			intent.putExtra("mbean", bean);
		}
		start(context, intent);
	}

	private static void start(Context context, Intent intent) {
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/** 屏幕宽度(像素) */
	public static int getWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	/** 屏幕高度(像素) */
	public static int getHeight(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}

	/**
	 * 根据乐器类型(id)取乐器名. Looks in Constant.instruments, then in the instrument list the app
	 * keeps from INSTRUMENT_LIST_URL; "" when the type is not found.
	 */
	public static String getInstrumentNameFromType(Context context, String type) {
		if (TextUtils.isEmpty(type)) {
			return "";
		}
		List<Instrument> instruments = Constant.instruments;
		if (instruments != null) {
			for (Instrument is : instruments) {
				if (type.equals(is.id) || type.equals(is.instrument_id)) {
					return is.name;
				}
			}
		}
		String json = SpUtil_Account_independent.getInstrument(context);
		if (TextUtils.isEmpty(json)) {
			json = SpUtil.getInstruments(context);
		}
		try {
			JSONArray array = new JSONObject(json).optJSONArray("data");
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.optJSONObject(i);
					if (obj != null && (type.equals(obj.optString("id")) || type.equals(obj.optString("instrument_id")))) {
						return obj.optString("name");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 是否有批改资格: the teacher's instrument_apply_list holds an instrument whose
	 * certification was accepted (is_accept "1").
	 */
	public static boolean hasCorrectInfo(Context context, String instruments) {
		if (TextUtils.isEmpty(instruments)) {
			return false;
		}
		try {
			JSONArray array = new JSONArray(instruments);
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.optJSONObject(i);
				if (obj != null && "1".equals(obj.optString("is_accept"))) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static boolean isEmail(String email) {
		if (TextUtils.isEmpty(email)) {
			return false;
		}
		return Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", email.trim());
	}

	/** User-Agent for the app's own requests: package, version and Android release. */
	public static String getAgent(Context context) {
		String version = "";
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			version = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return context.getPackageName() + "/" + version + " (Android " + Build.VERSION.RELEASE + "; "
				+ Build.MODEL + ")";
	}
}
