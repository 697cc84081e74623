package com.zenreren.practice.utily;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

public class JsonUtil {
	private static final Gson gson = new Gson();

	public static String objectToJson(Map<String, Object> map) {
		return gson.toJson(map);
	}

	/** JSON object text to a map (numbers become Double); null for empty text. */
	public static Map<String, Object> jsonToMap(String json) {
		return gson.fromJson(json, new TypeToken<Map<String, Object>>() {}.getType());
	}

	/** Appends the rows of src to dst. */
	public static void addList(List<Map<String, Object>> dst, List<Map<String, Object>> src) {
		if (src != null) {
			dst.addAll(src);
		}
	}
}
