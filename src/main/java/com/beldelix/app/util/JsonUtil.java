package com.beldelix.app.util;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.socks.library.KLog;

/**
 * Gson工具类
 */
public class JsonUtil {

	private static final Gson gson = new Gson();

	/**
	 * 无法解析（或json为null）时返回null
	 */
	public static <T> T objectFromJson(String json, Class<T> clazz) {
		try {
			return gson.fromJson(json, clazz);
		} catch (JsonParseException e) {
			KLog.e("JsonUtil", e);
			return null;
		}
	}

	public static <T> T objectFromJson(JsonObject json, Class<T> clazz) {
		return gson.fromJson(json, clazz);
	}

	public static String jsonFromObject(Object object) {
		return gson.toJson(object);
	}

	public static JsonObject jsonFromString(String json) {
		return JsonParser.parseString(json).getAsJsonObject();
	}
}
