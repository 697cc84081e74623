package com.zenreren.practice.utily;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class GsonUtil {
	private static final Gson gson = new Gson();

	/**
	 * JSON object text to a bean; null for empty text.
	 */
	public static <T> T getBeanFromString(Class<T> cls, String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		return gson.fromJson(json, cls);
	}

	/**
	 * JSON array text to a list of beans. Empty text (e.g. an unset SpUtil value) gives an empty
	 * list, as the callers read size() straight away.
	 */
	public static <T> List<T> getBeanListFromString(Class<T> cls, String jsonArray) {
		List<T> list = null;
		if (!TextUtils.isEmpty(jsonArray)) {
			list = gson.fromJson(jsonArray, TypeToken.getParameterized(List.class, cls).getType());
		}
		if (list == null) {
			list = new ArrayList<T>();
		}
		return list;
	}
}
