package com.beldelix.app.net;

import android.os.Bundle;

import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数：cmd为请求编号（响应时作为Message.what返回），add的键值作为一个JSON对象POST给服务器
 */
public class HttpParameters {

	private static final Gson gson = new Gson();

	private final int cmd;
	private final Map<String, Object> params = new LinkedHashMap<String, Object>();

	public HttpParameters(int cmd) {
		this.cmd = cmd;
	}

	public int getCmd() {
		return cmd;
	}

	/**
	 * value可以是String、int或bean的List/数组；null值不会出现在JSON里
	 */
	public void add(String key, Object value) {
		params.put(key, value);
	}

	public int size() {
		return params.size();
	}

	public String getJsonStr() {
		return gson.toJson(params);
	}

	/**
	 * 上传文件时的表单参数：int保持int，其他非空值以字符串（bean为JSON）传递
	 */
	public Bundle getBundleParams() {
		Bundle bundle = new Bundle();
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			Object value = entry.getValue();
			if (value instanceof Integer) {
				bundle.putInt(entry.getKey(), (Integer) value);
			} else if (value instanceof String) {
				bundle.putString(entry.getKey(), (String) value);
			} else if (value != null) {
				bundle.putString(entry.getKey(), gson.toJson(value));
			}
		}
		return bundle;
	}
}
